package com.zalneno.dfh_sdk.plugin.webview;

/**
 * Handles the page's messages that name no handler: it answers with no data, so the page's
 * callback still runs.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
