package com.zalneno.dfh_sdk.template.model;

/**
 * What the app wants on the title bar of a service opened from a template.
 */
public class TemplateTitleLayoutInfo {

    private boolean showServiceCollection;

    public boolean isShowServiceCollection() {
        return showServiceCollection;
    }

    public void setShowServiceCollection(boolean showServiceCollection) {
        this.showServiceCollection = showServiceCollection;
    }
}
