/*
 * Base class for the older agents. It turns a params map into a request sent through the
 * CTHttpClient singleton, and turns the reply string into what the callback receives.
 * sendPostRequest writes the map as a JSON body and parses the reply with the instance's
 * RestCreator. sendSimplePostRequest instead puts the map in the query string and returns the raw
 * string. appendQuery builds the query string for both, first from the ContentValues, then from
 * the map.
 */
package com.zalneno.dfh_sdk.manager.base;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalneno.dfh_sdk.utils.httpUtils.CTHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求中介基类：把参数发给服务器，把应答交给回调（在网络线程中回调）
 */
public abstract class BaseAgent {

    /**
     * A per-instance parser. A subclass can replace it or override parseResponseStr to parse by
     * extraType, which the default ignores.
     */
    protected RestCreator mRestCreator = new RestCreator();

    public interface AgentCallback {
        /**
         * response is null when the reply was empty or was not a JSON object.
         */
        void onObjectReceived(int code, JSONObject response);
    }

    public interface AgentStringCallback {
        void onObjectReceived(int code, String response);
    }

    /**
     * 应答解析
     */
    public static class RestCreator {
        protected JSONObject parseResponseStr(String response, int extraType) {
            return parseDefault(response);
        }

        protected JSONObject parseDefault(String response) {
            // A null or empty reply yields null rather than an empty object.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            try {
                return new JSONObject(response);
            } catch (JSONException e) {
                // A JSON array or malformed text also yields null, so callbacks must check for
                // null instead of expecting an exception.
                return null;
            }
        }
    }

    /**
     * 以Json报文Post参数，应答解析成JSONObject
     *
     * @param urlParams 附在地址上的参数，可为null
     */
    protected Future<?> sendPostRequest(String url, Map<String, Object> params, final AgentCallback callback,
                                        final int extraType, ContentValues urlParams) {
        // A new Gson is made per call. A null params map serializes as the text null.
        String body = new Gson().toJson(params);
        // Only urlParams go into the address here (params argument null); params travel solely in
        // the body.
        return CTHttpClient.getInstance().executePostRequest(appendQuery(url, urlParams, null), body,
                new CTHttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // With a null callback the request is still sent and the reply is dropped.
                        if (callback != null) {
                            callback.onObjectReceived(code, mRestCreator.parseResponseStr(response, extraType));
                        }
                    }
                });
    }

    /**
     * 参数附在地址上，以无报文体的Post发送，应答原样交给回调
     */
    protected Future<?> sendSimplePostRequest(String url, Map<String, Object> params,
                                              final AgentStringCallback callback, int extraType,
                                              ContentValues urlParams) {
        // Both urlParams and params end up in the query string, urlParams first, and no body is
        // built here.
        return CTHttpClient.getInstance().executeSimplePostRequest(appendQuery(url, urlParams, params),
                new CTHttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        if (callback != null) {
                            callback.onObjectReceived(code, response);
                        }
                    }
                });
    }

    public static String appendQuery(String url, ContentValues values, Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                appendParam(query, entry.getKey(), entry.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                appendParam(query, entry.getKey(), entry.getValue());
            }
        }
        // If both collections are null or empty, or every value is null, the url comes back
        // untouched with no trailing '?'.
        if (query.length() == 0) {
            return url;
        }
        // An address that already holds a '?' gets '&', so its existing query is kept.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static void appendParam(StringBuilder query, String key, Object value) {
        // A null value drops its key too, so no "key=" with an empty value is written.
        if (value == null) {
            return;
        }
        // '&' only separates parameters, so the string never starts or ends with one.
        if (query.length() > 0) {
            query.append('&');
        }
        try {
            query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this branch is not expected to run; it
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
