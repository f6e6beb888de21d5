/*
 * Supplies the values AbsServiceFragment asks for on one channel page: channel "1", cache key
 * "Tab01Fragment", source and page code "tab01", and the statistics page name.
 */
package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/**
 * Channel page of tab code 1 (城市声音).
 */
public class Tab01Fragment extends AbsServiceFragment {

    @Override
    public String getChannelId() {
        return "1";
    }

    @Override
    protected String getCacheKey() {
        return "Tab01Fragment";
    }

    @Override
    protected String getFrom() {
        return "tab01";
    }

    @Override
    protected String statisticalPageName() {
        return "城市声音";
    }

    @Override
    protected String statisticalPageCode() {
        return "tab01";
    }
}
