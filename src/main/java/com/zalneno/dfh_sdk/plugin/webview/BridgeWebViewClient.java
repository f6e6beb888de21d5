/*
 * Routes navigation and page events of a BridgeWebView. URLs that match the bridge prefixes are
 * decoded and passed to the view's handleReturnUrl or flushMessages. Other matched schemes are
 * either dropped or opened in another app through an Intent. When a page finishes, the client
 * injects a local script, then dispatches the startup messages queued on the view and clears that
 * queue. The String overload of shouldOverrideUrlLoading applies every rule, while the request
 * overload applies only the two bridge prefixes.
 */
package com.zalneno.dfh_sdk.plugin.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.dfh_sdk.StringLookup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The bridge view whose message queue and return-URL handling this client drives; context is
     * used only to start activities for external links.
     */
    private BridgeWebView webView;
    private Context context;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Decoding comes before the prefix tests, so matching and the bridge callbacks see the
            // decoded URL; if the charset is unsupported, the raw URL is kept.
            url = URLDecoder.decode(url, StringLookup.lookup(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The first matching branch wins, so branch order matters; returning true stops the
        // WebView from loading the URL itself.
        if (url.startsWith(StringLookup.lookup(""))) {
            webView.handleReturnUrl(url);
            return true;
        } else if (url.startsWith(StringLookup.lookup(""))) {
            webView.flushMessages();
            return true;
        } else if (url.startsWith(StringLookup.lookup(""))) {
            // This prefix is consumed with no action, so the navigation is simply dropped.
            return true;
        } else if (url.startsWith(StringLookup.lookup("")) || url.startsWith(StringLookup.lookup(""))) {
            // If no activity can handle the Intent, the exception is swallowed and true is still
            // returned, so the page stays where it is.
            Intent intent = new Intent(StringLookup.lookup(""), Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app handles the link; the page stays
            }
            return true;
        } else if (url.contains(StringLookup.lookup(""))) {
            // Unlike the other branches, any failure here returns false, which lets the WebView
            // try the URL itself; on success the current page is reloaded.
            try {
                Intent intent = new Intent(StringLookup.lookup(""), Uri.parse(url));
                intent.addCategory(StringLookup.lookup(""));
                context.startActivity(intent);
                view.reload();
                return true;
            } catch (Exception ee) {
                return false;
            }
        } else if (url.contains(StringLookup.lookup(""))) {
            Intent intent = new Intent(StringLookup.lookup(""), Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app handles the link; the page stays
            }
            return true;
        } else if (url.contains(StringLookup.lookup(""))) {
            Intent intent = new Intent(StringLookup.lookup(""), Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app handles the link; the page stays
            }
            return true;
        } else {
            // URLs that match no rule get the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // On N and later only the two bridge prefixes are intercepted here; the external-app rules
        // of the String overload are not applied on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                url = URLDecoder.decode(url, StringLookup.lookup(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith(StringLookup.lookup(""))) {
                webView.handleReturnUrl(url);
                return true;
            } else if (url.startsWith(StringLookup.lookup(""))) {
                webView.flushMessages();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The looked-up script path is checked for null before the script is injected into the
        // page.
        if (StringLookup.lookup("") != null) {
            BridgeUtil.webViewLoadLocalJs(view, StringLookup.lookup(""));
        }

        // 页面加载完成后分发启动时缓存的消息
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Clearing the list after the loop keeps later page loads from dispatching the same
            // startup messages again.
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // 证书错误时交由默认处理（取消加载）
        super.onReceivedSslError(view, handler, error);

    }


}
