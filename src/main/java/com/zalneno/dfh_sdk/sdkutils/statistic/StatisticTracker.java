/*
 * Forwards the SDK's usage reports unchanged to the StatisticProxy singleton. trackEvent sends
 * events and trackPage sends page views. The other methods are aliases that call one of those two
 * with the same arguments.
 */
package com.zalneno.dfh_sdk.sdkutils.statistic;

import android.content.Context;

/**
 * The SDK screens' usage records: events and page views, sent through StatisticProxy.
 */
public class StatisticTracker {
    private static StatisticTracker instance;

    /**
     * Created on first use; synchronized so concurrent first calls get the same object.
     */
    public static synchronized StatisticTracker getInstance() {
        if (instance == null) {
            instance = new StatisticTracker();
        }
        return instance;
    }

    public void trackEvent(Context context, String module, String cityCode, String version,
                           String eventId, String eventLabel, String extra, String user) {
        StatisticProxy.getInstance().onEvent(context, module, cityCode, version, eventId, eventLabel, extra, user);
    }

    /**
     * Sends the same event as trackEvent, with identical arguments.
     */
    public void track(Context context, String module, String cityCode, String version,
                      String eventId, String eventLabel, String extra, String user) {
        trackEvent(context, module, cityCode, version, eventId, eventLabel, extra, user);
    }

    public void trackPage(Context context, String module, String cityCode, String version,
                          String extra, String user, String pageName, String pageClass) {
        StatisticProxy.getInstance().onPageViews(context, module, cityCode, version, extra, user, pageName, pageClass);
    }

    /**
     * trackPageEvent, reportPageEvent and record each send a page view exactly as trackPage does.
     */
    public void trackPageEvent(Context context, String module, String cityCode, String version,
                               String extra, String user, String pageName, String pageClass) {
        trackPage(context, module, cityCode, version, extra, user, pageName, pageClass);
    }

    /**
     * Sends a page view through trackPage.
     */
    public void reportPageEvent(Context context, String module, String cityCode, String version,
                                String extra, String user, String pageName, String pageClass) {
        trackPage(context, module, cityCode, version, extra, user, pageName, pageClass);
    }

    /**
     * Despite its name, this sends a page view through trackPage, not a separate kind of record.
     */
    public void record(Context context, String module, String cityCode, String version,
                       String extra, String user, String pageName, String pageClass) {
        trackPage(context, module, cityCode, version, extra, user, pageName, pageClass);
    }
}
