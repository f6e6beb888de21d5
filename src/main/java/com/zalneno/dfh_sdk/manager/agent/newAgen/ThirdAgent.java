/*
 * Calls the server's third/ endpoints through the newAgen base agent. getSign, getServiceSetInfo
 * and getOrderList are GETs that forward params, callback and headers. deleteOrder is a DELETE
 * sent with params and callback only.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 第三方服务请求中介
 */
public class ThirdAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "third/" + action;
    }

    public void getSign(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getSign"), params, callback, headers);
    }

    public void getServiceSetInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getServiceSetInfo"), params, callback, headers);
    }

    public void getOrderList(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getOrderList"), params, callback, headers);
    }

    public void deleteOrder(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendDeleteRequest(url("deleteOrder"), params, callback);
    }
}
