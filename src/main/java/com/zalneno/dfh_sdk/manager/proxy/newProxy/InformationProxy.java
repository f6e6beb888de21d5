/*
 * Fetches a site's news channels and a channel's news list by HTTP GET and hands typed lists to
 * caller callbacks. getInstance keeps one shared proxy, and mAgent is created in initialize, which
 * must have run before either fetch method is used. Each fetch copies request fields into a
 * parameter map and sends it through InformationAgent to the news path under CityConfig's server
 * URL. The reply goes to a ListReply, which parses the body with Gson and calls either onList with
 * the list or onFailed with the status code.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsChannelRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻资讯（频道、列表）业务代理
 */
public class InformationProxy extends BaseProxy {

    private static InformationProxy sInstance;
    private InformationAgent mAgent;

    public interface NewsChannelListCallback {
        void onSuccess(List<NewsChannelResponse> channels);

        void onFailed(int errorCode);
    }

    public interface NewsListCallback {
        void onSuccess(List<NewsListResponse> newsList);

        void onFailed(int errorCode);
    }

    /**
     * Creation is lazy and synchronized. The first caller's Context is the one kept, and later
     * calls ignore their argument and get the same instance.
     */
    public static synchronized InformationProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InformationProxy(context);
        }
        return sInstance;
    }

    private InformationProxy(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void initialize() {
        // This is the only place mAgent is assigned, and both fetch methods use it directly, so
        // calling them before this runs throws NullPointerException.
        mAgent = new InformationAgent();
    }

    /**
     * 站点的新闻频道
     */
    public void getNewsChannelList(NewsChannelRequest request, final NewsChannelListCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request must not be null, because getSiteId is called on it directly. A null site id
        // is still put into the map.
        params.put("siteId", request.getSiteId());
        // The anonymous TypeToken subclass keeps the generic List<NewsChannelResponse> type, so
        // Gson builds elements of that class rather than maps.
        mAgent.get("getNewsChannelList", params, new ListReply<NewsChannelResponse>(
                new TypeToken<List<NewsChannelResponse>>() {
                }.getType()) {
            @Override
            void onList(List<NewsChannelResponse> list) {
                callback.onSuccess(list);
            }

            @Override
            void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 频道下的新闻列表
     */
    public void getNewsList(NewsListRequest request, final NewsListCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", request.getSiteId());
        params.put("channelId", request.getChannelId());
        // Paging values go out exactly as the request returns them, with no range check here.
        params.put("pageNo", request.getPageNo());
        params.put("pageSize", request.getPageSize());
        params.put("topFlag", request.getTopFlag());
        // This uses the same reply pattern as the channel request, with the type token naming
        // NewsListResponse.
        mAgent.get("getNewsList", params, new ListReply<NewsListResponse>(
                new TypeToken<List<NewsListResponse>>() {
                }.getType()) {
            @Override
            void onList(List<NewsListResponse> list) {
                callback.onSuccess(list);
            }

            @Override
            void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 200且body可解析为列表时交出列表，否则交出状态码
     */
    private abstract static class ListReply<T> implements BaseAgent.AgentCallback {
        /**
         * This is the full generic list type given to Gson. A raw List type would give map
         * elements instead of T.
         */
        private final Type type;

        ListReply(Type type) {
            this.type = type;
        }

        abstract void onList(List<T> list);

        abstract void onFailed(int code);

        @Override
        public void onObjectReceived(int code, String response) {
            List<T> list = null;
            // The body is parsed only for code 200 and a non-null body. Any other code goes
            // straight to onFailed with that code.
            if (code == 200 && response != null) {
                try {
                    list = new Gson().fromJson(response, type);
                } catch (RuntimeException e) {
                    // A body that is a JSON object or malformed text makes Gson throw a
                    // RuntimeException, which is caught and treated like a missing list.
                    list = null;
                }
            }
            // Example: code 200 with body "[]" gives an empty list, which still goes to onList.
            // Body "null" makes Gson return null, which ends in onFailed(200).
            if (list != null) {
                onList(list);
            } else {
                // The raw code is passed on, so onFailed(200) means the body arrived but could not
                // be read as a list.
                onFailed(code);
            }
        }
    }

    private static class InformationAgent extends BaseAgent {
        void get(String action, HashMap<String, Object> params, AgentCallback callback) {
            // The URL is the server URL, then "news/", then the action. For example, getNewsList
            // gives the server URL followed by news/getNewsList.
            sendGetRequest(CityConfig.getServerUrl() + "news/" + action, params, callback, null);
        }
    }
}
