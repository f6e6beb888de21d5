/*
 * Posts channel, service-list, recommendation, search and traffic queries to service/<action>
 * through ProxyAgent and relays each outcome to a ServiceCallback. Each method builds a flat
 * parameter map and uses the shared reply adapter at the bottom. Success gives the body text. A
 * business failure gives the rtnCode converted by ProxyAgent.toInt, with non-numeric codes
 * becoming -1. A transport or unparseable-reply failure gives the HTTP status.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import java.util.HashMap;

/**
 * 服务（频道、服务列表、推荐、搜索、路况）业务代理；成功时交出应答body
 */
public class ServiceProxy {

    private static ServiceProxy sInstance;
    private final ProxyAgent mAgent = new ProxyAgent("service");

    private ServiceProxy() {
    }

    /**
     * Lazily creates the one instance under the class lock.
     */
    public static synchronized ServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceProxy();
        }
        return sInstance;
    }

    /**
     * errorCode can be a converted rtnCode, -1, or an HTTP status such as 500; nothing tells the
     * caller which kind it is.
     */
    public interface ServiceCallback {
        void onSuccess(String result);

        void onFailed(int errorCode);
    }

    /**
     * 频道信息
     */
    public void getChannelInfo(String timestamp, ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("timestamp", timestamp);
        mAgent.post("getChannelInfo", params, reply(callback));
    }

    /**
     * 频道下的服务列表
     */
    public void getServiceList(String accessTicket, String channelId, String location, String deviceId,
                               ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The ticket is taken as an argument here, as in newSearchService, rather than read from
        // SharedPreferences.
        params.put("accessTicket", accessTicket);
        params.put("channelId", channelId);
        params.put("location", location);
        params.put("deviceId", deviceId);
        mAgent.post("getServiceList", params, reply(callback));
    }

    public void getServiceListByGroupID(String groupId, ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        mAgent.post("getServiceListByGroupId", params, reply(callback));
    }

    public void getMoreServiceList(String serviceType, String siteId, ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceType", serviceType);
        params.put("siteId", siteId);
        mAgent.post("getMoreServiceList", params, reply(callback));
    }

    public void getRecommond(String siteId, String size, ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", siteId);
        params.put("size", size);
        mAgent.post("getRecommend", params, reply(callback));
    }

    public void newSearchService(String accessTicket, String keyword, String siteId, String type,
                                 ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", accessTicket);
        params.put("keyword", keyword);
        params.put("siteId", siteId);
        params.put("type", type);
        mAgent.post("searchService", params, reply(callback));
    }

    /**
     * 路况
     */
    public void getTraffic(String trafficCode, String siteId, ServiceCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("trafficCode", trafficCode);
        params.put("siteId", siteId);
        mAgent.post("getTraffic", params, reply(callback));
    }

    /**
     * One adapter for every method here; as a CodeReply, it delivers failures as integers.
     */
    private static ProxyAgent.Reply reply(final ServiceCallback callback) {
        return new ProxyAgent.CodeReply() {
            @Override
            public void onSuccess(String body) {
                // The body text is passed on unparsed.
                callback.onSuccess(body);
            }

            @Override
            void fail(int errorCode) {
                callback.onFailed(errorCode);
            }
        };
    }
}
