package com.zalneno.dfh_sdk.config;

/**
 * The build's city settings. The server's base address is the setting {@code server.url}
 * (a system property); it points at this machine unless set.
 */
public class CityConfig {

    public enum CITYLIST {
        DEFAULT, WEIHAI, RUSHAN, NANTONG, XUZHOU, SCHOOL, BEIJINGNET
    }

    public enum PROTYPE {
        DEBUG, PRODUCTION
    }

    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;

    /** The id and key the server issues to this app for signing requests. */
    public static String APP_ID = "";
    public static String APP_KEY = "";

    public static String getServerUrl() {
        String url = System.getProperty("server.url", DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static CITYLIST getCurrentCity() {
        return CITYLIST.DEFAULT;
    }

    public static String getCityCode() {
        return "371000";
    }

    public static String getSiteNo50() {
        return getCityCode();
    }

    public static CharSequence getCityName() {
        return "威海";
    }

    public static String getNotificationName() {
        return getCityName().toString();
    }

    public static String getProtocoalHeadName() {
        return getCityName().toString();
    }

    public static String getCityImagelUrl() {
        return getServerUrl() + "image/";
    }

    public static String getPointUrl50() {
        return getServerUrl() + "point/";
    }

    public static String getCityShareurl() {
        return getServerUrl() + "share";
    }

    public static String getCityShareDec() {
        return getCityName().toString();
    }

    /** Resource names. */
    public static String getDefaultIcon() {
        return "service_default_icon";
    }

    public static String getAppIcon() {
        return "ic_launcher";
    }

    /** The city's theme colour, as Color.parseColor reads it. */
    public static String getCityColor() {
        return "#2D7FD6";
    }

    public static String getCityRefreshIco() {
        return "refresh_icon";
    }
}
