package com.zalneno.dfh_sdk.plugin.webview;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
