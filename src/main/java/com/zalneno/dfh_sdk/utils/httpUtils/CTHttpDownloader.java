/*
 * Runs HTTP downloads on a pooled worker thread and streams each response body to a
 * caller-supplied callback in chunks. A GET or POST is built by the inherited request helpers and
 * wrapped in an HttpDownloadRunnable. That runnable is submitted to the inherited download pool,
 * and its Future is returned so the caller can cancel it. While running, each runnable registers
 * itself in the shared runnables list so abortAllRequests can reach every in-flight request, and
 * it removes itself before reporting completion. For a 200 status the callback gets onResponse,
 * then progress chunks, then an onDownloadCompleted carrying a result code.
 */
package com.zalneno.dfh_sdk.utils.httpUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Http文件下载工具类
 */
public class CTHttpDownloader extends CTHttpBase {

    private static final String logTag = StringLookup.decode("");
    /**
     * Created lazily by getInstance and cleared by shutdown, so the next getInstance after a
     * shutdown builds a fresh downloader.
     */
    private static CTHttpDownloader instance;
    private final int bufferSize = 4096;
    // /Http任务,当有客户调用中断时使用
    private ArrayList<HttpDownloadRunnable> runnables = new ArrayList<HttpDownloadRunnable>();

    protected CTHttpDownloader() {
    }

    public static synchronized CTHttpDownloader getInstance() {
        if (instance == null) {
            instance = new CTHttpDownloader();
        }
        return instance;
    }

    /**
     * Removes the runnable only if it is present, so a runnable already cleared by
     * abortAllRequests can call this harmlessly.
     */
    private void removeRunnable(HttpDownloadRunnable httpRunnable) {
        synchronized (runnables) {
            if (runnables.contains(httpRunnable)) {
                runnables.remove(httpRunnable);
            }
        }
    }

    /**
     * The contains check keeps one entry per runnable, because every retry re-enters run and calls
     * this again.
     */
    private void addRunnable(HttpDownloadRunnable httpRunnable) {
        synchronized (runnables) {
            if (!runnables.contains(httpRunnable)) {
                runnables.add(httpRunnable);
            }
        }
    }

    /**
     * abortRequest sets aborted before aborting, so an IOException caused by the abort is reported
     * without a retry.
     */
    public void abortAllRequests() {
        synchronized (runnables) {
            HttpDownloadRunnable runnable;
            for (int i = runnables.size() - 1; i >= 0; i--) {
                runnable = runnables.get(i);
                if (runnable != null) {
                    runnable.abortRequest();
                }
            }
            runnables.clear();
        }
    }

    /**
     * @param url
     * @param callback 返回结果 回调结果包括：onRetry、onResponse、
     *                 onDownloadProgressUpdated、onDownloadCompleted
     */
    public Future<?> excuteGetToDownLoad(String url, DownloadResponseCallback callback) {
        return excuteHttpMethodToDownLoad(createGetRequest(url), callback);
    }

    public Future<?> excutePostToDownLoad(String url, String body, DownloadResponseCallback callback) {
        return excuteHttpMethodToDownLoad(createPostRequest(url, body), callback);
    }

    public Future<?> excuteHttpMethodToDownLoad(HttpRequestBase method, DownloadResponseCallback callback) {
        // A null callback schedules nothing and returns null, so callers must handle a null
        // Future.
        if (callback == null) {
            LogUtil.logD(logTag, StringLookup.decode(""));
            return null;
        }

        HttpDownloadRunnable httpDownloadRunnable = new HttpDownloadRunnable(method, callback);
        Future<?> f = threadsPool.executeDownloadTask(httpDownloadRunnable);
        trackTask(f);
        return f;
    }

    @Override
    public void shutdown() {
        // Closes the inherited resources first, then drops the singleton so later callers do not
        // get the shut-down instance.
        super.shutdown();
        instance = null;
    }

    public interface DownloadResponseCallback {
        public void onRetry();

        public void onResponse(Header[] headers);

        /**
         * bytes is the single read buffer reused for every chunk, so only its first length bytes
         * are valid, and they must be copied before returning. total is the Content-Length, or
         * negative when the server sent none.
         */
        public void onDownloadProgressUpdated(byte[] bytes, int length, long total);

        public void onDownloadCompleted(int responseCode);
    }

    /**
     * Http下载线程类
     */
    class HttpDownloadRunnable implements Runnable {

        private HttpRequestBase request;

        /**
         * Counts retries already made. Because retries stop at 3, a request is attempted at most 4
         * times.
         */
        private int retryCount = 0;

        /**
         * Set by abortRequest and checked only when deciding whether to retry after an
         * IOException.
         */
        private boolean aborted = false;

        private DownloadResponseCallback callback;

        public HttpDownloadRunnable(HttpRequestBase r, DownloadResponseCallback cb) {
            request = r;
            callback = cb;
        }

        public void abortRequest() {
            LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
            aborted = true;
            request.abort();
        }

        @Override
        public void run() {
            HttpResponse response = null;
            InputStream responseStream = null;

            // 添加到线程管理队列
            addRunnable(this);

            // 回调给调用方的结果码，默认700
            int resultCode = 700;
            // Stays -1 when execute fails before a status line arrives, and that is the value the
            // Throwable path reports.
            int statusCode = -1;
            long responseTotalLen = 0;
            long responseCurrentLen = 0;
            try {
                response = httpClient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    callback.onResponse(response.getAllHeaders());
                    HttpEntity httpEntity = response.getEntity();
                    responseTotalLen = httpEntity.getContentLength();
                    responseStream = httpEntity.getContent();
                    byte[] buffer = new byte[bufferSize];
                    int read;
                    // read returns -1 at end of stream, which ends the loop; responseCurrentLen
                    // counts the bytes handed to the callback.
                    while ((read = responseStream.read(buffer)) > 0) {
                        callback.onDownloadProgressUpdated(buffer, read, responseTotalLen);
                        responseCurrentLen += read;
                    }

                    // An unknown length is trusted as complete. For example, a total of 10000 with
                    // 10000 bytes read gives 200, while 8192 of 10000 leaves the code at 700.
                    if (responseTotalLen < 0 || responseCurrentLen == responseTotalLen) {
                        resultCode = HttpStatus.SC_OK;
                    } else {
                        resultCode = 700;
                    }
                } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
                    // A 403 maps to 2276; any other non-200 status keeps the default 700.
                    resultCode = 2276;
                }
                // An error page is read off so that its pooled connection is released.
                if (statusCode != HttpStatus.SC_OK && response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                // Every branch closes pooled connections that have been idle for 180 seconds, so
                // the pool is trimmed after each attempt.
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("")
                        + responseCurrentLen + StringLookup.decode("") + responseTotalLen + StringLookup.decode(""));
            } catch (ClientProtocolException e) {
                LogUtil.logE(StringLookup.decode(""), StringLookup.decode("") + e.toString(), e);
                // Protocol errors are not retried.
                resultCode = 701;
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + responseCurrentLen
                        + StringLookup.decode("") + responseTotalLen + StringLookup.decode(""));
            } catch (IOException e) {
                LogUtil.logE(StringLookup.decode(""), StringLookup.decode("") + e.toString(), e);
                // 600 reaches the callback only once retries are used up or the request was
                // aborted.
                resultCode = 600;
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + responseCurrentLen
                        + StringLookup.decode("") + responseTotalLen + StringLookup.decode(""));

                // /HTTP传输异常重试 最多3次
                if (retryCount < 3 && !aborted) {
                    LogUtil.logD(StringLookup.decode(""), StringLookup.decode(""));
                    retryCount++;
                    callback.onRetry();
                    // The nested run executes on the same thread with fresh locals and makes its
                    // own completion callback. The return stops this frame from reporting a second
                    // completion.
                    run();
                    return;
                }
            } catch (IllegalStateException e) {
                // resultCode is left untouched here, so it is 700 unless an earlier step had
                // already set it.
                LogUtil.logE(StringLookup.decode(""), StringLookup.decode("") + e.toString(), e);
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + responseCurrentLen
                        + StringLookup.decode("") + responseTotalLen + StringLookup.decode(""));
            } catch (Throwable e) {
                // 其他异常：回调原始状态码后继续抛出
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(StringLookup.decode(""), StringLookup.decode("") + responseCurrentLen
                        + StringLookup.decode("") + responseTotalLen + StringLookup.decode(""));
                // Reports the raw status code (-1 if none arrived) instead of a mapped result,
                // then rethrows the error.
                removeRunnable(this);
                callback.onDownloadCompleted(statusCode);
                throw e;
            }

            // Deregistering before the callback means an abortAllRequests issued from inside
            // onDownloadCompleted no longer sees this runnable.
            removeRunnable(this);
            callback.onDownloadCompleted(resultCode);
        }
    }
}
