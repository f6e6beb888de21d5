package com.zalneno.smw.config;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.LogUtil;

/** The app's server addresses, all on the base address of {@link CityConfig#getServerUrl()}. */
public class ServerUrls {

    public static void enableDebugMode() {
        LogUtil.debug = true;
    }

    public static String getImageUrl() {
        return CityConfig.getCityImagelUrl() + "get";
    }

    public static String getAvatarUrl() {
        return CityConfig.getServerUrl() + "avatar/";
    }

    public static String getWeatherUrl() {
        return CityConfig.getServerUrl() + "weather/";
    }
}
