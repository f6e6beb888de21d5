/*
 * Calls the server's shopping/ endpoints through the newAgen base agent. payCommodity posts with
 * the caller's headers, while the two catalogue reads are GETs sent with null headers.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 购物请求中介
 */
public class ShoppingAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "shopping/" + action;
    }

    public void payCommodity(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("payCommodity"), params, callback, headers);
    }

    public void getCommodityTypeList(AgentCallback callback) {
        // An empty map, not null, is passed as params, because the type list takes no arguments.
        sendGetRequest(url("getCommodityTypeList"), new HashMap<String, Object>(), callback, null);
    }

    public void getCommodityList(HashMap<String, Object> params, AgentCallback callback) {
        sendGetRequest(url("getCommodityList"), params, callback, null);
    }
}
