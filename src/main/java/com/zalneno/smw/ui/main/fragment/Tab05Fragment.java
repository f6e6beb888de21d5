package com.zalneno.smw.ui.main.fragment;

/**
 * Channel page of tab code 5 (我): the "me" page.
 */
public class Tab05Fragment extends MyHomePageFragment {
}
