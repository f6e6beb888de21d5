/*
 * Fills the base tab screen with two fixed-mode tabs, each title paired by position with its page
 * fragment, and sets the screen title.
 */
package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.ui.main.base.BaseTabFragment;

public class DiscoveryTabFragment extends BaseTabFragment {


    @Override
    protected void setupTabs() {
        scrollMode = false;
        titleName = "发现";
        titles.add("热点播报");
        titles.add("精致生活");
        fragments.add(new HotNewsFragment());
        fragments.add(new FineLifeFragment());
    }

    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected String getFrom() {
        return null;
    }
}
