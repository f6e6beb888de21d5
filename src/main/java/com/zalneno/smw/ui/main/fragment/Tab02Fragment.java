/*
 * Supplies the values AbsServiceFragment asks for on one channel page: channel "2", cache key
 * "Tab02Fragment", source and page code "tab02", and the statistics page name.
 */
package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/**
 * Channel page of tab code 2 (政府办事).
 */
public class Tab02Fragment extends AbsServiceFragment {

    @Override
    public String getChannelId() {
        return "2";
    }

    @Override
    protected String getCacheKey() {
        return "Tab02Fragment";
    }

    @Override
    protected String getFrom() {
        return "tab02";
    }

    @Override
    protected String statisticalPageName() {
        return "政府办事";
    }

    @Override
    protected String statisticalPageCode() {
        return "tab02";
    }
}
