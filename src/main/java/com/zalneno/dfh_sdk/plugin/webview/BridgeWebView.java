/*
 * A WebView that exchanges JSON messages with its page's bridge script. dispatchMessage escapes a
 * message into a script call and runs it on the main thread. flushMessages runs the fetch script
 * and stores a callback under its function name; handleReturnUrl later finds that callback from
 * the page's return url and passes it the queued messages. Each fetched message is either an
 * answer, matched by response id to a waiting callback, or a call, routed to a named handler or
 * the default one. A call gets a callback that queues the reply; replies collect in the startup
 * list while it is non-null and go straight to the page once it is null.
 */
package com.zalneno.dfh_sdk.plugin.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a message bridge to its page. The page calls handlers registered with
 * {@link #registerHandler}, or the default handler when it names none. Answers queued before the
 * page has loaded wait in the startup queue until {@link BridgeWebViewClient} delivers them.
 */
public class BridgeWebView extends WebView {

    /**
     * Callbacks waiting for a page answer. handleReturnUrl looks them up by function name and
     * flushMessages by response id, and each one is removed after it runs.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Used for calls that carry no handler name; the default one answers with null.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * While this list is non-null, queued replies collect here instead of going to the page.
     */
    private List<Message> startupMessage = new ArrayList<Message>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript has to be enabled for the bridge script and the javascript: urls to run.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this, getContext()));
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A null handler is ignored, and a second handler under the same name replaces the
            // first.
            messageHandlers.put(handlerName, handler);
        }
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Hands a message to the page's bridge script. */
    public void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // The JSON goes inside a single-quoted script string.
        messageJson = messageJson.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // On the main thread the script loads at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            // An answer from another thread is loaded on the main thread, as a web view requires.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /** A page answer: runs the callback waiting under the function name in the url. */
    public void handleReturnUrl(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            // The callback is removed after it runs, so a repeated return url with the same name
            // finds nothing.
            responseCallbacks.remove(functionName);
        }
    }

    /** Asks the page for its queued messages and handles each one. */
    public void flushMessages() {
        // Called off the main thread, this returns without fetching anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list;
                try {
                    // Data that is not a JSON array of objects is dropped, and none of the batch
                    // is handled.
                    list = Message.toArrayList(data);
                } catch (Exception e) {
                    return;
                }
                for (Message m : list) {
                    String responseId = m.getResponseId();
                    // A response id marks the page's answer to a native call; its callback is
                    // removed and run once, and an answer with no waiting callback is ignored.
                    if (!TextUtils.isEmpty(responseId)) {
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    CallBackFunction responseFunction;
                    final String callbackId = m.getCallbackId();
                    // With a callback id, the reply goes back as a message whose response id is
                    // that callback id. Without one, the reply is thrown away.
                    if (!TextUtils.isEmpty(callbackId)) {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Message responseMsg = new Message();
                                responseMsg.setResponseId(callbackId);
                                responseMsg.setResponseData(data);
                                queueMessage(responseMsg);
                            }
                        };
                    } else {
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        };
                    }
                    BridgeHandler handler;
                    if (!TextUtils.isEmpty(m.getHandlerName())) {
                        handler = messageHandlers.get(m.getHandlerName());
                    } else {
                        handler = defaultHandler;
                    }
                    // A name with no registered handler leaves the call unanswered.
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    }
                }
            }
        });
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // The callback is stored under the parsed name, e.g. "_fetchQueue". A second call with the
        // same script replaces a callback that has not been answered yet.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }
}
