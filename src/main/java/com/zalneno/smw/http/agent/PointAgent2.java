/*
 * Sends the points requests: query the balance, exchange points, list records, and fetch detail.
 * Each public method adds a fixed endpoint code to the points base URL from CityConfig. It then
 * posts the caller's parameter map through the inherited sendPostRequest, with the result going to
 * the given callback. The constructor installs a nested creator that parses every response body
 * with parseDefault, whatever extraType is.
 */
package com.zalneno.smw.http.agent;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class PointAgent2 extends BaseAgent {
    public PointAgent2() {
        mRestCreator = new PointRestCreator();
    }

    /**
     * 积分-查询积分
     */
    public void fetchPoints(HashMap<String, Object> params, final AgentCallback callback) {
        // The URL is the base URL followed directly by the code, so the base URL must already end
        // with its separator.
        String target = CityConfig.getPointUrl50() + "CW0101";
        sendPostRequest(target, params, callback, 1, null);
    }

    /**
     * 积分-积分消费
     */
    public void exchangePoints(HashMap<String, Object> params, final AgentCallback callback) {
        String target = CityConfig.getPointUrl50() + "CW0103";
        sendPostRequest(target, params, callback, 2, null);
    }

    /**
     * 积分-查询积分记录
     */
    public void fetchPointRecords(HashMap<String, Object> params, final AgentCallback callback) {
        String target = CityConfig.getPointUrl50() + "CW0102";
        sendPostRequest(target, params, callback, 0, null);
    }

    /**
     * 积分-查询积分明细
     */
    public void fetchPointDetail(HashMap<String, Object> params, final AgentCallback callback) {
        String target = CityConfig.getPointUrl50() + "CW0104";
        sendPostRequest(target, params, callback, 0, null);
    }

    private class PointRestCreator extends RestCreator {
        protected PointRestCreator() {
            super();
        }

        /**
         * extraType is ignored, so the int passed to sendPostRequest does not change parsing here.
         */
        @Override
        protected JSONObject parseResponseStr(String response, int extraType) {
            return parseDefault(response);
        }
    }
}
