package com.zalneno.dfh_sdk.config;

/** SDK settings the app fills in. */
public class SettingConfig {

    /** Drawable names of the first-start guide pages. */
    public static String[] localguide = {"guide_1", "guide_2", "guide_3"};

    /** The app's template listener, created by name. */
    public static String templateListenerClass = "com.zalneno.smw.ui.webView.TemplateListener";
}
