/* Stand-in for the Alipay identity-verify SDK (obfuscated name of ServiceFactory/IService). The SDK can't be had
 * here and nobody verifies, so every request ends the way the SDK ends one the user leaves: cancelled (6001). */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    public static final String RESULT_STATUS = "resultStatus";
    public static final String STATUS_CANCELLED = "6001";

    /** build */
    public static a_2 a() {
        return new a_2();
    }

    /** startService: the answer arrives on the main thread, as the SDK's does after its screen closes. */
    public void a(Activity activity, JSONObject request, final com.alipay.mobile.android.verify.sdk.c.a callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> response = new HashMap<>();
                response.put(RESULT_STATUS, STATUS_CANCELLED);
                callback.a(response);
            }
        });
    }
}
