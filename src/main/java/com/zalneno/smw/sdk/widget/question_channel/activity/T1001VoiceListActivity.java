/*
 * Shows the voice (城市头条) channels as a tab strip above a ViewPager, with a button that opens
 * channel customization in news mode. onCreate reads the HAVE_TITLE_BAR and TITLE_BAR_NAME extras.
 * initViews then configures the image loader, shows or hides the top bar, and calls loadChannels,
 * which fills the static mChannelList before addTabs and setupViewPager build tabs and pages. Tab
 * labels come from mChannelList and pages from VoiceFragmentCache, joined only by index, with
 * currentTab tracking the underlined tab. A RESULT_OK from customization rebuilds both and keeps
 * the earlier channel selected by name.
 */
package com.zalneno.smw.sdk.widget.question_channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001ContentCustomizedFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.VoiceFragmentCache;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市头条
 */
public class T1001VoiceListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. A missing HAVE_TITLE_BAR counts as false, and a missing
     * or empty TITLE_BAR_NAME keeps the default title 城市头条.
     */
    public static final String TITLE_BAR_NAME = "TITLE_BAR_NAME";
    public static final String HAVE_TITLE_BAR = "HAVE_TITLE_BAR";

    // *****城市头条分类栏目LIST
    public static List<T1001ChannelItem> mChannelList;

    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private Button orderButton;

    /**
     * A fifth of the window width, computed in initViews. It is used both as the tab width and,
     * multiplied by an index, as the strip's scroll offset: with a 720-pixel window, tab 4 scrolls
     * to (4-1)*144 = 432.
     */
    private int tabWidth = 0;

    /**
     * Tab whose tab_line is visible. onPageSelected hides its line before moving to the new page,
     * and onActivityResult reads it to keep the same channel selected.
     */
    private int currentTab = 0;
    /**
     * Looked up in initViews and only hidden there. It may stay null if the layout has no such
     * view.
     */
    private ImageView rightImageButton = null;

    String titleName = "城市头条";
    private boolean haveTitleBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("t1001_citynews_main"));

        haveTitleBar = getIntent().getBooleanExtra(HAVE_TITLE_BAR, false);

        if (getIntent().getStringExtra(TITLE_BAR_NAME) != null
                && !"".equals(getIntent().getStringExtra(TITLE_BAR_NAME))) {
            titleName = getIntent().getStringExtra(TITLE_BAR_NAME);
        }

        initViews();
    }

    private void initViews() {
        initImageLoader();

        tabWidth =  CommonUtil.getWindowWidth(this)/ 5;

        rightImageButton = (ImageView) this.findViewById(ResUtil
                .getResofR(this).getId("right_imageButton"));

        tabScrollView = (HorizontalScrollView) findViewById(ResUtil
                .getResofR(this).getId("hsv_view"));
        tabContainer = (LinearLayout) findViewById(ResUtil.getResofR(this)
                .getId("hsv_content"));
        viewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId(
                "pager"));
        orderButton = (Button) findViewById(ResUtil.getResofR(this).getId(
                "btn_order"));
        View topbar = findViewById(ResUtil.getResofR(this).getId(
                "top_title_bar_rl"));
        orderButton.setOnClickListener(this);
        // The top bar is shown only with HAVE_TITLE_BAR. In the other case loadChannels also shows
        // just one fixed channel.
        if (haveTitleBar) {
            topbar.setVisibility(View.VISIBLE);
        } else {
            topbar.setVisibility(View.GONE);
        }

        setupTitleBar();

        // findViewById yields null when the layout lacks the view, hence the check.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.INVISIBLE);
        }
        loadChannels();
    }

    /**
     * Assigns the inherited titleView and gives Back a listener that finishes the activity. No
     * right button is configured here.
     */
    private void setupTitleBar() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText(titleName);
        titleView.getBtnBack().setVisibility(View.VISIBLE);

        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T1001VoiceListActivity.this.finish();
            }
        });
    }

    /**
     * Clears and refills the static mChannelList so that an earlier load does not leave
     * duplicates. Without a title bar the list is one fixed channel with id 12 and title 我的声音.
     * With one, it is the list from loadChosenChannels(this, true).
     */
    private void loadChannels() {
        if (null == mChannelList)
            mChannelList = new ArrayList<T1001ChannelItem>();

        List<T1001ChannelItem> alreadyChannel = T1001ContentCustomizedFragment.loadChosenChannels(this, true);
        mChannelList.clear();

        if (!haveTitleBar) {
            T1001ChannelItem channelItem = new T1001ChannelItem();
            channelItem.channelId = "12";
            channelItem.channelName = CityConfig.getCityCode() + "_myvoice";
            channelItem.channelTitle = "我的声音";
            channelItem.order = "1";
            mChannelList.add(channelItem);
        } else {
            mChannelList.addAll(alreadyChannel);
        }

        addTabs();
    }

    /**
     * Builds tabs in list order with only index 0 underlined, then attaches the pager at page 0,
     * so the two start in step.
     */
    private void addTabs() {

        for (int i = 0; i < mChannelList.size(); i++) {
            T1001ChannelItem channelItem = mChannelList.get(i);
            addTab(channelItem, (i == 0 ? true : false), i);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // The pager shows the fragments held by VoiceFragmentCache. Tab index i therefore reaches
        // whatever fragment sits at i in that cache.
        List<Fragment> fragments = VoiceFragmentCache.getAllFragments();

        ChannelPagerAdapter adapter = new ChannelPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Inflates a tab, labels it with channelTitle and shows its tab_line only when selected. It is
     * appended at a fifth of the window width and tagged with index so that onClick can map a tap
     * to a page.
     */
    private void addTab(T1001ChannelItem channelItem, boolean isSelected, int index) {

        RelativeLayout tabItem = (RelativeLayout) LayoutInflater.from(this)
                .inflate(
                        ResUtil.getResofR(this).getLayout("t1001_tab_main_item"),
                        null);
        TextView tabTextView = (TextView) tabItem.findViewById(ResUtil
                .getResofR(this).getId("tabname"));
        tabTextView.setText(channelItem.channelTitle);

        View view = tabItem.findViewById(ResUtil.getResofR(this).getId(
                "tab_line"));
        if (isSelected) {
            view.setVisibility(View.VISIBLE);
        }

        tabContainer.addView(tabItem,
                CommonUtil.getWindowWidth(this) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
        tabItem.setOnClickListener(this);

        tabItem.setTag(index);
    }

    /**
     * Matches the clicked view's id against resource ids. A tabroot click turns its Integer tag
     * into a page, and setCurrentItem then triggers onPageSelected to move the underline. Unlike
     * the question list, there is no publish branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getResofR(this).getId("btn_back")) {
            finish();
        } else if(v.getId() == ResUtil.getResofR(this).getId("tabroot")){
            viewPager.setCurrentItem((Integer) v.getTag());
        }  else if (v.getId() == ResUtil.getResofR(this).getId("btn_order")) {
            openContentCustomized();
        }
    }

    /**
     * Only onPageSelected acts; it keeps the strip scroll and the tab underlines in step with the
     * pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Scrolls so the chosen tab sits one tab-width in from the left edge. It shows the new
         * tab's line and hides the line at currentTab unless that is the same tab. currentTab
         * changes only after that, because the hide step reads the old value.
         */
        public void onPageSelected(int position) {

            //设置移动选中的标签
            tabScrollView.smoothScrollTo((position-1)* tabWidth,0);

            // Requires a tab at every page index, which holds when the strip and
            // VoiceFragmentCache are the same length.
            View view = tabContainer.getChildAt(position).findViewById(
                    ResUtil.getResofR(T1001VoiceListActivity.this).getId(
                            "tab_line"));
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            view = tabContainer.getChildAt(currentTab);
            if (view != null && currentTab != position) {
                view = view.findViewById(ResUtil.getResofR(
                        T1001VoiceListActivity.this)
                        .getId("tab_line"));
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            currentTab = position;
        }
    }

    /**
     * setFragments swaps the whole list and notifies the pager rather than editing the list in
     * place.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ChannelPagerAdapter(FragmentManager fm,
                                   List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Each id is the int value of the channelId kept in the fragment's arguments under
         * T1001ChannelItem's simple class name. Because FragmentPagerAdapter tags fragments by
         * this id, a moved channel reuses its fragment. A channelId that is not a number throws
         * NumberFormatException.
         */
        @Override
        public long getItemId(int position) {
            return Integer.parseInt(((T1001ChannelItem) fragments.get(position).getArguments()
                    .getSerializable(T1001ChannelItem.class.getSimpleName())).channelId);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE forces every page to be removed and re-added on notifyDataSetChanged, so a
         * changed fragment list is fully shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Opens customization in news mode. The literal 100 must stay equal to the case label in
     * onActivityResult, or the result is ignored.
     */
    private void openContentCustomized() {
        Intent intent = new Intent(this, T1001ContentCustomizedActivty.class);
        intent.putExtra(T1001ContentCustomizedActivty.NEWS,true);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Clears the strip because addTab only appends.
                tabContainer.removeAllViews();

                // Captured before the list is cleared so the same channel can be reselected after
                // the reload.
                T1001ChannelItem currChannel = null;
                if (mChannelList != null && mChannelList.size() > 0) {
                    currChannel = (T1001ChannelItem) mChannelList
                            .get(currentTab);
                }

                mChannelList.clear();

                List<T1001ChannelItem> alreadyChannel = T1001ContentCustomizedFragment.loadChosenChannels(this,true);
                mChannelList.addAll(alreadyChannel);

                // Falls back to the last tab when the earlier channel is gone; this list matches
                // by channelName, ignoring case. Three channels with no match give position 2, and
                // an empty list gives -1.
                int position = mChannelList.size() - 1;
                for (int i = 0; i < mChannelList.size(); i++) {
                    T1001ChannelItem channel = (T1001ChannelItem) mChannelList
                            .get(i);

                    boolean isSelect = false;
                    if ((null != currChannel)
                            && (currChannel.channelName
                            .equalsIgnoreCase(channel.channelName))) {
                        isSelect = true;
                        position = i;
                    }

                    addTab(channel, isSelect, i);
                }

                ChannelPagerAdapter adapter = ((ChannelPagerAdapter) viewPager
                        .getAdapter());

                List<Fragment> fragments = VoiceFragmentCache
                        .getAllFragments();
                // With POSITION_NONE, this notification makes the pager rebuild its pages from
                // VoiceFragmentCache.
                adapter.setFragments(fragments);

                viewPager.setCurrentItem(position);
                // Guards the empty-list case, where position is -1 and there is no tab at that
                // index.
                if (position >= 0) {
                    tabContainer.getChildAt(position).findViewById(ResUtil.getResofR(this)
                            .getId("tab_line")).setVisibility(View.VISIBLE);
                    currentTab = position;
                }

                final int deltaX= position;
                // Posted so the scroll happens once the rebuilt tabs have been laid out. It uses
                // the same offset rule as onPageSelected.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabScrollView.smoothScrollTo((deltaX -1) * tabWidth,0);
                    }
                });
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the ImageLoader singleton with a disk cache in smwy/cache_images using MD5-derived
     * file names, LIFO order so the latest requests load first, and a weak-reference memory cache.
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "smwy/cache_images");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                // 50M
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The static channel list and VoiceFragmentCache outlive this activity, so both are reset
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        mChannelList = null;
        VoiceFragmentCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {

    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
