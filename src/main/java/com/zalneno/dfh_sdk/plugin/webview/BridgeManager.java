/*
 * Registers the named handlers that a page on one screen can call through a BridgeWebView. init
 * registers "alipayVerify" and "share" for any activity. It adds four more (access ticket,
 * location, camera, title) only when the activity is a WebViewActivity, and that activity answers
 * through the callback it is given. The Alipay check goes through a proxy held in a static field,
 * so the app has to set it before a page calls it.
 */
package com.zalneno.dfh_sdk.plugin.webview;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;

import org.json.JSONObject;

/**
 * Registers the native functions a page may call over the bridge of a web view screen.
 */
public class BridgeManager {

    /**
     * The proxy is shared by every screen; while it is null, "alipayVerify" calls are dropped and
     * the page gets no answer.
     */
    private static IAlipayVerifyHandlerProxy alipayVerifyHandlerProxy;

    /** The app's Alipay identity check, run for "alipayVerify" calls. */
    public static void setAlipayVerifyHandlerProxy(IAlipayVerifyHandlerProxy proxy) {
        alipayVerifyHandlerProxy = proxy;
    }

    public static void init(BridgeWebView webView, final FragmentActivity activity) {
        webView.registerHandler("alipayVerify", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (alipayVerifyHandlerProxy != null) {
                    // The proxy receives the data and the callback, and answering the page is left
                    // to it.
                    alipayVerifyHandlerProxy.proxyHandler(activity, data, function);
                }
            }
        });
        // {"title","url","content","image"}: opens the share board with that content.
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json;
                try {
                    json = new JSONObject(data);
                } catch (Exception e) {
                    // Data that is not a JSON object is answered at once with null, so the page's
                    // callback still runs.
                    function.onCallBack(null);
                    return;
                }
                CustomShareBoard shareBoard = new CustomShareBoard(activity, true);
                shareBoard.setAllowOutContent(true);
                // optString returns an empty string for any missing key, so the board always gets
                // four non-null strings.
                shareBoard.setSharedContent(json.optString("title"), json.optString("url"),
                        json.optString("content"), json.optString("image"));
                // The board answers the page through this callback.
                shareBoard.setCallbackContext(function);
                shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        // Any other activity gets only the two handlers registered above.
        if (!(activity instanceof WebViewActivity)) {
            return;
        }
        final WebViewActivity webActivity = (WebViewActivity) activity;
        webView.registerHandler("getAccessTicket", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // This handler and the two after it hand the callback to the activity before
                // starting the work, because the activity answers through that callback later.
                webActivity.setFunction(function);
                webActivity.getAccessTicket();
            }
        });
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webActivity.setFunction(function);
                webActivity.getLocation();
            }
        });
        // data is the kind of answer wanted: see WebViewActivity.onActivityResult.
        webView.registerHandler("toCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webActivity.setFunction(function);
                webActivity.toCamera(data);
            }
        });
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is plain text that becomes the screen title, and the page is answered
                // at once with null.
                webActivity.getTitleText().setText(data);
                function.onCallBack(null);
            }
        });
    }
}
