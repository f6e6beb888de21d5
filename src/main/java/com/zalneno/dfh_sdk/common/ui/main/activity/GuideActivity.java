/*
 * Shows a full-screen ViewPager of guide images named in SettingConfig.localguide, building a page
 * only for names that resolve to a drawable. Tapping the last configured page, its border image or
 * the enter button stores GUIDE_IS_FINISH as true through SpUtils and finishes with RESULT_OK.
 * Pressing back on the first page instead finishes with RESULT_OK and an ACTIVITY_FINISH extra set
 * to true. Going back elsewhere moves one page left.
 */
package com.zalneno.dfh_sdk.common.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.config.SettingConfig;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.ArrayList;

/**
 * 指引页面
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    public static final String ACTIVITY_FINISH = StringLookup.lookup("");
    public static final String GUIDE_IS_FINISH = StringLookup.lookup("");
    private ViewPager viewPager;
    private Button enterButton;
    /**
     * Replaced by setupPages. The adapter indexes it directly, so its order and size must match
     * pageCount.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    String[] pageTitles = new String[SettingConfig.localguide.length];
    private String[] guideResNames = SettingConfig.localguide;
    /**
     * Counts only the pages actually built, so it can be smaller than guideResNames.length. It is
     * the adapter's item count and decides which position counts as last for the enter button.
     */
    private int pageCount = 0;
    /**
     * Set only by onPageSelected, so it stays 0 until the user changes page; back then finishes
     * immediately.
     */
    private int currentPage;
    private LinearLayout indicatorLayout;
    private int windowHeight;
    private int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));
        viewPager = (ViewPager) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        enterButton = (Button) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        indicatorLayout = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // The page indicator is never shown by this class.
        indicatorLayout.setVisibility(View.GONE);
        enterButton.setOnClickListener(this);
        // Alpha 0 makes the button transparent, but a visible view still takes clicks. On the last
        // page it acts as an unseen tap target that ends the guide.
        enterButton.setAlpha(0.0f);
        // Both sizes are read once here and used only to size and place the border image on the
        // last page.
        windowHeight = CommonUtil.getWindowHeight(this);
        windowWidth = CommonUtil.getWindowWidth(this);
        setupPages();
    }

    private void setupPages() {
        LayoutInflater inflater;
        pageViews = new ArrayList<View>();
        for (int i = 0; i < guideResNames.length; i++) {
            int resId = ResUtil.getResofR(this).getDrawable(guideResNames[i]);
            // Names that do not resolve to a positive drawable id are skipped without a page.
            // Later page positions then shift down.
            if (resId > 0) {
                pageCount++;
                inflater = LayoutInflater.from(getApplicationContext());
                View pageView = inflater
                        .inflate(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);
                // 页面设置图片
                ((ImageView) pageView
                        .findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")))).setImageResource(ResUtil
                        .getResofR(this).getDrawable(guideResNames[i]));

                // The index is compared against the last configured name, not the last built page.
                // If that name has no drawable, no page gets this click handler.
                if (i == SettingConfig.localguide.length - 1) {
                    pageView.setOnClickListener(this);
                }

                ImageView borderButton = (ImageView) pageView
                        .findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));

                if (i == SettingConfig.localguide.length - 1) {
                    // The border image appears only when the current city is CITYLIST.DEFAULT;
                    // otherwise it is hidden even on the last page.
                    if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
                        borderButton.setVisibility(View.VISIBLE);
                        // The width is the full window width and the height keeps a 750:300 ratio.
                        // A 1080-pixel-wide window gives 1080*300/750 = 432 pixels high. The top
                        // margin is a quarter of the window height, for example 480 on a
                        // 1920-pixel-high window.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(windowWidth, windowWidth * 300 / 750);
                        lp.setMargins(0, windowHeight / 4, 0, 0);
                        borderButton.setLayoutParams(lp);
                        // Loaded through Glide with the memory cache skipped and no animation.
                        Glide.with(getApplicationContext())
                                .load(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")))
                                .dontAnimate().skipMemoryCache(true).into(borderButton);

                        borderButton.setOnClickListener(this);
                    } else {
                        borderButton.setVisibility(View.GONE);
                    }
                } else {
                    borderButton.setVisibility(View.GONE);
                }

                pageViews.add(pageView);
            }
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;

                // The enter button is compared with the last built page, pageCount - 1, so it
                // becomes visible on the final page that exists.
                if (arg0 == pageCount - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(StringLookup.lookup(""), StringLookup.lookup(""));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Page 0 is the only place where back leaves the guide; the result carries ACTIVITY_FINISH
        // but does not set GUIDE_IS_FINISH.
        if (currentPage == 0) {
            Intent intent = new Intent();
            intent.putExtra(ACTIVITY_FINISH, true);
            setResult(RESULT_OK, intent);
            finish();
        } else
            viewPager.setCurrentItem(currentPage - 1, true);
    }

    /**
     * Serves the prebuilt views in pageViews, so no view is ever recreated. The same view object
     * is added, removed and matched by identity in isViewFromObject.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

    }

    @Override
    public void onClick(View view) {
        // Shared by the enter button, the last page and the border image. Each one records the
        // guide as finished and returns RESULT_OK without the ACTIVITY_FINISH extra.
        SpUtils.putValueToSp(this, GUIDE_IS_FINISH, true);
        setResult(RESULT_OK);
        finish();
    }

}
