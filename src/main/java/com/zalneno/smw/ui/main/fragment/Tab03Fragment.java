/*
 * Supplies the values AbsServiceFragment asks for on one channel page: channel "3", cache key
 * "Tab03Fragment", source and page code "tab03", and the statistics page name.
 */
package com.zalneno.smw.ui.main.fragment;

import com.zalneno.smw.template.AbsServiceFragment;

/**
 * Channel page of tab code 3 (生活服务).
 */
public class Tab03Fragment extends AbsServiceFragment {

    @Override
    public String getChannelId() {
        return "3";
    }

    @Override
    protected String getCacheKey() {
        return "Tab03Fragment";
    }

    @Override
    protected String getFrom() {
        return "tab03";
    }

    @Override
    protected String statisticalPageName() {
        return "生活服务";
    }

    @Override
    protected String statisticalPageCode() {
        return "tab03";
    }
}
