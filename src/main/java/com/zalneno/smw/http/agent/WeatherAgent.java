/*
 * Posts a weather query through sendSimplePostRequest, adding a fixed endpoint code to the base
 * URL from ServerUrls. The reply goes to a string callback. The nested creator parses object
 * responses with parseDefault.
 */
package com.zalneno.smw.http.agent;

import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.smw.config.ServerUrls;

import java.util.HashMap;

import org.json.JSONObject;

public class WeatherAgent extends BaseAgent {

    public WeatherAgent() {
        mRestCreator = new WeatherRestCreator();
    }

    /**
     * 天气-查询天气信息
     */
    public void fetchWeather(HashMap<String, Object> params, final AgentStringCallback callback) {
        String target = ServerUrls.getWeatherUrl() + "CW0201";
        sendSimplePostRequest(target, params, callback, 1, null);
    }

    private class WeatherRestCreator extends RestCreator {
        protected WeatherRestCreator() {
            super();
        }
        @Override
        protected JSONObject parseResponseStr(String response, int extraType) {
            return parseDefault(response);
        }
    }
}
