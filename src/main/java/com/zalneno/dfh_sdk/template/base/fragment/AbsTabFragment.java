/*
 * Base for a screen with a title bar, a tab strip and a view pager of child fragments.
 * onCreateView inflates the layout, sets up the title bar, then calls the subclass's
 * injectTabAndTitle to fill fragmentList and tabTitles. findView builds tabs from those titles and
 * binds a QMUIFragmentPageAdapter with this fragment as parent, so the pages live in its child
 * fragment manager. Subclass flags choose scrolling or evenly split tabs and whether default tab
 * colors apply.
 */
package com.zalneno.dfh_sdk.template.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.base.adapter.QMUIFragmentPageAdapter;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : tab fragment父类
 * </pre>
 */

public abstract class AbsTabFragment extends AbsFragment {
    View fragmentView;
    private QMUIViewPager contentViewPager;
    protected QMUITabSegment mTopTabSegment;
    /**
     * Tab i pairs with fragment i by position; both lists must be filled before findView runs.
     */
    protected List<Fragment> fragmentList=new ArrayList<>();
    protected List<String> tabTitles=new ArrayList<>();
    protected LinearLayout llTabContainer;
    /**
     * True gives scrollable tabs with fixed spacing; false splits the width evenly.
     */
    protected boolean tabScrollMode=false;
    /**
     * Read only in the evenly split mode.
     */
    protected boolean tabWidthAdjustContent=false;
    /**
     * When true, the default normal and selected colors are left unset.
     */
    protected boolean showOtherStyle=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.dfh_abs_tab_fragment, container, false);
        mTopTabSegment =fragmentView.findViewById(R.id.topTabSegment);
        contentViewPager =fragmentView.findViewById(R.id.contentViewPager);
        llTabContainer =fragmentView.findViewById(R.id.llTabContainer);
        setupTitleBar();
        // This runs after setupTitleBar, so titleName must already be set when the view is created
        // for it to show.
        injectTabAndTitle();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void findView() {
        setupTabSegment();
    }

    @Override
    protected void setListener() {

    }

    private void setupTitleBar(){
        // An existing titleView is reused; otherwise one wraps the freshly inflated view.
        if (titleView==null) {
            titleView=new TitleView(fragmentView);
        }

        setTitleName(titleName);
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.setTitleText(titleName);
    }

    private void setupTabSegment(){
        if (!showOtherStyle) {  //判断是否为其他样式
            mTopTabSegment.setDefaultNormalColor(Color.parseColor(StringLookup.lookup("")));
            mTopTabSegment.setDefaultSelectedColor(Color.parseColor(CityConfig.getCityColor()));
        }

        mTopTabSegment.setHasIndicator(true);
        mTopTabSegment.setIndicatorPosition(false);
        if (tabScrollMode) {
            // 30dp between tabs and 20dp left padding, converted to pixels for the device density.
            int space = QMUIDisplayHelper.dp2px(getContext(), 30);
            //可滚动
            mTopTabSegment.setMode(0);
            mTopTabSegment.setItemSpaceInScrollMode(space);
            mTopTabSegment.setPadding(QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0, 0);
        }else {
            // Whether the indicator follows the text width is set only in the evenly split mode.
            mTopTabSegment.setIndicatorWidthAdjustContent(tabWidthAdjustContent);
            //均分
            mTopTabSegment.setMode(1);
        }
        for (String tabTitle:tabTitles) {
            mTopTabSegment.addTab(new QMUITabSegment.Tab(tabTitle));
        }

        mTopTabSegment.selectTab(0);
        // Passing this fragment puts the pages in its child fragment manager.
        QMUIFragmentPageAdapter adapter = new QMUIFragmentPageAdapter(this, fragmentList);
        contentViewPager.setAdapter(adapter);
        // The false flag keeps the tabs added above instead of taking titles from the adapter,
        // whose titles are just positions.
        mTopTabSegment.setupWithViewPager(contentViewPager, false);
        // Refreshes the tab views after the tabs were added.
        mTopTabSegment.notifyDataChanged();
    }

    protected abstract void injectTabAndTitle();

    @Override
    protected String statisticalPageName() {
        return "";
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
