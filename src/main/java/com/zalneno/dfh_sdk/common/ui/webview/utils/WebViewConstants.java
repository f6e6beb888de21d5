/*
 * String keys for the extras of the web view screen's launch intent: page address and title, a
 * service id, two flags for hiding the right-hand buttons, four share fields and a callback.
 */
package com.zalneno.dfh_sdk.common.ui.webview.utils;

/**
 * Intent extra keys of the web view screen.
 */
public class WebViewConstants {
    public static final String WV_URL_KEY = "url";
    public static final String WV_TITLE_KEY = "title";
    public static final String WV_SERVICE_ID_KEY = "service_id";
    public static final String WV_IS_HIDE_RIGHT_ONE_KEY = "is_hide_right_one";
    public static final String WV_IS_HIDE_RIGHT_TWO_KEY = "is_hide_right_two";
    public static final String WV_SHARED_TITLE = "shared_title";
    public static final String WV_SHARED_CONTENT = "shared_content";
    public static final String WV_SHARED_URL = "shared_url";
    public static final String WV_SHARED_IMAGE = "shared_image";
    public static final String CALLBACK_KEY = "callback";
}
