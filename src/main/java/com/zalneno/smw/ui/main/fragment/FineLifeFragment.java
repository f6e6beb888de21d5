package com.zalneno.smw.ui.main.fragment;

/**
 * 精致生活: the Discovery tab's second page, the discovery news under its own page name.
 */
public class FineLifeFragment extends HotNewsFragment {

    public FineLifeFragment() {
        pageName = "精致生活";
    }
}
