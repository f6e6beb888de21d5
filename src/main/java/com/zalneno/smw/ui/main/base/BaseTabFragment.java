/*
 * Builds a tab screen with a tab strip over a pager of fragments. `onCreateView` inflates the
 * layout, finds the tab strip, pager and container, then calls the subclass's `setupTabs` to fill
 * `titles`, `fragments` and the mode flags. `initTabs`, run from `findView`, reads those lists and
 * flags to style the strip, add one tab per title, attach the pager adapter and link strip and
 * pager. The first tab uses a drawable background behind the strip, and every other tab a white
 * one.
 */
package com.zalneno.smw.ui.main.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.template.base.adapter.QMUIFragmentPageAdapter;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends AbsFragment {

    /**
     * `fragments` and `titles` are paired by position: title i labels page i, so subclasses add to
     * both in the same order.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();
    /**
     * When true, the strip scrolls with fixed spacing; when false, it uses fixed mode and
     * `adjustContent` decides whether the indicator width follows the text.
     */
    protected boolean scrollMode = true;
    protected boolean adjustContent = true;

    private QMUITabSegment tabSegment;
    View rootView;
    private QMUIViewPager viewPager;
    private LinearLayout tabContainer;

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_news_tab, container, false);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.llTabContainer);
        tabSegment = (QMUITabSegment) rootView.findViewById(R.id.topTabSegment);

        viewPager = (QMUIViewPager) rootView.findViewById(R.id.contentViewPager);
        // `setupTabs` runs after the views are found and before `initTabs` reads the lists, so
        // subclasses fill their tabs here.
        setupTabs();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void findView() {
        // `initTabs` needs the views from `onCreateView` and the lists from `setupTabs`, so
        // `findView` must run after both.
        initTabs();
    }

    protected abstract void setupTabs();

    private void initTabs() {
        tabSegment.setDefaultNormalColor(getResources().getColor(R.color.black));
        tabSegment.setDefaultSelectedColor(getResources().getColor(R.color.hot_color));
        tabSegment.setHasIndicator(false);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setTabTextSize(UIUtil.dip2px(mContext, 18));
        tabContainer.setBackgroundResource(R.drawable.ic_tab_bg_discovery_channel);

        // Scroll mode puts 30dp between tabs and indents the strip 20dp from the left; fixed mode
        // sets no padding.
        if (scrollMode) {
            int itemSpace = QMUIDisplayHelper.dp2px(getContext(), 30);
            tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
            tabSegment.setItemSpaceInScrollMode(itemSpace);
            int dp = 20;
            tabSegment.setPadding(QMUIDisplayHelper.dp2px(getContext(), dp), 0, 0, 0);
        } else {
            tabSegment.setIndicatorWidthAdjustContent(adjustContent);
            tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        }

        for (String title : titles) {
            tabSegment.addTab(new QMUITabSegment.Tab(title));
        }

        // The background set above already matches tab 0, because the selection listener is only
        // added after this call.
        tabSegment.selectTab(0);

        // Selection and click apply the same rule: index 0 shows the channel drawable and any
        // other index shows plain white.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (0 == index) {
                    tabContainer.setBackgroundResource(R.drawable.ic_tab_bg_discovery_channel);
                } else {
                    tabContainer.setBackgroundColor(BaseTabFragment.this.getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });

        tabSegment.setOnTabClickListener(new QMUITabSegment.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                if (0 == index) {
                    tabContainer.setBackgroundResource(R.drawable.ic_tab_bg_discovery_channel);
                } else {
                    tabContainer.setBackgroundColor(BaseTabFragment.this.getResources().getColor(R.color.white));
                }
            }
        });

        // The adapter pages over the same `fragments` list, so a page's position matches its
        // title's position.
        QMUIFragmentPageAdapter adapter = new QMUIFragmentPageAdapter(this, fragments);
        viewPager.setAdapter(adapter);

        // Passing false keeps the tabs built from `titles` instead of taking titles from the
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
        tabSegment.notifyDataChanged();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
