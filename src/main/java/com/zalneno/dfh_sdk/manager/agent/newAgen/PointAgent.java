/*
 * Calls the server's point/ endpoints through the newAgen base agent. The four lookups (city list,
 * by site id, detail and status) go out as GETs, and productPoint as a POST. Each forwards params,
 * callback and headers unchanged.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 网点请求中介
 */
public class PointAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "point/" + action;
    }

    public void getCityPointsList(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getCityPointsList"), params, callback, headers);
    }

    public void getPointBySiteid(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getPointBySiteid"), params, callback, headers);
    }

    public void getPointDetail(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getPointDetail"), params, callback, headers);
    }

    public void getPointStatus(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getPointStatus"), params, callback, headers);
    }

    public void productPoint(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("productPoint"), params, callback, headers);
    }
}
