/*
 * Calls the server's coupon/ endpoints through the newAgen base agent. getCouponList sends a GET
 * with the caller's params and headers, while deleteCoupon sends a DELETE carrying only params and
 * callback.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 优惠券请求中介
 */
public class CouponAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "coupon/" + action;
    }

    public void getCouponList(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getCouponList"), params, callback, headers);
    }

    public void deleteCoupon(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendDeleteRequest(url("deleteCoupon"), params, callback);
    }
}
