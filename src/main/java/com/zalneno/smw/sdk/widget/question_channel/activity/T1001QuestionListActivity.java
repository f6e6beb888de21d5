/*
 * Shows question channels as a tab strip above a ViewPager, with buttons to reorder channels and
 * to publish. onCreate reads the HAVE_TITLE_BAR and TITLE_BAR_NAME extras. initViews then sets up
 * the image loader, binds the views and builds the title bar, and loadChannels fills the static
 * mChannelList, which leads through addTabs to setupViewPager. Tabs are built from mChannelList
 * while pages come from QuestionFragmentCache, and the two are joined only by index, with
 * currentTab recording which tab is underlined. A RESULT_OK from the customization screen rebuilds
 * both, and onDestroy resets the static list and the cache.
 */
package com.zalneno.smw.sdk.widget.question_channel.activity;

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
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.sdk.widget.question_channel.fragment.QuestionFragmentCache;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001ContentCustomizedFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001VoicePublicFragment;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;
import com.zalneno.smw.template.T1000.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答互助
 */
public class T1001QuestionListActivity extends BaseActivity implements
        View.OnClickListener {

    // ******************客户化定制页面请求码************************
    public static final int REQUEST_CODE = 100;
    // *****分类栏目LIST
    public static List<T1001ChannelItem> mChannelList;

    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private Button orderButton;

    /**
     * Width of one tab, set in initViews to a fifth of the window width so five tabs fill the
     * screen. It also turns a tab index into a scroll offset; a 1080-pixel-wide window gives 216.
     */
    private int tabWidth = 0;

    /**
     * Index of the tab whose tab_line is shown. onPageSelected hides that tab's line before
     * updating it, and onActivityResult uses it to find the channel that should stay selected.
     */
    private int currentTab = 0;

    /**
     * Set from the HAVE_TITLE_BAR extra, false when absent. loadChannels uses it to choose between
     * the user's chosen channels and one fixed channel.
     */
    private boolean haveTitleBar = false;

    /**
     * Default title, replaced only by a TITLE_BAR_NAME extra that is neither null nor empty.
     */
    String titleName = "问答互助";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("t1001_citynews_main"));

        haveTitleBar = getIntent().getBooleanExtra("HAVE_TITLE_BAR", false);

        if (getIntent().getStringExtra("TITLE_BAR_NAME") != null
                && !"".equals(getIntent().getStringExtra("TITLE_BAR_NAME"))) {
            titleName = getIntent().getStringExtra("TITLE_BAR_NAME");
        }

        initViews();
    }

    private void initViews() {
        // Configures the shared ImageLoader singleton each time this activity is created.
        initImageLoader();

        tabWidth =  CommonUtil.getWindowWidth(this)/ 5;

        tabScrollView = (HorizontalScrollView) findViewById(ResUtil
                .getResofR(this).getId("hsv_view"));
        tabContainer = (LinearLayout) findViewById(ResUtil.getResofR(this)
                .getId("hsv_content"));
        viewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId(
                "pager"));

        orderButton = (Button) findViewById(ResUtil.getResofR(this).getId(
                "btn_order"));
        orderButton.setOnClickListener(this);

        // setupTitleBar assigns the inherited titleView, which onClick dereferences in its first
        // branch, so it has to run before any click can arrive.
        setupTitleBar();

        loadChannels();
    }

    /**
     * Builds the title bar on the window's decor view. The right button gets the publish icon and
     * this activity as its listener, so its clicks reach onPublishClick through onClick. Back gets
     * its own listener that finishes the activity.
     */
    private void setupTitleBar() {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText(titleName);
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.getRightButton().setBackgroundResource(ResUtil.getResofR(this).getDrawable("t1001_publish_voice"));
        titleView.getRightButton().setOnClickListener(this);
        titleView.getBtnBack().setVisibility(View.VISIBLE);

        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T1001QuestionListActivity.this.finish();
            }
        });
    }

    /**
     * Refills the static mChannelList in place. The list is created on first use and cleared so
     * that channels from an earlier load are not repeated. Without a title bar it holds one fixed
     * channel with id 55555, title 问答 and a city-code-based name. With a title bar it holds what
     * loadChosenChannels(this, false) returns.
     */
    private void loadChannels() {
        if (null == mChannelList)
            mChannelList = new ArrayList<T1001ChannelItem>();

        List<T1001ChannelItem> userChannel=T1001ContentCustomizedFragment.loadChosenChannels(this, false);
        mChannelList.clear();

        if (!haveTitleBar) {
            T1001ChannelItem channelItem = new T1001ChannelItem();
            channelItem.channelId = "55555";
            channelItem.channelName = CityConfig.getCityCode() + "_myvoice";
            channelItem.channelTitle = "问答";
            channelItem.order = "1";
            mChannelList.add(channelItem);
        } else {
            mChannelList.addAll(userChannel);
        }

        addTabs();
    }

    /**
     * Adds one tab per channel in list order, underlining only index 0. It then attaches the
     * pager, which also starts at 0, so the first tab and the first page begin in step.
     */
    private void addTabs() {

        for (int i = 0; i < mChannelList.size(); i++) {
            T1001ChannelItem channelItem = mChannelList.get(i);
            addTab(channelItem, (i == 0 ? true : false), i);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // Pages are whatever fragments QuestionFragmentCache holds, not fragments built from
        // mChannelList here. Tab i therefore selects the fragment the cache holds at index i.
        List<Fragment> fragments = QuestionFragmentCache.getAllFragments();

        ChannelPagerAdapter adapter = new ChannelPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Inflates one tab, labels it with channelTitle and appends it at a fifth of the window width,
     * filling the strip's height. The Integer tag stores index, which onClick uses as the page to
     * show.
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
        // Unselected tabs keep whatever visibility tab_line has in the layout; only onPageSelected
        // hides a line.
        if (isSelected) {
            view.setVisibility(View.VISIBLE);
        }


        tabContainer.addView(tabItem,
                CommonUtil.getWindowWidth(this) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
        tabItem.setOnClickListener(this);

        tabItem.setTag(index);
    }

    /**
     * Dispatches by view id. Tab items are recognised by the tabroot id, and their tag from addTab
     * picks the page. setCurrentItem then fires onPageSelected, which moves the underline, so no
     * tab styling is done here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == titleView.getBtnBack().getId()) {
            finish();
        } else if(v.getId() == ResUtil.getResofR(this).getId("tabroot")){
            viewPager.setCurrentItem((Integer) v.getTag());
        } else if (v.getId() == ResUtil.getResofR(this).getId("btn_order")) {
            openOrderChannel();
        } else if (v.getId() == titleView.getRightButton().getId()){
            onPublishClick();
        }
    }

    /**
     * Keeps the tab strip in step with the pager; only onPageSelected does any work.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Scrolls the strip so the selected tab sits one tab-width from the left edge: position 3
         * with tabWidth 216 scrolls to x 432. It then shows the new tab's line and hides the old
         * one. The currentTab != position check keeps the line when the same page is selected
         * again, and currentTab is updated last because the hide step needs the old index.
         */
        public void onPageSelected(int position) {
            //设置移动选中的标签
            tabScrollView.smoothScrollTo((position-1)* tabWidth,0);

            // Needs a tab to exist at every page index. This holds when the strip and the cache
            // have the same length.
            View view = tabContainer.getChildAt(position).findViewById(
                    ResUtil.getResofR(T1001QuestionListActivity.this).getId(
                            "tab_line"));
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            view = tabContainer.getChildAt(currentTab);
            if (view != null && currentTab != position) {
                view = view.findViewById(ResUtil.getResofR(
                        T1001QuestionListActivity.this)
                        .getId("tab_line"));
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            currentTab = position;
        }
    }

    /**
     * Serves a fragment list that is swapped out by setFragments rather than edited in place.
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
         * Each item id is the channelId from the fragment's arguments, stored under the simple
         * class name of T1001ChannelItem and parsed as an int. FragmentPagerAdapter builds
         * fragment tags from this id, so a channel keeps its fragment when its position changes. A
         * channelId that is not a number throws NumberFormatException.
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
         * POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged.
         * setFragments depends on this after the channel set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Opens the customization screen in question mode, with NEWS set to false. Its result returns
     * to onActivityResult under REQUEST_CODE.
     */
    private void openOrderChannel() {
        Intent intent = new Intent(this, T1001ContentCustomizedActivty.class);
        intent.putExtra(T1001ContentCustomizedActivty.NEWS,false);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the tabs and pages untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // Old tabs are removed first because addTab only appends.
                tabContainer.removeAllViews();

                // The channel under currentTab is read before the list is cleared, so the same
                // channel can stay selected after the user reorders or removes channels.
                T1001ChannelItem currChannel = null;
                if (mChannelList != null && mChannelList.size() > 0) {
                    currChannel = (T1001ChannelItem) mChannelList
                            .get(currentTab);
                }

                mChannelList.clear();

                List<T1001ChannelItem> alreadyChannel=T1001ContentCustomizedFragment.loadChosenChannels(this, false);
                mChannelList.addAll(alreadyChannel);

                // Defaults to the last tab when the earlier channel is no longer present; channels
                // are matched by channelId, ignoring case. With 4 channels and no match, position
                // is 3. An empty list gives -1.
                int position = mChannelList.size() - 1;
                for (int i = 0; i < mChannelList.size(); i++) {
                    T1001ChannelItem channel = (T1001ChannelItem) mChannelList
                            .get(i);

                    boolean isSelect = false;
                    if ((null != currChannel)
                            && (currChannel.channelId
                            .equalsIgnoreCase(channel.channelId))) {
                        isSelect = true;
                        position = i;
                    }

                    addTab(channel, isSelect, i);
                }

                ChannelPagerAdapter adapter = ((ChannelPagerAdapter) viewPager
                        .getAdapter());

                List<Fragment> fragments = QuestionFragmentCache
                        .getAllFragments();
                // setFragments calls notifyDataSetChanged, and with POSITION_NONE the pager
                // rebuilds every page from the cache's current contents.
                adapter.setFragments(fragments);

                viewPager.setCurrentItem(position);
                // Skipped when position is -1, which happens when the list is empty and there is
                // no tab to underline.
                if (position >= 0) {
                    tabContainer.getChildAt(position).findViewById(ResUtil.getResofR(this)
                            .getId("tab_line")).setVisibility(View.VISIBLE);
                    currentTab = position;
                }

                final int deltaX= position;
                // Posting the scroll lets it run after the new tabs are laid out. It uses the same
                // one-tab-from-the-left offset as onPageSelected.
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
     * Gives the ImageLoader a cache directory named smwy/cache_images and disk file names taken
     * from the MD5 of each key. LIFO task order loads the newest requests first, and the weak
     * memory cache lets bitmaps be collected under memory pressure.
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
     * mChannelList and QuestionFragmentCache are static state that outlives this instance, so both
     * are reset here.
     */
    @Override
    protected void onDestroy() {
        mChannelList = null;
        QuestionFragmentCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Publishing needs a logged-in account. When there is no active account, the login screen
     * opens instead.
     */
    private void onPublishClick() {
        if(AccountsDbAdapter.getInstance(this).getActiveAccount() == null){
            openLogin();
        } else {
            openVoicePublish();
        }
    }

    /**
     * Replaces fragment_container's content with the voice publish fragment and adds the swap to
     * the back stack, so Back pops it and restores the earlier content.
     */
    private void openVoicePublish(){
        T1001VoicePublicFragment voiceFragment = T1001VoicePublicFragment.getInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction enterTrans = fm.beginTransaction();
        enterTrans.addToBackStack("VoiceFragment");
        enterTrans.replace(ResUtil.getResofR(this).getId("fragment_container"), voiceFragment);
        enterTrans.commitAllowingStateLoss();
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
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
