/*
 * Shows question lists as pages of a ViewPager under an optional strip of channel tabs. onCreate
 * reads the tab flag, channel id and optional title from the intent; initViews then sets up the
 * image loader and views, and loadChannels fills the static mChannelList with either one channel
 * or the list saved as JSON in preferences before creating one tab per channel and the pager
 * adapter. Tab clicks, page changes and currentPosition keep the selected tab's indicator in step
 * with the pager. Returning with RESULT_OK from the web view for request code 100 rebuilds tabs
 * and pages and restores the earlier selection. Publishing requires an active account, otherwise a
 * login screen opens, and onDestroy nulls the static list and clears the fragment factory's cache.
 */
package com.zalneno.dfh_sdk.common.ui.question.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.question.fragment.QuestionFragmentFactory;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoicePublicFragment;
import com.zalneno.dfh_sdk.common.ui.question.model.ChannelItem;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题回答主页。
 */
public class QuestionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All channels tab
     */
    public static List<ChannelItem> mChannelList;
    /**
     * Title
     */
    private TextView titleView;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * Tab bar
     */
    private HorizontalScrollView tabScrollView;

    /**
     * Holds one inflated tab per entry of mChannelList, in the same order, so a child index equals
     * a pager position and a list index.
     */
    private LinearLayout tabContainer;

    /**
     * One fifth of the window width, e.g. 216 px on a 1080 px screen; scroll offsets use it, and
     * addTab sizes each tab with the same formula.
     */
    private int tabWidth;

    private ViewPager viewPager;

    private ImageView channelManageView = null;

    /**
     * Current channel position.
     */
    private int currentPosition;

    /**
     * Set from the intent; false hides the tab strip and builds a single channel from channelId.
     */
    private boolean showTabs = false;

    /**
     * Replaced in onCreate only when the intent supplies a non-null, non-empty title.
     */
    String titleText= StringLookup.get("");

    /**
     * 发布问题 按钮
     */
    private Button publishButton;

    /**
     * Read only when showTabs is false, as the id of the single channel.
     */
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.get("")));

        // Extras are read before initViews because loadChannels, called from there, depends on
        // showTabs and channelId.
        showTabs = getIntent().getBooleanExtra(StringLookup.get(""), false);
        channelId = getIntent().getStringExtra(StringLookup.get(""));
        if (getIntent().getStringExtra(StringLookup.get("")) != null && !getIntent().getStringExtra(StringLookup.get("")).isEmpty()) {
            titleText = getIntent().getStringExtra(StringLookup.get(""));
        }

        initViews();
    }

    private void initViews() {
        // Configures the process-wide ImageLoader each time this activity is created, before any
        // view is set up.
        initImageLoader();
        tabWidth = CommonUtil.getWindowWidth(this) / 5;
        channelManageView = (ImageView) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        titleView = (TextView) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        titleView.setText(titleText);
        tabScrollView = (HorizontalScrollView) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        tabContainer = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        viewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        backButton = (Button) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        publishButton = (Button) findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));

        View tabDivider = findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        View tabBar = findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));

        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // The channel management view starts invisible but keeps its layout space and its click
        // listener.
        channelManageView.setVisibility(View.INVISIBLE);
        channelManageView.setOnClickListener(this);

        // Tab divider and tab bar are shown only in tabbed mode; otherwise they are removed from
        // layout with GONE.
        if (showTabs) {
            tabDivider.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
        } else {
            tabDivider.setVisibility(View.GONE);
            tabBar.setVisibility(View.GONE);
        }

        if (channelManageView != null)
            channelManageView.setVisibility(View.INVISIBLE);

        loadChannels();
    }

    /**
     * Load all channels
     */
    private void loadChannels() {
        // The list is static and may survive from another instance, so it is created on first use
        // and cleared before refilling to avoid duplicate tabs.
        if (mChannelList == null) {
            mChannelList = new ArrayList<ChannelItem>();
        }
        List<ChannelItem> userChannelList = getChannelList(this, false);// 当前的所有的频道

        mChannelList.clear();

        //只加载一个tab
        if (!showTabs) {
            //Load only one channel
            ChannelItem channelItem = new ChannelItem();
            // Single-channel mode assembles the channel from the intent's channel id and stored
            // preference text; the pager still takes its fragments from QuestionFragmentFactory.
            channelItem.channelId = channelId;
            channelItem.channelName = SpUtils.getStringToSp(this, StringLookup.get("")) + StringLookup.get("");
            channelItem.channelTitle = StringLookup.get("");
            channelItem.order = StringLookup.get("");

            mChannelList.add(channelItem);
        } else {
            mChannelList.addAll(userChannelList);
        }

        addTabs();
    }

    /**
     * Adds a tab for every channel and sets up the view pager.
     */
    private void addTabs() {
        // Only the first tab is created selected, and setupViewPager then selects page 0 to match.
        for (int i = 0; i < mChannelList.size(); i++) {
            addTab(mChannelList.get(i), i == 0, i);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // Pages come from QuestionFragmentFactory, not from mChannelList, yet onPageSelected
        // indexes both mChannelList and tabContainer by page position, so the factory's list must
        // match the channels in count and order.
        MyFragmentPagerAdapter viewPageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), QuestionFragmentFactory.getListFragments());
        viewPager.setAdapter(viewPageAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * At a new tab for the scroll view
     *
     * @param channel
     * @param position
     */
    private void addTab(final ChannelItem channel, boolean isSelect, int position) {

        // Inflated without a parent; addView below sizes it to a fifth of the window width and
        // full strip height, so five tabs fill the visible width and more make the strip scroll.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                ResUtil.getResofR(this).getLayout(StringLookup.get("")), null);
        TextView textView = (TextView) layout.findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        textView.setText(channel.channelTitle);
        View sliderView = layout.findViewById(ResUtil.getResofR(this).getId(StringLookup.get("")));
        if (isSelect) sliderView.setVisibility(View.VISIBLE);
        tabContainer.addView(layout, CommonUtil.getWindowWidth(this) / 5, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOnClickListener(this);
        // The position tag is read back as an Integer in onClick to switch pages.
        layout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with one looked-up resource id: back closes
        // the activity, a tab sets the pager page (onPageSelected then moves the indicator),
        // channel management opens the web view, and publish goes through openPublish.
        if (v.getId() == ResUtil.getResofR(this).getId(StringLookup.get(""))) {
            finish();

        } else if (v.getId() == ResUtil.getResofR(this).getId(StringLookup.get(""))) {
            //switch to another tab
            viewPager.setCurrentItem((Integer) v.getTag());

        } else if (v.getId() == ResUtil.getResofR(this).getId(StringLookup.get(""))) {
            // 到频道管理
            openWebView();
        } else if (v.getId() == ResUtil.getResofR(this).getId(StringLookup.get(""))) {
            //发布问题
            openPublish();
        }
    }

    private void openPublish() {
        // Publishing needs an active account; without one the login screen opens instead of the
        // publish fragment.
        if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
            openLogin();
        } else {
            showVoicePublishFragment();
        }
    }

    private void openLogin() {
        Intent intent = null;
        try {
            // The login activity class is resolved by name at run time through reflection.
            intent = new Intent(this, Class.forName(StringLookup.get("")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    private void showVoicePublishFragment() {
        Fragment f = VoicePublicFragment.getInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added to the back stack so the back key removes the publish fragment and restores the
        // list; commitAllowingStateLoss commits even after state is saved, at the cost of losing
        // the change if the activity is restored.
        transaction.addToBackStack(StringLookup.get(""));
        transaction.replace(ResUtil.getResofR(this).getId(StringLookup.get("")), f);
        transaction.commitAllowingStateLoss();
    }

    /**
     * To user channel management interface
     */
    private void openWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Request code 100 is the value onActivityResult matches to rebuild the tabs.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and skip the super call.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 100:
                tabContainer.removeAllViews();
                ChannelItem previousChannel = null;
                // The previous channel must be read before the clear() below, using
                // currentPosition as its list index.
                if (mChannelList != null && mChannelList.size() > 0)
                    previousChannel = mChannelList.get(currentPosition);
                //re-load,
                mChannelList.clear();
                List<ChannelItem> userChannelList = getChannelList(this, false);
                mChannelList.addAll(userChannelList);

                // Falls back to the last tab when no channel matches; a reload yielding four
                // channels without the old one selects index 3.
                int selectedIndex = mChannelList.size() - 1;

                int index = 0;
                //查找之前选中的tab
                for (ChannelItem channel : mChannelList) {
                    boolean isSelected = false;
                    // Matching is by channelId, ignoring case, so the selection survives
                    // reordering: if the old channel now sits at index 2, that tab is built
                    // selected and the pager moves to page 2.
                    if (previousChannel != null && previousChannel.channelId.equalsIgnoreCase(channel.channelId)) {
                        selectedIndex = index;
                        isSelected = true;
                    }
                    addTab(channel, isSelected, index);
                    index++;
                }

                MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) viewPager.getAdapter();
                // setFragments calls notifyDataSetChanged, and because getItemPosition returns
                // POSITION_NONE, every page is rebuilt from the factory's new list.
                adapter.setFragments(QuestionFragmentFactory.getListFragments());

                viewPager.setCurrentItem(selectedIndex);
                if (selectedIndex >= 0) {
                    tabContainer.getChildAt(selectedIndex).findViewById(ResUtil.getResofR(QuestionListActivity.this)
                            .getId(StringLookup.get(""))).setVisibility(View.VISIBLE);
                    currentPosition = selectedIndex;
                }
                //移动tab位置，选中已选中的tab
                final int finalSelectedPos = selectedIndex;
                // Posted so the scroll runs after the new tabs are laid out; the offset (index -
                // 1) * tabWidth leaves one tab visible on the left, e.g. index 3 with 216 px tabs
                // scrolls to 432.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabScrollView.smoothScrollTo((finalSelectedPos - 1) * tabWidth, 0);
                    }
                });
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听页面滑动事件
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Same offset rule as after a reload; for page 0 the offset is negative, which leaves
            // the strip at its start.
            tabScrollView.smoothScrollTo((position - 1) * tabWidth, 0);
            //显示选中的tab
            View tab = tabContainer.getChildAt(position);
            View slider = tab.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId(StringLookup.get("")));
            if (slider != null)
                slider.setVisibility(View.VISIBLE);

            //隐藏未选中的tab
            tab = tabContainer.getChildAt(currentPosition);
            // currentPosition still holds the previous page here, so the old indicator is hidden
            // before the field is overwritten; reselecting the same page leaves its indicator
            // visible.
            if (tab != null && currentPosition != position) {
                View oldSlider = tab.findViewById(ResUtil.getResofR(QuestionListActivity.this).getId(StringLookup.get("")));
                if (oldSlider != null)
                    oldSlider.setVisibility(View.INVISIBLE);
            }

            currentPosition = position;
            // Reports the selection with the channel title found at the same position in
            // mChannelList.
            DcStatisticalUtil.OnEvent(QuestionListActivity.this, StringLookup.get(""), mChannelList.get(position).channelTitle, StringLookup.get(""));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * 适配器的数据源
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Replaced wholesale by setFragments; getCount and getItem read it directly.
         */
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each fragment must carry a ChannelItem argument stored under the class's simple
            // name. The id is the hash of its channelId, so FragmentPagerAdapter ties a stored
            // fragment to a channel rather than to a position.
            return ((ChannelItem) fragments.get(position).getArguments()
                    .getSerializable(ChannelItem.class.getSimpleName())).channelId.hashCode();
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so notifyDataSetChanged makes the pager drop and
            // re-create all pages.
            return POSITION_NONE;
        }
    }

    private void initImageLoader() {
        // Images are cached on disk under the app's own cache directory with MD5 file names and
        // held weakly in memory at one size per image. Loads run at thread priority 3, newest
        // request first; 50 * 1024 * 1024 is 52,428,800 bytes.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), StringLookup.get(""));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void onDestroy() {
        // Nulls the static channel list so the next instance starts from a fresh list, and clears
        // the fragment factory's cache.
        mChannelList = null;
        QuestionFragmentFactory.clearCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics are sent on both pause and resume.
        trackPageStatistics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageStatistics();
    }

    private void trackPageStatistics() {
        UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
        // Stays an empty string when no account is active.
        String userId = "";
        if (user != null) {
            userId = user.getmUserid();
        }
        String clientCodeStr = SpUtils.getStringToSp(QuestionListActivity.this, StringLookup.get(""));

        StatisticTracker.getInstance().trackPageEvent(this, StringLookup.get(""), clientCodeStr, CommonUtil.getVersion(this), "", userId, StringLookup.get(""), StringLookup.get(""));
    }

    public static List<ChannelItem> getChannelList(Context context, boolean skipSelf) {
        // The preference key is built from a prefix, the stored client code and a suffix, so each
        // client code has its own saved channel list.
        String clientCode = SpUtils.getStringToSp(context, StringLookup.get(""));
        String value = SpUtils.getStringToSp(context, StringLookup.get(skipSelf ? "" : "") + clientCode + StringLookup.get(""));

        Gson gson = new Gson();
        List<ChannelItem> list = (List<ChannelItem>) gson.fromJson(value, new TypeToken<List<ChannelItem>>() {
        }.getType());

        // Gson returns null for null or empty JSON, so callers always receive a list, possibly
        // empty.
        if (list == null) {
            list = new ArrayList<ChannelItem>(1);
        }

        if (!skipSelf) {
            addSelf(context, list);
        }

        return list;
    }

    public static void addSelf(Context context, List<ChannelItem> list) {
        if (AccountsDbAdapter.getInstance(context).getActiveAccount() == null)
            return;
        // Only a non-empty list whose first entry does not already have the fixed channel id gets
        // that channel prepended; an empty list stays empty, and repeated calls do not add it
        // twice.
        if (list != null && list.size() > 0 && !list.get(0).channelId.equalsIgnoreCase(StringLookup.get(""))) {
            ChannelItem item = new ChannelItem();
            item.channelTitle = StringLookup.get("");
            item.channelId = StringLookup.get("");
            list.add(0, item);
        }
    }

    /**
     * Both statistics hooks return null; page events for this screen are sent by
     * trackPageStatistics from onResume and onPause.
     */
    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
