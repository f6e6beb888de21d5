/*
 * Holds the settings for one statistics request: credentials read through StringLookup, a header
 * map, and either an explicit URL or a base URL plus a path. getUrl uses the explicit URL when
 * there is one and otherwise joins the base URL and the path; addHeader and getHeaders work on the
 * same mutable header map.
 */
package com.zalneno.dfh_sdk.sdkutils.statistic.common;

import com.zalneno.dfh_sdk.StringLookup;

import java.util.HashMap;
import java.util.Map;

public class StatisticRequest {
    private StatisticConfig statisticConfig = null;

    private Map<String, Object> extraParams = null;

    private Map<String, String> headers = new HashMap<>();

    private String url = null;

    private String baseUrl = Contants.BASE_URL;

    private String path = null;

    private String source = null;

    private String channel = null;

    private Object payload = null;

    private String appId = StringLookup.decode("");

    private String appSecret = StringLookup.decode("");

    private java.util.Map<java.lang.String, java.lang.String> extraHeaders;

    public StatisticRequest() {
    }

    public StatisticRequest(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * An explicit URL from the constructor wins. Otherwise the path goes after the base URL, with
     * a decoded connector inserted unless the path already starts with a decoded prefix. A null
     * path gives the base URL alone.
     */
    public String getUrl() {
        if (url != null) {
            return url;
        }

        String localUrl = "" + baseUrl;
        if (path != null) {
            if (path.startsWith(StringLookup.decode(""))) {
                localUrl += path;
            } else {
                localUrl += StringLookup.decode("") + path;
            }
        }

        return localUrl;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
