/*
 * Turns page-view and event reports into debug log lines under one tag, so they show only while
 * LogUtil's debug flag is on; the fields are joined with spaces, and a null prints as "null".
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;

/** Usage statistics: records page views and events in the log. */
public class DcStatisticalUtil {

    private static final String TAG = "DcStatistical";

    public static void OnPageViews(Context context, String pageCode, String pageName, String extra) {
        LogUtil.logD(TAG, "page " + pageCode + " " + pageName + " " + extra);
    }

    public static void OnEvent(Context context, String eventCode, String eventName, String action) {
        LogUtil.logD(TAG, "event " + eventCode + " " + eventName + " " + action);
    }
}
