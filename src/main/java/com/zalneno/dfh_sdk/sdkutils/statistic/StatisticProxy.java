/*
 * Turns event and page-view reports into JSON records and posts each one to the statistics server
 * from a single background thread. onEvent and onPageViews build the common fields with record,
 * add their own fields and pass the result to send. send queues an upload task on the executor, so
 * uploads run one after another in the order they were sent. Each upload opens a new connection,
 * writes the JSON, waits for the status code and disconnects; any error is logged and the record
 * is discarded with no retry.
 */
package com.zalneno.dfh_sdk.sdkutils.statistic;

import android.content.Context;

import com.zalneno.dfh_sdk.sdkutils.statistic.common.StatisticRequest;
import com.zalneno.dfh_sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends usage records (events and page views) to the statistics server, one at a time in the
 * background. A record that can't be sent is dropped.
 */
public class StatisticProxy {
    private static final String TAG = "StatisticProxy";
    private static StatisticProxy instance;

    /**
     * With one thread, records go out in order and at most one upload runs at a time. The thread
     * is a daemon, so it does not keep the VM from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Synchronized so two threads can't each create an instance with its own executor.
     */
    public static synchronized StatisticProxy getInstance() {
        if (instance == null) {
            instance = new StatisticProxy();
        }
        return instance;
    }

    /** An event: module, city, app version, event id and label, extra, user. */
    public void onEvent(Context context, String module, String cityCode, String version,
                        String eventId, String eventLabel, String extra, String user) {
        // The kind field tells events ("event") apart from page views ("page").
        JSONObject record = record("event", module, cityCode, version, extra, user);
        put(record, "eventId", eventId);
        put(record, "eventLabel", eventLabel);
        send(record);
    }

    /** A page view: module, city, app version, extra, user, page name and page class. */
    public void onPageViews(Context context, String module, String cityCode, String version,
                            String extra, String user, String pageName, String pageClass) {
        JSONObject record = record("page", module, cityCode, version, extra, user);
        put(record, "pageName", pageName);
        put(record, "pageClass", pageClass);
        send(record);
    }

    /**
     * Holds the fields both kinds share. The time is taken when the record is built on the
     * caller's thread, so a record waiting in the queue keeps that time rather than its send time.
     */
    private JSONObject record(String kind, String module, String cityCode, String version, String extra, String user) {
        JSONObject record = new JSONObject();
        put(record, "kind", kind);
        put(record, "module", module);
        put(record, "cityCode", cityCode);
        put(record, "version", version);
        put(record, "extra", extra);
        put(record, "user", user);
        put(record, "time", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    /**
     * A failed put is logged and the key is left out, but the record is still sent.
     */
    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.logE(TAG, e.toString());
        }
    }

    private void send(final JSONObject record) {
        // A new request object for each record supplies the url and the headers, and the JSON
        // content type is added to those headers.
        final StatisticRequest request = new StatisticRequest();
        request.addHeader("Content-Type", "application/json; charset=utf-8");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connect and read can each take up to 10 seconds, so a slow server holds up
                    // the records queued behind this one.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(record.toString().getBytes("UTF-8"));
                    out.close();
                    // Reading the status code makes the connection send the request and wait for
                    // the reply. The code itself is not checked, so a server error counts as done.
                    connection.getResponseCode();
                } catch (Exception e) {
                    // This catches bad urls, timeouts and I/O errors, and in each case the record
                    // is lost.
                    LogUtil.logE(TAG, e.toString());
                } finally {
                    if (connection != null) {
                        // Disconnect runs after success and after failure, so the connection is
                        // released either way.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
