/*
 * Maps payment operations onto the server's pay/ endpoints through the newAgen base agent. Each
 * method forwards the caller's params, callback and headers unchanged to the base agent. Only
 * cherckAcountInfo and cherckPasswordInfo use GET; every other method, cherkDetail included, uses
 * POST.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 支付请求中介
 */
public class PayAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "pay/" + action;
    }

    public void getPayCharge(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("getPayCharge"), params, callback, headers);
    }

    public void thirdpayCharge(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("thirdpayCharge"), params, callback, headers);
    }

    /**
     * alipayNotify and weixinNotify post to two separate routes with the same argument shape.
     * Which one is called decides which server handler receives the params.
     */
    public void alipayNotify(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("alipayNotify"), params, callback, headers);
    }

    public void weixinNotify(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("weixinNotify"), params, callback, headers);
    }

    /**
     * This read and the next one are the only GETs in this class. Switching either to
     * sendPostRequest would change how the server receives its params.
     */
    public void cherckAcountInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("cherckAcountInfo"), params, callback, headers);
    }

    public void cherckPasswordInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("cherckPasswordInfo"), params, callback, headers);
    }

    public void cherkDetail(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("cherkDetail"), params, callback, headers);
    }

    /**
     * findPayPWrod and setPayPWrod are the server route names as written. Changing their spelling
     * here changes the address called.
     */
    public void findPayPWrod(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("findPayPWrod"), params, callback, headers);
    }

    public void setPayPWrod(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("setPayPWrod"), params, callback, headers);
    }

    public void sendDepositeAmount(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("sendDepositeAmount"), params, callback, headers);
    }

    public void sendWithDrawAmount(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("sendWithDrawAmount"), params, callback, headers);
    }
}
