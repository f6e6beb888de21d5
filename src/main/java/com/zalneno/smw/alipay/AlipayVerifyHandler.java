/*
 * Parses a JSON request string from a web page into a JSONObject and passes it with the activity
 * to a_2.a().a. Whatever map that listener receives goes back to the page through the callback as
 * a JSON string.
 */
package com.zalneno.smw.alipay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.a_2;
import com.zalneno.dfh_sdk.plugin.webview.CallBackFunction;
import com.zalneno.dfh_sdk.plugin.webview.IAlipayVerifyHandlerProxy;

import java.util.Map;

public class AlipayVerifyHandler implements IAlipayVerifyHandlerProxy {
    @Override
    public void proxyHandler(Activity mContext, String s, final CallBackFunction callBackFunction) {
        // Removes every backslash so that escaped quotes such as \" become plain quotes before
        // parsing.
        String request = s.replace("\\", "");
        // With a null activity nothing is parsed and the callback never fires.
        if (mContext != null) {
            JSONObject jsonObject = JSONObject.parseObject(request);
            a_2.a().a(mContext, jsonObject, new com.alipay.mobile.android.verify.sdk.c.a() {
                @Override
                public void a(Map<String, String> map) {
                    callBackFunction.onCallBack(JSON.toJSONString(map));
                }
            });
        }
    }
}
