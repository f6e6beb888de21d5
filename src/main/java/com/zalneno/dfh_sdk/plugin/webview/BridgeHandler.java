package com.zalneno.dfh_sdk.plugin.webview;

/**
 * Handles a message the page sends over the bridge and answers through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
