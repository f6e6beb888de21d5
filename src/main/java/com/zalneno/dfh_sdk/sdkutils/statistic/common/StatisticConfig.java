package com.zalneno.dfh_sdk.sdkutils.statistic.common;

/**
 * Settings a statistics request may carry.
 */
public class StatisticConfig {
}
