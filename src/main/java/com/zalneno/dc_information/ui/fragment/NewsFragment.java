/*
 * Shows one news channel as a paged list fetched through InformationProxy. Instances are kept in a
 * static map keyed by channel id, so getListFragments hands back the same fragment for a channel
 * until clearCache empties the map. That fragment keeps its inflated view and loaded items. The
 * view is built and page 1 requested on the first onCreateView; pulling down reloads page 1, and
 * pulling up asks for the page after the last one that brought items. Network results are moved to
 * the UI thread and merged into the adapter's list by showPage.
 */
package com.zalneno.dc_information.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dc_information.R;
import com.zalneno.dc_information.ui.adapter.NewNDiscoverAdapter;
import com.zalneno.dc_information.ui.model.NewsPicModel;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MultilTouchImageFragment;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.InformationProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯的一个栏目：分页的新闻列表，下拉刷新，上拉加载下一页。每个栏目一个实例，缓存到 clearCache
 */
public class NewsFragment extends BaseFragment implements NewNDiscoverAdapter.IDiscoverListener,
        AdapterView.OnItemClickListener {

    private static final String CHANNEL_KEY = "channel";
    private static final int PAGE_SIZE = 10;

    /**
     * The map is static, so it outlives any one activity. A fragment created for a channel id is
     * reused for every later list containing that id, even if the channel's other fields changed.
     */
    private static Map<String, NewsFragment> cache = new HashMap<String, NewsFragment>();

    private NewsChannelResponse channel;
    private View rootView;
    private PullToRefreshListView listView;
    private TextView emptyView;
    private NewNDiscoverAdapter adapter;

    public static List<Fragment> getListFragments(List<NewsChannelResponse> channels) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (NewsChannelResponse channel : channels) {
            NewsFragment fragment = cache.get(channel.getChannelId());
            if (fragment == null) {
                fragment = new NewsFragment();
                Bundle args = new Bundle();
                args.putSerializable(CHANNEL_KEY, channel);
                fragment.setArguments(args);
                cache.put(channel.getChannelId(), fragment);
            }
            fragments.add(fragment);
        }
        return fragments;
    }

    public static void clearCache() {
        cache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused fragment keeps its view across onCreateView calls. The view is detached from
        // its previous container first, since a view can have only one parent, and nothing is
        // reloaded.
        if (rootView != null) {
            removeParent(rootView);
            return rootView;
        }
        channel = (NewsChannelResponse) getArguments().getSerializable(CHANNEL_KEY);
        rootView = inflater.inflate(R.layout.news_fragment, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.news_list);
        emptyView = (TextView) rootView.findViewById(R.id.news_empty);
        adapter = new NewNDiscoverAdapter(getActivity(), this);
        adapter.setChannelName(channel.getChannelName());
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks set in
        // setListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setListener();
        loadPage(1);
        return rootView;
    }

    /**
     * 请求第 pageNo 页；第 1 页替换列表，其余追加
     */
    private void loadPage(final int pageNo) {
        NewsListRequest request = new NewsListRequest();
        request.setSiteId("1");
        request.setChannelId(channel.getChannelId());
        request.setPageNo(String.valueOf(pageNo));
        request.setPageSize(String.valueOf(PAGE_SIZE));
        InformationProxy.getInstance(getActivity()).getNewsList(request, new InformationProxy.NewsListCallback() {
            @Override
            public void onSuccess(final List<NewsListResponse> newsList) {
                FragmentActivity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the result is
                // dropped instead of touching its views.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(pageNo, newsList);
                    }
                });
            }

            @Override
            public void onFailed(int retcode) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is passed as a null list, which showPage treats as no change
                        // apart from ending the refresh animation.
                        showPage(pageNo, null);
                    }
                });
            }
        });
    }

    void showPage(int pageNo, List<NewsListResponse> newsList) {
        listView.onRefreshComplete();
        // Page 1 clears the list only on success, so a failed refresh keeps the items already
        // shown.
        if (pageNo == 1 && newsList != null) {
            adapter.mlist.clear();
        }
        if (newsList != null && newsList.size() > 0) {
            adapter.mlist.addAll(newsList);
            // pageNo moves only when a page brought items. With page 2 loaded, an empty or failed
            // page 3 leaves it at 2, and the next pull-up asks for page 3 again.
            adapter.pageNo = pageNo;
        }
        adapter.notifyDataSetChanged();
        // The empty text shows whenever the adapter has no rows, including after a failed first
        // load.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(adapter.pageNo + 1);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // The instanceof test skips rows whose item is not a news entry, and a null url opens
        // nothing.
        if (item instanceof NewsListResponse && ((NewsListResponse) item).getUrl() != null) {
            TemplateOnClickListener.toWebViewActiviry(getActivity(), ((NewsListResponse) item).getUrl());
        }
    }

    @Override
    public void notifyZan(String contentId, int action) {
        // 点赞数只在本地列表中改变，资讯接口没有点赞请求
    }

    @Override
    public void notifyShare(NewsListResponse news) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
        // The title and url are sent together as one plain-text message through the system
        // chooser.
        intent.putExtra(Intent.EXTRA_TEXT, news.getTitle() + " " + news.getUrl());
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    public void notifyPics(NewsPicModel pic) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("NewsPics");
        // The image viewer takes over the activity's fragment_container, and the transaction goes
        // on the back stack so back returns to the previous content. commitAllowingStateLoss lets
        // the commit run even after state was saved, though the change may then be lost on
        // restore.
        transaction.replace(R.id.fragment_container, new MultilTouchImageFragment(pic.getUrls(), pic.getPosition()));
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void findView() {
    }

    @Override
    protected String statisticalPageName() {
        // channel is set in the first onCreateView, so before that the name is empty.
        return channel == null ? "" : channel.getChannelName();
    }

    @Override
    protected String statisticalPageCode() {
        return "";
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
