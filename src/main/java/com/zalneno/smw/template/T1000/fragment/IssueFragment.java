/*
 * Shows the server's question page in a WebView that fills the fragment. onCreateView builds the
 * web view and findView loads the page, so findView must run after onCreateView has created the
 * view. onkeyDown lets the back key walk the web view's history before the key is handled
 * elsewhere.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;

/**
 * Common questions, from the settings: the server's question page in a web view.
 */
public class IssueFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        webView = new WebView(getActivity());
        // A plain WebViewClient keeps link clicks inside this web view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    protected void findView() {
        // The address is the configured server base with "issue" appended.
        webView.loadUrl(CityConfig.getServerUrl() + "issue");
    }

    @Override
    protected void setListener() {
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back press was used to go back a page; false leaves the key
        // to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected String statisticalPageName() {
        return "常见问题";
    }

    @Override
    protected String statisticalPageCode() {
        // No page code is reported here, only the page name above.
        return null;
    }
}
