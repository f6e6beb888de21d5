/*
 * Calls the server's auditor/ endpoints through the newAgen base agent. getVerifyContent sends a
 * GET and sendVerifyContent a POST; both forward the caller's params, callback and headers
 * unchanged.
 */
package com.zalneno.dfh_sdk.manager.agent.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;

import java.util.HashMap;

/**
 * 审核验证请求中介
 */
public class AuditorVerifyAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "auditor/" + action;
    }

    public void getVerifyContent(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendGetRequest(url("getVerifyContent"), params, callback, headers);
    }

    public void sendVerifyContent(HashMap<String, Object> params, AgentCallback callback, ContentValues headers) {
        sendPostRequest(url("sendVerifyContent"), params, callback, headers);
    }
}
