/*
 * Sends JSON POST, query-string GET and JSON DELETE requests through the CTHttpClient singleton,
 * and adapts its ResponseCallback to the AgentCallback that subclasses receive. Each send method
 * builds the request text, hands it to the client together with a wrapped callback, and returns
 * the client's Future. The wrapper passes on the status code and the raw response text unchanged.
 */
package com.zalneno.dfh_sdk.manager.base.newAgen;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.zalneno.dfh_sdk.utils.httpUtils.newAgen.CTHttpClient;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * 请求中介基类（新接口）：应答原文连同状态码交给回调（在网络线程中回调）
 */
public abstract class BaseAgent {

    public interface AgentCallback {
        void onObjectReceived(int code, String response);
    }

    /**
     * 以Json报文Post参数
     *
     * @param headers 附加请求头，可为null
     */
    protected Future<?> sendPostRequest(String url, Map<String, Object> params, AgentCallback callback,
                                        ContentValues headers) {
        // The params map becomes the JSON request body through a new Gson instance on each call.
        return CTHttpClient.getInstance().executePostRequest(url, new Gson().toJson(params), headers,
                wrap(callback));
    }

    /**
     * 参数附在地址上Get
     */
    protected Future<?> sendGetRequest(String url, Map<String, Object> params, AgentCallback callback,
                                       ContentValues headers) {
        String target = com.zalneno.dfh_sdk.manager.base.BaseAgent.appendQuery(url, null, params);
        int index = target.indexOf('?');
        String query = index < 0 ? "" : target.substring(index + 1);
        return CTHttpClient.getInstance().executeGetRequest(target, query, headers, wrap(callback));
    }

    /**
     * 以Json报文Delete
     */
    protected Future<?> sendDeleteRequest(String url, Map<String, Object> params, AgentCallback callback) {
        return CTHttpClient.getInstance().executeDeleteRequest(url, new Gson().toJson(params), wrap(callback));
    }

    private static CTHttpClient.ResponseCallback wrap(final AgentCallback callback) {
        return new CTHttpClient.ResponseCallback() {
            @Override
            public void onResponse(int code, String content) {
                // A null callback is allowed; the response is then dropped instead of
                // dereferencing null.
                if (callback != null) {
                    callback.onObjectReceived(code, content);
                }
            }
        };
    }
}
