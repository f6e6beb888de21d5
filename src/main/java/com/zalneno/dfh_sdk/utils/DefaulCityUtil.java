package com.zalneno.dfh_sdk.utils;

import com.zalneno.dfh_sdk.config.CityConfig;

public class DefaulCityUtil {

    /** True when the build is for the default city. */
    public static boolean isDefaulCity() {
        return CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT;
    }
}
