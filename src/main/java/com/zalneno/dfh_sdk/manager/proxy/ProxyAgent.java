/*
 * Shared request helper for the proxy classes of this package. Each instance is bound to one path
 * segment and posts parameter maps to server URL + area + "/" + action. It sorts the JSON reply
 * into success, business failure or transport error for a Reply. TextReply and CodeReply merge the
 * two failure kinds into one fail method, as text or as a number; most proxies forward that to
 * their callers.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 本包各Proxy共用的请求中介：应答头rtnCode为"000000"时交出body，否则交出rtnCode；
 * 非200或应答无法解析时交出状态码
 */
class ProxyAgent extends BaseAgent {

    static final String SUCCESS_CODE = "000000";

    interface Reply {
        void onSuccess(String body);

        void onFailed(String rtnCode, String rtnMsg);

        void onError(int statusCode);
    }

    /**
     * 业务失败交出rtnCode，请求失败交出状态码的文字
     */
    abstract static class TextReply implements Reply {
        /**
         * Receives either the rtnCode text or the HTTP status turned into text, so the two cannot
         * be told apart by type.
         */
        abstract void fail(String errorCode);

        @Override
        public void onFailed(String rtnCode, String rtnMsg) {
            fail(rtnCode);
        }

        @Override
        public void onError(int statusCode) {
            fail(Integer.toString(statusCode));
        }
    }

    /**
     * 业务失败交出数字形式的rtnCode（见toInt），请求失败交出状态码
     */
    abstract static class CodeReply implements Reply {
        abstract void fail(int errorCode);

        @Override
        public void onFailed(String rtnCode, String rtnMsg) {
            // For example, "100001" becomes 100001 and "E01" becomes -1. "000000" never arrives
            // here, because post sends it to onSuccess.
            fail(toInt(rtnCode));
        }

        @Override
        public void onError(int statusCode) {
            fail(statusCode);
        }
    }

    private final String area;

    ProxyAgent(String area) {
        this.area = area;
    }

    void post(String action, HashMap<String, Object> params, final Reply reply) {
        // For example, area "user" and action "login" give getServerUrl() + "user/login"; no
        // separator is added between the server URL and the area.
        sendPostRequest(CityConfig.getServerUrl() + area + "/" + action, params, new AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                // A non-200 status, or no parsed response, goes to onError with the status code.
                if (code != 200 || response == null) {
                    reply.onError(code);
                    return;
                }
                JSONObject head = response.optJSONObject(AgentElements.HEAD);
                // A 200 reply without a head object is also reported through onError, so receivers
                // see 200 as a failure code in this case.
                if (head == null) {
                    reply.onError(code);
                    return;
                }
                String rtnCode = head.optString(AgentElements.RTNCODE);
                if (SUCCESS_CODE.equals(rtnCode)) {
                    // The body is handed on as text: optString renders a nested JSON value as its
                    // JSON text, and gives an empty string when there is no body.
                    reply.onSuccess(response.optString(AgentElements.BODY));
                } else {
                    reply.onFailed(rtnCode, head.optString(AgentElements.RTNMSG));
                }
            }
        }, 0, null);
    }

    /**
     * 数字形式的rtnCode转为int，其他为-1
     */
    static int toInt(String rtnCode) {
        try {
            // Leading zeros are dropped, so "000123" gives 123. Null, empty or non-numeric text
            // throws NumberFormatException and yields -1.
            return Integer.parseInt(rtnCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
