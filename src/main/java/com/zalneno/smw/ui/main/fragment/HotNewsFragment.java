/*
 * Shows a pull-to-refresh news list under a row of channel radio buttons. `onCreateView` first
 * shows any channel and news JSON cached in shared preferences, then requests fresh channels and
 * page 0 of a default channel. A fresh channel list rebuilds the buttons only when it differs from
 * the cache, and picking a button resets paging and loads that channel. `pageIndex` is shared by
 * the refresh listener, the failure rollback in `loadArticles` and `parseNews`, which uses it to
 * decide whether to cache and clear the list.
 */
package com.zalneno.smw.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.ViewUtil;
import com.zalneno.smw.http.model.DiscoveryChannel;
import com.zalneno.smw.http.model.NewsModel;
import com.zalneno.smw.ui.main.adapter.NewsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点播报
 */
public class HotNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected PullToRefreshListView listView;
    private View contentView;
    private NewsAdapter adapter;
    private RadioGroup categoryGroup;
    private RadioButton selectedRadio;
    /**
     * A request's offset is `pageIndex * pageSize`; for example, page 2 asks for offset "20" and
     * count "10".
     */
    protected final int pageSize = 10;
    /**
     * A value of 0 means the first page. Pull-up increments it, pull-down and a channel change
     * reset it, and a failed later page steps it back.
     */
    protected int pageIndex = 0;
    /**
     * These are returned as the statistics code and name for this page.
     */
    protected String pageCode = "";
    protected String pageName = "";
    List<DiscoveryChannel> channels;

    public HotNewsFragment() {
    }

    @Override
    protected void findView() {

    }

    @Override
    protected String statisticalPageName() {
        return pageName;
    }

    @Override
    protected String statisticalPageCode() {
        return pageCode;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.logD(this.toString(), "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.logD(this.toString(), "onCreateView");
        contentView = inflater.inflate(R.layout.fragment_hot_news, container, false);
        initView();
        // Channel JSON is kept under a fixed key, and news JSON under "NEWS_JSON_KEY" plus the
        // channel name, the same key `parseNews` writes.
        String channelJson = SpUtils.getStringToSp(mContext, "CHANNEL_NEWS_JSON_KEY");
        String newsJson = SpUtils.getStringToSp(mContext, "NEWS_JSON_KEY" + "371000_important");
        // Cached data is parsed with fromNet false, so it is shown at once without being saved
        // again before the network results arrive.
        if (!TextUtils.isEmpty(channelJson)) {
            parseChannels(channelJson, false);
        }

        if (!TextUtils.isEmpty(newsJson)) {
            parseNews("371000_important", newsJson, false);
        }

        loadChannels();
        loadArticles(pageIndex, "371000_important");

        return contentView;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex++;
            // `selectedRadio` is set only by the check listener, which is attached after the first
            // button is checked, so until the user picks a channel this falls back to the default
            // channel.
            String channelName = selectedRadio == null ? "371000_important" : (String) selectedRadio.getTag();
            loadArticles(pageIndex, channelName);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 0;
            // Pull-down empties the list at once and reloads page 0 of the current channel.
            adapter.clearItems();
            String channelName = selectedRadio == null ? "371000_important" : (String) selectedRadio.getTag();
            loadArticles(pageIndex, channelName);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected void initView() {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListView);
        listView.setOnRefreshListener(refreshListener);
        // Only pull-down is allowed at first; `parseNews` turns on pull-up once a response fills a
        // page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        adapter = new NewsAdapter(getActivity());
        listView.setAdapter(adapter);
        categoryGroup = (RadioGroup) contentView.findViewById(R.id.rgCategory);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载新闻类别标签
     */
    private void loadChannels() {
        showLoadingDialog();
        VoiceProxy.getInstance(getContext()).getNewsChannelList(CityConfig.getSiteNo50(), "371000_discovery", new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                parseChannels(result, true);
            }

            @Override
            public void onFail(String reason, String errorMsg) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
            }
        });
    }


    private void parseChannels(String jsonString, boolean fromNet) {
        if (fromNet) {
            String oldJson = SpUtils.getStringToSp(mContext, "CHANNEL_NEWS_JSON_KEY");
            // A response equal to the cached JSON returns early, so the existing buttons and
            // selection stay. Otherwise the new JSON replaces the cache and the buttons are
            // rebuilt.
            if (!TextUtils.isEmpty(oldJson) && jsonString.equals(oldJson)) {
                return;
            } else {
                SpUtils.putValueToSp(mContext, "CHANNEL_NEWS_JSON_KEY", jsonString);
            }
        }

        List<DiscoveryChannel> list = new Gson().fromJson(jsonString, new TypeToken<List<DiscoveryChannel>>() {
        }.getType());
        channels = list;
        buildCategoryTabs();
    }

    /**
     * 构建类别标签UI
     */
    private void buildCategoryTabs() {
        // A null or empty channel list builds nothing. Any buttons already in the group are
        // removed before the new ones are added.
        if (!CollectionUtil.isEmpty(channels)) {
            int size = channels.size();
            List<RadioButton> buttons = new ArrayList<>();
            LinearLayout.LayoutParams groupLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            groupLP.bottomMargin = UIUtil.dip2px(mContext, 5);
            LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each button gets an equal share of the screen width minus 40dp and a 5dp gap per
            // button after the first. For example, on a 1080px screen at density 3 with 4
            // channels: 40 + 15 = 55dp → 165px, and (1080 − 165) / 4 = 228px each.
            buttonLP.width = (DisplayUtil.getScreenWidth(mContext) - UIUtil.dip2px(mContext, 40 + (size -1) * 5))/size;
            // One params object is shared by every button, so all get the same width and right
            // margin.
            buttonLP.rightMargin = UIUtil.dip2px(mContext, 5);
            for (DiscoveryChannel channel : channels) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setText(channel.getChannelTitle());
                radioButton.setMinimumHeight(1);
                radioButton.setMinHeight(1);
                // The tag carries the channel name that the check listener and the refresh
                // listener pass to `loadArticles`.
                radioButton.setTag(channel.getChannelName());
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.forget_password));
                radioButton.setTextColor(getResources().getColorStateList(R.color.rb_txt_color_selector));
                radioButton.setLayoutParams(buttonLP);
                radioButton.setGravity(Gravity.CENTER);
                ViewUtil.removeButtonDrawable(radioButton);
                buttons.add(radioButton);
            }

            // The listener is detached while the buttons are replaced and the first is checked, so
            // rebuilding does not trigger an article load or reset paging.
            categoryGroup.setOnCheckedChangeListener(null);
            categoryGroup.removeAllViews();
            for (int i = 0; i < size; i++) {
                categoryGroup.addView(buttons.get(i));
            }


            // The check happens after the buttons are added to the group, so the first channel
            // shows as selected.
            categoryGroup.check(buttons.get(0).getId());

            categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Changing channel starts over: page 0, an empty list, then a load of the
                    // chosen channel.
                    selectedRadio = (RadioButton) group.findViewById(checkedId);
                    pageIndex = 0;
                    adapter.clearItems();
                    String channelName = (String) selectedRadio.getTag();
                    loadArticles(pageIndex, channelName);
                }
            });
        }
    }

    /**
     * 使用栏目编号加载栏目下新闻列表
     *
     * @param channelName 栏目代码
     */
    private void loadArticles(final int pageIndex, final String channelName) {
        showLoadingDialog();
        // Offset and count are sent as decimal strings built from the requested page.
        VoiceProxy.getInstance(getContext()).getArticleList(CityConfig.getSiteNo50(), channelName, (pageIndex * pageSize)+"", pageSize+"", new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
                parseNews(channelName, result, true);
            }

            @Override
            public void onFail(String reason, String errorMsg) {
                dismissLoadingDialog();
                listView.onRefreshComplete();
                // The rollback applies only to a failed later page while the field still equals
                // that page. For example, a pull-up from 1 to 2 that fails returns to 1, but if a
                // refresh has already reset the field to 0 it is left alone.
                if (pageIndex > 0 && HotNewsFragment.this.pageIndex == pageIndex) {
                    HotNewsFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * 解析新闻列表数据
     */
    private void parseNews(String channelName, String jsonString, boolean fromNet) {
        List<NewsModel> newsModels = new Gson().fromJson(jsonString, new TypeToken<List<NewsModel>>() {
        }.getType());

        if (fromNet) {
            SpUtils.getStringToSp(mContext, "NEWS_JSON_KEY" + channelName);
            // An empty response, or one with fewer than 10 items, allows pull-down only. For
            // example, 7 items means no further page is offered, and 10 or more enables pull-up
            // too.
            if (CollectionUtil.isEmpty(newsModels)) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                if(newsModels.size() <10){
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            // This reads the field at response time: a page-0 response replaces that channel's
            // cache and clears the list before adding, so earlier items are not shown twice.
            if (pageIndex == 0) {
                SpUtils.putValueToSp(mContext, "NEWS_JSON_KEY" + channelName, jsonString);
                adapter.clearItems();
            }
        }
        // Later pages append to the items already shown.
        if (newsModels != null) {
            adapter.addItems(newsModels);
        }
    }
}
