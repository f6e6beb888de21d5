/*
 * Holds the statistics endpoint, the configured server URL with "statistic" appended.
 */
package com.zalneno.dfh_sdk.sdkutils.statistic.common;

import com.zalneno.dfh_sdk.config.CityConfig;

/**
 * Statistics server address.
 */
public class Contants {
    public static final String BASE_URL = CityConfig.getServerUrl() + "statistic";
}
