/*
 * Posts the caller's params as a JSON body to the server's service/getServiceData address, with
 * extra type 0 and no query parameters.
 */
package com.zalneno.dfh_sdk.manager.agent;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;

import java.util.HashMap;

/**
 * 服务请求中介
 */
public class ServiceAgent extends BaseAgent {

    /**
     * 获取服务数据
     */
    public void getServiceData(AgentCallback callback, HashMap<String, Object> params) {
        sendPostRequest(CityConfig.getServerUrl() + "service/getServiceData", params, callback, 0, null);
    }
}
