/*
 * Sends a liveness check to auth/verifyAlive through ProxyAgent and relays the outcome. The
 * request carries the name, ID code and photo from the request object plus the stored login
 * ticket. On success the reply body text is passed on. A business failure passes the rtnCode, and
 * a transport or unparseable-reply failure passes the HTTP status as text, for example "500".
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyAliveRequest;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.HashMap;

/**
 * 身份认证（活体核验）业务代理
 */
public class AuthProxy {

    private static AuthProxy sInstance;
    private final Context mContext;
    private final ProxyAgent mAgent = new ProxyAgent("auth");

    private AuthProxy(Context context) {
        // The application context is kept where it is available, so the singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthProxy(context);
        }
        return sInstance;
    }

    public interface verifyAliveCallback {
        void onSuccess(String result);

        void onFailed(String errorCode);
    }

    /**
     * 以姓名、身份证号和现场照片核验本人
     */
    public void verifyAlive(VerifyAliveRequest request, final verifyAliveCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", request.getName());
        params.put("idCode", request.getIdCode());
        params.put("photo", request.getPhoto());
        // The ticket is read from SharedPreferences when the call is made, so it reflects the
        // latest saveTicket.
        params.put("accessTicket", SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
        mAgent.post("verifyAlive", params, new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(body);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }
}
