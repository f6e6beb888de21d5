/*
 * Sends HTTP requests through one shared client and reports each result to a callback. The GET and
 * POST methods pick an app id and key (the CityConfig values unless otherHeaders overrides them),
 * sign the content with DataUtil.signRequest, add headers and pass the request to executeRequest,
 * while DELETE is passed on unsigned. executeRequest wraps the request in an HttpRequestRunnable
 * and submits it to the base class thread pool. The runnable adds itself to the shared requests
 * list, runs the call on the worker thread, retries on 503, then removes itself and calls back on
 * that thread. abortAllRequests aborts the listed tasks, and shutdown drops the singleton.
 */
package com.zalneno.dfh_sdk.utils.httpUtils.newAgen;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.DataUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问客户端
 */
public class CTHttpClient extends CTHttpBase {
    /**
     * Created lazily by getInstance and reset to null by shutdown, so the next getInstance after a
     * shutdown builds a new client.
     */
    private static CTHttpClient instance = null;
    private static final String TAG = StringLookup.decode("");
    /**
     * 当前请求队列
     */
    private ArrayList<HttpRequestRunnable> requests;

    /**
     * Private so that instances only come from getInstance; the requests list exists before any
     * task can call addRequest on it.
     */
    private CTHttpClient() {
        super();
        requests = new ArrayList<HttpRequestRunnable>();
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static synchronized CTHttpClient getInstance() {
        // The method is synchronized, so two threads making the first call at the same time still
        // get one shared instance.
        if (instance == null) {
            instance = new CTHttpClient();
        }
        return instance;
    }

    /**
     * 执行一个Http Delete请求
     * <p/>
     * 通过传入请求url和发送请求内容，调用底层实现方法
     *
     * @param url              请求地址
     * @param content          发送内容
     * @param responseCallback 处理请求结果的回调函数
     */
    public Future<?> executeDeleteRequest(String url, String content,
                                          ResponseCallback responseCallback) {
        // Unlike the GET and POST paths, no signature, app id or extra headers are added here.
        HttpRequestBase httpDelete = buildDeleteRequest(url, content);
        return executeRequest(httpDelete, responseCallback);
    }

    /**
     * 执行一个Http post请求
     * <p/>
     * 通过传入请求url和发送请求内容，调用底层实现方法
     *
     * @param url              请求地址
     * @param content          发送内容
     * @param responseCallback 处理请求结果的回调函数
     */
    public Future<?> executePostRequest(String url, String content, ContentValues otherHeaders,
                                        ResponseCallback responseCallback) {
        LogUtil.logD(TAG, StringLookup.decode("") + url);
        HttpPost httpPost = buildPostRequest(url, content);
        String APP_KEY_tmp = CityConfig.APP_KEY;
        String APP_ID_tmp = CityConfig.APP_ID;
        // The app key and id from otherHeaders replace the CityConfig pair only when the checked
        // entries are non-null; otherwise the config values are used for both signing and the app
        // id header.
        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null
                && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            APP_KEY_tmp = otherHeaders.getAsString(StringLookup.decode(""));
            APP_ID_tmp = otherHeaders.getAsString(StringLookup.decode(""));
        }
        // If signing throws, the exception is only printed and the request is still sent, with
        // this initial value in the signature header.
        String signature = "";
        //请求签名
        try {
            signature = DataUtil.signRequest(APP_ID_tmp, content, APP_KEY_tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The optional extra header is copied only when otherHeaders holds a value for it.
        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            httpPost.addHeader(StringLookup.decode(""), otherHeaders.getAsString(StringLookup.decode("")));
        }
        // The app id header carries the same id that the signature was computed with, so the pair
        // stays consistent whichever source supplied it.
        httpPost.addHeader(StringLookup.decode(""), APP_ID_tmp);
        httpPost.addHeader(StringLookup.decode(""), signature);
        // Returns the task's Future, or null when executeRequest rejects the request.
        return executeRequest(httpPost, responseCallback);

    }

    /**
     * 执行一个Http get请求
     * <p/>
     * 通过传入请求url和发送请求内容，调用底层实现方法
     *
     * @param url              请求地址
     * @param content          发送内容
     * @param responseCallback 处理请求结果的回调函数
     * @param otherHeaders     附加请求头
     */
    public Future<?> executeGetRequest(String url, String content, ContentValues otherHeaders,
                                       ResponseCallback responseCallback) {
        LogUtil.logD(TAG, StringLookup.decode("") + url);
        // buildGetRequest takes only the url, so content is used for the signature but is not sent
        // with the request.
        HttpGet httpGet = buildGetRequest(url);
        String APP_KEY_tmp = CityConfig.APP_KEY;
        String APP_ID_tmp = CityConfig.APP_ID;
        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null
                && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            APP_KEY_tmp = otherHeaders.getAsString(StringLookup.decode(""));
            APP_ID_tmp = otherHeaders.getAsString(StringLookup.decode(""));
        }
        String signature = "";
        //请求签名
        try {
            signature = DataUtil.signRequest(APP_ID_tmp, content, APP_KEY_tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            httpGet.addHeader(StringLookup.decode(""), otherHeaders.getAsString(StringLookup.decode("")));
        }
        httpGet.addHeader(StringLookup.decode(""), APP_ID_tmp);
        httpGet.addHeader(StringLookup.decode(""), signature);
        return executeRequest(httpGet, responseCallback);
    }

    /**
     * 执行一个Http post请求(body为null)
     * <p/>
     * 通过传入请求url和发送请求内容，调用底层实现方法
     *
     * @param url              请求地址
     * @param responseCallback 处理请求结果的回调函数
     */
    public Future<?> executeSimplePostRequest(String url, String content, ContentValues otherHeaders,
                                              ResponseCallback responseCallback) {
        LogUtil.logD(TAG, StringLookup.decode("") + url);
        // The request has no body, but content is still passed to signRequest, so the signature
        // covers content that is not transmitted.
        HttpPost httpPost = buildPostRequestNoBody(url);
        String APP_KEY_tmp = CityConfig.APP_KEY;
        String APP_ID_tmp = CityConfig.APP_ID;
        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null
                && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            APP_KEY_tmp = otherHeaders.getAsString(StringLookup.decode(""));
            APP_ID_tmp = otherHeaders.getAsString(StringLookup.decode(""));
        }
        String signature = "";
        //请求签名
        try {
            signature = DataUtil.signRequest(APP_ID_tmp, content, APP_KEY_tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (otherHeaders != null && otherHeaders.getAsString(StringLookup.decode("")) != null) {
            httpPost.addHeader(StringLookup.decode(""), otherHeaders.getAsString(StringLookup.decode("")));
        }
        httpPost.addHeader(StringLookup.decode(""), APP_ID_tmp);
        httpPost.addHeader(StringLookup.decode(""), signature);

        return executeRequest(httpPost, responseCallback);
    }

    /**
     * 执行一个Http请求
     * <p/>
     * 在子线程中请求网络，并在该线程中回调请求结果
     *
     * @param request          请求参数
     * @param responseCallback 处理请求结果的回调函数
     */
    private Future<?> executeRequest(HttpRequestBase request,
                                     ResponseCallback responseCallback) {
        // A null request or callback is logged and nothing is submitted; the caller gets null and
        // the callback is never invoked.
        if (request == null || responseCallback == null) {
            LogUtil.logD(TAG, StringLookup.decode(""));
            return null;
        }
        HttpRequestRunnable task = new HttpRequestRunnable(request,
                responseCallback);
        // The Future from the thread pool goes to trackFuture before it is returned to the caller.
        Future<?> future = threadPool.executeNetWorkTask(task);
        trackFuture(future);
        return future;
    }

    /**
     * 发送http请求实体
     */
    class HttpRequestRunnable implements Runnable {
        /**
         * 普通重试的次数
         */
        private int retryCount = 0;
        /**
         * 服务器过载重试的次数
         */
        private int busyRetryCount = 0;
        /**
         * 下次重试要延时的毫秒数
         */
        private int retryDelayMs = 0;

        /**
         * Set by abortRequest from another thread and checked both before a retry and again after
         * the retry wait, so an aborted task reports its last result instead of resending.
         */
        private boolean aborted = false;

        private HttpRequestBase request;
        private ResponseCallback callback;

        public HttpRequestRunnable(HttpRequestBase request,
                                   ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * 取消请求任务
         */
        public void abortRequest() {
            // Sets the flag first, aborts the underlying request, then wakes a pending retry wait
            // so the worker notices the abort without sleeping out the full delay.
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
            aborted = true;
            request.abort();
            // notify must be called while holding this object's monitor; it ends the timed wait in
            // run early.
            synchronized (this) {
                // Clear the wait state
                this.notify();
            }

        }

        @Override
        public void run() {
            // addRequest skips duplicates, so the recursive run() of a retry does not add the same
            // task twice.
            addRequest(this);
            // Stays -1 with null content after a protocol or parse exception; an IOException sets
            // 600 instead, so the callback can tell these failures from real HTTP codes.
            int respCode = -1;
            String respContent = null;
            // Reset on every attempt; only a 503 below sets it to a nonzero delay.
            retryDelayMs = 0;
            try {
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
                HttpResponse response = httpClient.execute(request);
                respCode = response.getStatusLine().getStatusCode();
                respContent = EntityUtils.toString(response.getEntity(), StringLookup.decode(""));
            } catch (ClientProtocolException e) {
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
            } catch (ParseException e) {
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
            } catch (IOException e) {
                // Connection lost
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + e.toString());
                respCode = 600;
            } finally {
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + respCode);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + respContent);

                // cantRetry starts true and is cleared once either counter reaches 4; a retry
                // needs it to still be true.
                boolean cantRetry = true;
                boolean doRetry = false;
                // Only a 503 triggers a retry, and the wait grows by 5 s per busy retry: 5000 ms
                // after the first 503, then 10000 and 15000; on the fourth 503 busyRetryCount is
                // 4, so the callback receives 503 after four attempts and 30 s of waiting.
                if (respCode == 503) {
                    doRetry = true;
                    busyRetryCount++;
                    retryDelayMs = busyRetryCount * 1000 * 5;
                }

                // Runs after every attempt and closes pooled connections that have been idle for
                // more than 180 seconds.
                httpClient.getConnectionManager().closeIdleConnections(180,
                        TimeUnit.SECONDS);// 释放闲置超时 （3分钟）的连接
                if (busyRetryCount >= 4 || retryCount >= 4) {
                    cantRetry = false;
                }
                if (doRetry && cantRetry && !aborted) {
                    LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
                    if (retryDelayMs > 0) {
                        LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + (retryDelayMs / 1000) + StringLookup.decode(""));
                        try {
                            synchronized (this) {
                                // A timed wait that abortRequest's notify can cut short; an
                                // interrupt is only logged and the flow continues to the abort
                                // check.
                                this.wait(retryDelayMs);
                            }
                        } catch (InterruptedException e) {
                            LogUtil.logD(StringLookup.decode(""), e.toString());
                        }
                    }
                    if (!aborted) {
                        // The retry reruns the same request object on the same worker thread by
                        // recursion, adding one stack frame per retry, which the counter limit
                        // keeps bounded.
                        run();
                    } else {
                        // An abort during the wait still delivers the last status code and content
                        // to the callback.
                        removeRequest(this);
                        callback.onResponse(respCode, respContent);
                    }
                } else {
                    // Removal comes before the callback, so while the callback runs the list holds
                    // only unfinished tasks.
                    removeRequest(this);
                    callback.onResponse(respCode, respContent);
                }
            }
        }
    }

    /**
     * Called on the pool's worker thread with the final status code and body, or with -1 or 600
     * and null content when no response was read.
     */
    public interface ResponseCallback {
        /**
         * 处理请求的返回结果
         *
         * @param code    返回码
         * @param content 返回的内容
         */
        public void onResponse(int code, String content);
    }

    /**
     * Locks the list itself, the same lock addRequest and abortAllRequests use; removing a task
     * that is not listed does nothing.
     */
    private void removeRequest(HttpRequestRunnable request) {
        synchronized (requests) {
            if (requests.contains(request)) {
                requests.remove(request);
            }
        }
    }

    /**
     * Called at the start of run, so a task that is queued but not yet running is not in the list.
     */
    private void addRequest(HttpRequestRunnable request) {
        synchronized (requests) {
            if (!requests.contains(request)) {
                requests.add(request);
            }
        }
    }

    /**
     * 取消当前队列中的请求
     * <p/>
     */
    public void abortAllRequests() {
        synchronized (requests) {
            // Each abort happens while the list is locked, and abortRequest does not touch the
            // list, so the loop is not disturbed; workers finishing meanwhile block in
            // removeRequest until clear completes.
            for (int i = requests.size() - 1; i >= 0; i--) {
                HttpRequestRunnable request = requests.get(i);
                if (request != null) {
                    // 取消该次请求
                    request.abortRequest();
                }
            }
            // Clearing drops the aborted tasks at once, so their later removeRequest calls find
            // nothing to remove.
            requests.clear();
        }
    }

    /**
     * 停止任务
     */
    @Override
    public void shutdown() {
        // After the base class shuts down, the singleton is cleared so that getInstance returns a
        // new client instead of the stopped one.
        super.shutdown();
        instance = null;
    }

}
