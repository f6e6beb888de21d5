package com.zalneno.dfh_sdk.plugin.webview;

import android.app.Activity;

/**
 * Runs the Alipay identity check a page asks for; the app registers it with BridgeManager.
 */
public interface IAlipayVerifyHandlerProxy {

    void proxyHandler(Activity activity, String data, CallBackFunction callBackFunction);
}
