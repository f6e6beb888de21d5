/*
 * Posts weather lookups for a location to public/getWeatherInfo and public/getFiveDaysWeather
 * through ProxyAgent and relays the results. Both methods pass the raw reply body text on success.
 * On failure they pass either the server's rtnCode or the HTTP status as text.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import java.util.HashMap;

/**
 * 公共服务（天气）业务代理；成功时交出应答body
 */
public class PublicServiceProxy {

    private static PublicServiceProxy sInstance;
    private final ProxyAgent mAgent = new ProxyAgent("public");

    private PublicServiceProxy() {
    }

    /**
     * Lazily creates the one instance under the class lock.
     */
    public static synchronized PublicServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PublicServiceProxy();
        }
        return sInstance;
    }

    public interface GetWeatherInfoCallback {
        /**
         * Receives the body, which is a String, typed here as Object.
         */
        void onSuccess(Object weatherInfo);

        void onFailed(String errorCode);
    }

    public interface WeatherInfoCallback {
        void onSuccess(String content);

        void onFailed(String errorCode);
    }

    /**
     * 当天天气
     */
    public void getWeatherInfo(String location, final GetWeatherInfoCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("location", location);
        mAgent.post("getWeatherInfo", params, new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                // The body text goes through unparsed; reading the weather data is left to the
                // caller.
                callback.onSuccess(body);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * 五天天气预报
     */
    public void getFiveDaysWeatherInfos(String location, final WeatherInfoCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("location", location);
        // Same request shape as getWeatherInfo; only the action and the callback type differ.
        mAgent.post("getFiveDaysWeather", params, new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(body);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }
}
