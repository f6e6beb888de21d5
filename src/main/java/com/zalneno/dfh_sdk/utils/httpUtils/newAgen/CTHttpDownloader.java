/*
 * Runs HTTP downloads on a background pool and streams each response body to a caller-supplied
 * callback in 4 KB chunks. A request from the GET or POST helpers, or one passed in directly, is
 * wrapped in an HttpDownloadRunnable and submitted to threadPool, and its Future is tracked. While
 * it runs, the runnable sits in the shared runnables list so that abortAllRequests can cancel it.
 * A run reports headers and progress chunks, retries I/O failures, and ends with
 * onDownloadCompleted carrying an integer code.
 */
package com.zalneno.dfh_sdk.utils.httpUtils.newAgen;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;

public class CTHttpDownloader extends CTHttpBase {

    /**
     * Lazily created singleton. shutdown clears it, so the next getInstance call builds a fresh
     * downloader.
     */
    private static CTHttpDownloader instance = null;

    private final static String TAG = StringLookup.lookup("f583ba45662b1b148820a6d9b695a72");

    /**
     * Size of the per-run read buffer, 4096 bytes. A progress callback receives at most this many
     * bytes per call.
     */
    private final int bufferSize = 4 * 1024;

    /**
     * Downloads currently inside run(). Every access synchronizes on this list itself, so pool
     * threads and abort callers see a consistent set.
     */
    private ArrayList<HttpDownloadRunnable> runnables = new ArrayList<HttpDownloadRunnable>();

    protected CTHttpDownloader() {
        super();
    }

    public static synchronized CTHttpDownloader getInstance() {
        if (instance == null) {
            instance = new CTHttpDownloader();
        }
        return instance;
    }

    private void removeRunnable(HttpDownloadRunnable runnable) {
        synchronized (runnables) {
            if (runnables.contains(runnable)) {
                runnables.remove(runnable);
            }
        }
    }

    private void addRunnable(HttpDownloadRunnable runnable) {
        synchronized (runnables) {
            if (!runnables.contains(runnable)) {
                runnables.add(runnable);
            }
        }
    }

    /**
     * Walks the list from the end, aborts each request, then empties the list. Aborted runnables
     * still reach their own removeRunnable call, which then finds nothing to remove.
     */
    public void abortAllRequests() {
        synchronized (runnables) {
            for (int i = runnables.size() - 1; i >= 0; i--) {
                HttpDownloadRunnable runnable = runnables.get(i);
                if (runnable != null) {
                    runnable.abortRequest();
                }
            }
            runnables.clear();
        }
    }

    public Future<?> excuteGetToDownLoad(String url, DownloadResponseCallback callback) {
       return excuteHttpMethodToDownLoad(buildGetRequest(url), callback);
    }

    public Future<?> excutePostToDownLoad(String url, String jsonStr, DownloadResponseCallback callback) {
       return excuteHttpMethodToDownLoad(buildPostRequest(url, jsonStr), callback);
    }

    /**
     * With a null callback nothing is scheduled and null is returned, so callers must check the
     * Future. Otherwise the Future from threadPool.executeDownloadTask is passed to trackFuture
     * before it is returned.
     */
    public Future<?> excuteHttpMethodToDownLoad(HttpRequestBase method, DownloadResponseCallback callback) {
       if (callback == null) {
           LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b1401d147fd96d26b0d53f0b6222031d0d553323ee70884e54ba8f229a1cfc51d6bb0a235e92bd8ce1c6f306c6651d4bc0022b10743757a20af"));
           return null;
       }
       HttpDownloadRunnable runnable = new HttpDownloadRunnable(method, callback);
       Future<?> future = threadPool.executeDownloadTask(runnable);
       trackFuture(future);
       return future;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Dropping the singleton makes a later getInstance create a new downloader instead of
        // returning the shut-down one.
        instance = null;
    }

    class HttpDownloadRunnable implements Runnable {

        private HttpRequestBase request;

        private DownloadResponseCallback callback;

        /**
         * Set by abortRequest from another thread. It only blocks further retries; the abort
         * itself comes from request.abort().
         */
        private boolean aborted = false;

        /**
         * Counts retries already made. run() retries an I/O failure while this is below 3, so a
         * download gets at most four attempts.
         */
        private int retryCount = 0;

        public HttpDownloadRunnable(HttpRequestBase request, DownloadResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public void abortRequest() {
            LogUtil.logD(StringLookup.lookup("f583ba45662b1b148820a6d9b695a720aedb5195f29c4a8ea5b3033afac3f0b9"), StringLookup.lookup("f583ba45662b1b148820a6d9b695a72"));
            aborted = true;
            request.abort();
        }

        @Override
        public void run() {
            // This runs again on each retry, and the contains check in addRunnable keeps the
            // runnable from appearing twice.
            addRunnable(this);
            int statusCode = -1;
            long contentLength = 0, countBytesRead = 0;
            boolean failed = false;
            try {
                HttpResponse response = httpClient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {

                    Header[] headers = response.getAllHeaders();
                    callback.onResponse(headers);

                    HttpEntity httpEntity = response.getEntity();
                    contentLength = httpEntity.getContentLength();

                    InputStream inputStream = httpEntity.getContent();
                    byte[] buffer = new byte[CTHttpDownloader.this.bufferSize];
                    int bytesRead = -1;
                    // The buffer is reused across reads, so the callback must copy or write out
                    // the bytes before it returns. The loop ends when read returns -1 at end of
                    // stream.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        callback.onDownloadProgressUpdated(buffer, bytesRead, contentLength);
                        countBytesRead += bytesRead;
                    }
                    // getContentLength is negative when the length is unknown, which skips this
                    // check. For example, a declared 1000 bytes with only 800 received turns the
                    // 200 into 700.
                    if (contentLength >= 0 && countBytesRead != contentLength) {
                        statusCode = 700;
                    }

                } else if (statusCode == 403) {
                    // A 403 is reported as 2276 and any other non-200 status as 700, and in both
                    // cases the logged length is reset to 0.
                    statusCode = 2276;
                    contentLength = 0;
                } else {
                    statusCode = 700;
                    contentLength = 0;
                }
                // An error page is read off so that its pooled connection is released.
                if (statusCode != 200 && response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }

            } catch (ClientProtocolException e) {
                // Protocol errors map to 701, other I/O failures to 600 (the only retried code)
                // and illegal state to 700. ClientProtocolException must be caught before
                // IOException because it is a subclass of it.
                statusCode = 701;
                LogUtil.logE(TAG, StringLookup.lookup("f583ba45662b1b1401d147fd96d26b0de54fa5632008afb52e3085082df3f4aaa6fdc7b3") + e.toString(), e);
            } catch (IOException e) {
                statusCode = 600;
                LogUtil.logE(TAG, StringLookup.lookup("f583ba45662b1b1401d147fd96d26b0de54fa5632008afb52e3085082df3f4aaa6fdc7b3")+ e.toString(), e);
            } catch (IllegalStateException e) {
                statusCode = 700;
                LogUtil.logE(StringLookup.lookup("f583ba45662b1b148820a6d9b695a72"), StringLookup.lookup("f583ba45662b1b1401d147fd96d26b0de54fa5632008afb52e3085082df3f4aaa6fdc7b3")+ e.toString(), e);
            } catch (Throwable t) {
                // 其他异常：以原始状态码结束下载后继续抛出
                failed = true;
                throw t;
            } finally {
                // Runs after every attempt and closes pooled connections that have been idle for
                // more than 180 seconds.
                httpClient.getConnectionManager().closeIdleConnections(180, TimeUnit.SECONDS);
                LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b148c24afb6964d4016597ca476d5c1fa6b9b6ee60a08cb7f6f")+ countBytesRead + StringLookup.lookup("f583ba45662b1b148882e23d36336cdf") + contentLength + StringLookup.lookup("f583ba45662b1b14"));
                // Completion is reported here only for an unexpected Throwable, just before it
                // propagates. The usual path reports completion after the retry check below.
                if (failed) {
                    removeRunnable(this);
                    callback.onDownloadCompleted(statusCode);
                }
            }
            // 网络异常  重试
            if (statusCode == 600) {
                // Retries recursively on the same thread. The nested run reports completion
                // itself, so this frame returns without calling onDownloadCompleted again. An
                // abort stops retrying even when attempts remain.
                if (retryCount < 3 && !aborted) {
                    LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b14ffdda0507c0eab3b2f622259a65218b8"));
                    retryCount++;
                    callback.onRetry();
                    this.run();
                    return;
                }
            }
            // The runnable is removed before the completion callback, so abortAllRequests no
            // longer targets a finished download.
            removeRunnable(this);
            callback.onDownloadCompleted(statusCode);
        }
    }

    /**
     * Called on the pool thread running the download. onResponse fires only for a 200 and comes
     * before any progress call. onRetry precedes each repeated attempt, and onDownloadCompleted
     * comes last.
     */
    public interface DownloadResponseCallback {
        public void onDownloadProgressUpdated(byte[] buffer, int count, long total);

        public void onDownloadCompleted(int code);

        public void onRetry();

        public void onResponse(Header[] headers);

    }
}
