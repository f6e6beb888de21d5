/*
 * Inflates a banner header layout and finds its title text, view pager and indicator container by
 * looked-up resource names. It sets the title to a looked-up string, and callers fill the pager
 * and indicators through the getters.
 */
package com.zalneno.dfh_sdk.template.T001.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

public class BannerHeaderView {

    protected Context context;
    protected View rootView;
    protected TextView titleView;
    protected ViewPager pager;
    protected LinearLayout indicatorLayout;

    public BannerHeaderView(Context context, String title) {
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // Inflation happens only while rootView is null, so a repeated call finds the children
        // again inside the existing layout.
        if (rootView == null) {
            rootView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
        }
        titleView = (TextView) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
        pager = (ViewPager) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
        indicatorLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
        titleView.setText(StringLookup.get(""));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getIndicatorLayout() {
        return indicatorLayout;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewPager getPager() {
        return pager;
    }
}
