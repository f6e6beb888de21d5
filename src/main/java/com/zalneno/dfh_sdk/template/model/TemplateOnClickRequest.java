/*
 * Carries one template click to the app's listener: the activity, the owning fragment, the clicked
 * group and a URL, each held in a plain field. Every field stays null until its setter runs, and
 * the setters store values without checking them.
 */
package com.zalneno.dfh_sdk.template.model;

import android.app.Activity;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;

/**
 * A template click handed to the app's listener.
 */
public class TemplateOnClickRequest {

    private Activity context;
    private BaseFragment fragment;
    private QueryServiceGroupResponse.GroupResponse serviceData;
    private String url;

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setServiceData(QueryServiceGroupResponse.GroupResponse serviceData) {
        this.serviceData = serviceData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
