package com.zalneno.dfh_sdk.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.WebViewClient;

import com.zalneno.smw.app.AppTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Messages between native code and the page, through the web view client the bridge installs. */
@RunWith(AppTestRunner.class)
public class BridgeMessagesTest {
    /**
     * Every answer to the page must begin with this prefix, and messageToPage strips it before
     * parsing.
     */
    private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private BridgeWebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        // The client is taken from the shadow after construction, so it is the one the
        // BridgeWebView constructor installed.
        client = Shadows.shadowOf(webView).getWebViewClient();
    }

    private String lastLoaded() {
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    /** Undoes the script-string escaping of a message handed to the page. */
    private JSONObject messageToPage() throws Exception {
        String js = lastLoaded();
        assertTrue(js, js.startsWith(TO_PAGE) && js.endsWith("');"));
        // Keeps only the quoted literal between the prefix and the three-character "');" suffix;
        // for example "...('{\"a\":1}');" leaves {\"a\":1}.
        String literal = js.substring(TO_PAGE.length(), js.length() - 3);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash is dropped and the character after it is kept as is, with ++i skipping
            // past it, so \' becomes ' and \\ becomes \.
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBack() throws Exception {
        webView.registerHandler("echo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(data + "!");
            }
        });
        // Reports the page as finished before any traffic, as a real load would.
        client.onPageFinished(webView, "http://127.0.0.1/page");

        // flushMessages asks the page for its queue, and the URL below plays the page's return of
        // that queue: one call with a handler name, its data and a callbackId the answer must
        // echo.
        webView.flushMessages();
        client.shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/[{\"handlerName\":\"echo\",\"data\":\"hi\",\"callbackId\":\"cb_7\"}]");
        JSONObject reply = messageToPage();
        // The answer echoes cb_7 as responseId, and the handler turned "hi" into "hi!".
        assertEquals("cb_7", reply.getString("responseId"));
        assertEquals("hi!", reply.getString("responseData"));
    }

    /** A handler that answers later from another thread, as after a request, still reaches the page. */
    @Test
    public void answerFromAnotherThreadReachesThePage() throws Exception {
        webView.registerHandler("later", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // The callback runs on a worker thread, and join makes the handler return only
                // after that callback has been made.
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        function.onCallBack(data);
                    }
                });
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        client.onPageFinished(webView, "http://127.0.0.1/page");

        webView.flushMessages();
        client.shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/[{\"handlerName\":\"later\",\"data\":\"hi\",\"callbackId\":\"cb_8\"}]");
        // Runs anything the off-thread callback queued on the main looper; the reply is expected
        // to be loaded only after this.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cb_8", messageToPage().getString("responseId"));
    }
}
