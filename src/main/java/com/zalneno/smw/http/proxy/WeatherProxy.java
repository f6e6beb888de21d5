/*
 * A singleton proxy that sends a site id to WeatherAgent and passes the raw reply string to a
 * ResponseListener. Each outcome is posted to a Handler, so the listener runs on that handler's
 * thread, not the network callback's thread. A reply counts as good only with status 200 and a
 * non-empty body. Anything else becomes onError with the status as the code.
 */
package com.zalneno.smw.http.proxy;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.smw.http.agent.WeatherAgent;
import com.zalneno.smw.http.callback.ResponseListener;

import java.util.HashMap;

public class WeatherProxy extends BaseProxy {

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance. On Android that
     * thread must have a Looper, usually the main thread, or construction throws.
     */
    private Handler handler = new Handler();
    private WeatherAgent agent;
    private static WeatherProxy instance;
    private WeatherProxy(Context context) {
        super(context);
        this.mContext = context;
        if (agent == null) {
            agent = new WeatherAgent();
        }
    }

    @Override
    protected void initialize() {

    }

    public static synchronized WeatherProxy getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherProxy(context);
        }
        return instance;
    }

    /**
     * 查询天气信息
     */
    public void fetchWeather(String siteId, final ResponseListener listener) {
        if (agent == null) {
            Log.d("WeatherProxy", "ProfileAgent is null");
            if (listener != null) {
                listener.onError(Integer.toString(702), "ProfileAgent is null");
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // This endpoint uses the lower-case key "siteid", unlike the upper-case keys used for
        // points requests.
        params.put("siteid", siteId);

        agent.fetchWeather(params, new BaseAgent.AgentStringCallback() {
            @Override
            public void onObjectReceived(final int statusCode, final String response) {
                // Posting moves listener calls onto the handler's thread, so UI code in the
                // listener runs there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.isEmpty treats null and "" alike, so an empty 200 reply is
                        // reported as an error with code "200".
                        if (statusCode == 200 && !TextUtils.isEmpty(response)) {
                            if (listener != null) {
                                listener.onResponse(response);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(Integer.toString(statusCode), null);
                            }
                        }
                    }
                });
            }
        });
    }
}
