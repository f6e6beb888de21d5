/*
 * Holds the url scheme and script templates the bridge uses, and pulls function names and data out
 * of them. The page answers native code by loading return urls, which getFunctionFromReturnUrl and
 * getDataFromReturnUrl split apart. parseFunctionName turns a fetch script into the same name, so
 * a callback stored under one can be found from the other. webViewLoadLocalJs runs a script read
 * from the app's assets.
 */
package com.zalneno.dfh_sdk.plugin.webview;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Addresses and scripts of the bridge. The page answers by loading
 * {@code yy://return/<function>/<data>}; native code calls the page's
 * {@code WebViewJavascriptBridge} object.
 */
public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String SPLIT_MARK = "/";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String JS_BRIDGE_PREFIX = JAVASCRIPT_STR + "WebViewJavascriptBridge.";
    /**
     * The %s is filled with the message JSON, which BridgeWebView escapes so it can sit inside the
     * single quotes.
     */
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = JS_BRIDGE_PREFIX + "_handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = JS_BRIDGE_PREFIX + "_fetchQueue();";

    /** The page function a script calls, e.g. "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        // For example, "javascript:WebViewJavascriptBridge._fetchQueue();" loses its prefix and
        // then "();", leaving "_fetchQueue", the name the page's return url carries.
        return jsUrl.replace(JS_BRIDGE_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] functionAndData = temp.split(SPLIT_MARK);
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }

    public static String getDataFromReturnUrl(String url) {
        // Fetch-queue data is everything after the prefix, including any slashes inside it.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, "");
        }
        String temp = url.replace(YY_RETURN_DATA, "");
        int split = temp.indexOf(SPLIT_MARK);
        if (split >= 0) {
            // Otherwise the data is all the text after the first slash, and a remainder with no
            // slash has no data.
            return temp.substring(split + 1);
        }
        return null;
    }

    /** Runs the script of an asset file in the page. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        if (jsContent != null) {
            view.loadUrl(JAVASCRIPT_STR + jsContent);
        }
    }

    static String assetFile2Str(Context c, String path) {
        InputStream in = null;
        try {
            in = c.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The lines are joined without line breaks, so a whole-line // comment would hide
                // all the script after it; such lines are dropped. A comment that follows code on
                // the same line is kept.
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            // Returning null for a missing or unreadable asset makes webViewLoadLocalJs load
            // nothing.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
