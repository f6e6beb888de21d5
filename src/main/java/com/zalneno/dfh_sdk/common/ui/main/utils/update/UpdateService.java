/*
 * Runs package downloads as a background service: each accepted start request posts a progress
 * notification, streams the file over HTTP on its own thread, then hands the saved file to ApkUtil
 * for installation. onStartCommand builds a NotifyData record keyed by a shared, incrementing
 * notification id, stores it in the static notifyDataMap and starts the worker. The worker writes
 * progress, file and error text into that record and posts messages 2, 3 or 4 carrying the id.
 * MyHandler reads the record back to redraw the notification, install the file or report failure,
 * then drops the record; when activeCount falls to zero the service stops itself.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.download.FileDownloader;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.ApkUtil;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	private static final String unusedKey = StringLookup.decode("");
    public static final String DOWNLOAD_FROM = StringLookup.decode("");
    public static final String DOWNLOAD_ICON = StringLookup.decode("");
    public static final int ACTION_FROM_LOGINNING = 0x01;
    public static final String DOWNLOAD_TYPE = StringLookup.decode("");
    /**
     * Values carried in the DOWNLOAD_TYPE extra; a missing extra reads as TYPE_UNKOWN, which
     * matches no case in either switch, so it gets no duplicate guard and no state reset.
     */
    public static final int TYPE_UNKOWN = -1;
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIXIN = 2;

    /**
     * Static, so a second TYPE_QQ or TYPE_WEIXIN request is refused while one of that type runs;
     * set in onStartCommand, cleared by the worker after a finished copy or by message 4 on
     * failure, and only used when UPDATE_STRAGE is 0.
     */
    private static transient boolean qqDownloading = false;
    private static transient boolean weixinDownloading = false;

    /**
     * Downloads started but not yet installed or failed; raised in onStartCommand and lowered in
     * handler cases 2 and 4, and the service stops only when it reaches zero.
     */
    private static int activeCount = 0;
    /**
     * Shared between onStartCommand, the worker threads and MyHandler, keyed by the same id used
     * for the notification and as every message's obj.
     */
    private static final SparseArray<NotifyData> notifyDataMap = new SparseArray<NotifyData>();
    private static int nextNotifyId = 0;
    public static final String TAG = UpdateService.class.getSimpleName();
    public static final String DOWNLOAD_URL = UpdateService.class.getName() + StringLookup.decode("");
    public static final String DOWNLOAD_FILE_NAME = UpdateService.class.getName() + StringLookup.decode("");
    public static final String DOWNLOAD_APP_NAME = UpdateService.class.getName() + StringLookup.decode("");
    private NotificationManager notificationManager;
    private MyHandler handler;
    private UpdateUtil updateUtil;

    /**
     * Checked on every loop pass and after the copy; when true the copy stops, no install message
     * is sent and the partial file is deleted.
     */
    private boolean cancelled = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the system killed the service brings no intent and so no download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        int icon = intent.getIntExtra(DOWNLOAD_ICON, 0);
        int downloadAppType = intent.getIntExtra(DOWNLOAD_TYPE, TYPE_UNKOWN);
        LogUtil.log(TAG, StringLookup.decode("") + downloadAppType);
        updateUtil = new UpdateUtil();
        // The per-type duplicate guard applies only in this update mode; with any other
        // UPDATE_STRAGE value every request starts a new download.
        if (UpdateUtil.UPDATE_STRAGE == 0) {
            switch (downloadAppType) {
                case TYPE_UPDATE:
                    LogUtil.log(TAG, StringLookup.decode(""));
                    break;
                case TYPE_QQ:
                    // Returning here leaves nextNotifyId and activeCount untouched, so a rejected
                    // request creates no notification and no record.
                    if (qqDownloading) {
                        DialogUtil.toast(UpdateService.this, StringLookup.decode(""));
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        qqDownloading = true;
                    }
                    break;
                case TYPE_WEIXIN:
                    if (weixinDownloading) {
                        DialogUtil.toast(UpdateService.this, StringLookup.decode(""));
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        weixinDownloading = true;
                    }
                    break;
            }
        }

        notificationManager = (NotificationManager)getSystemService(StringLookup.decode(""));
        //新建通知，设置图标，通知文字等
        Notification notification = new Notification();
        // The user cannot swipe this notification away; it is removed only by cancel in handler
        // cases 2 and 4.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = android.R.drawable.stat_sys_download;
        String appName = intent.getStringExtra(DOWNLOAD_APP_NAME);
        // An empty or missing app name falls back to the name from CityConfig, used both in the
        // ticker text and the layout's title view.
        if (TextUtils.isEmpty(appName)) {
            appName = CityConfig.getProtocoalHeadName();
        }
        notification.tickerText = appName + StringLookup.decode("");
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        //设置通知的布局
        RemoteViews views = new RemoteViews(getPackageName(), ResUtil.getResofR(this).getLayout(StringLookup.decode("")));
        views.setTextViewText(ResUtil.getResofR(this).getId(StringLookup.decode("")), appName);
        notification.contentView = views;
        //设置应用icon
        if (icon != 0) {
            views.setImageViewResource(ResUtil.getResofR(this).getId(StringLookup.decode("")), icon);
        }

        // DOWNLOAD_FROM picks which of two classes is looked up; a failed lookup is only logged
        // and leaves clazz null.
        int downloadFrom = intent.getIntExtra(DOWNLOAD_FROM, -1);
        Class<?> clazz = null;
        try {
            if (downloadFrom == ACTION_FROM_LOGINNING) {
                clazz = Class.forName(StringLookup.decode(""));
            } else {
                clazz = Class.forName(StringLookup.decode(""));
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, e.toString(), e);
        }
        Intent intent1 = new Intent(this, clazz);
        PendingIntent.getActivity(this, 0, intent1, 0);

        //通知提醒
        notificationManager.notify(nextNotifyId, notification);

        // Created once per service instance on the looper of the calling thread; onStartCommand
        // runs on the main thread, so every handler case runs there while the workers only post
        // messages.
        if (handler == null) {
            handler = new MyHandler(Looper.myLooper(), this);
        }
        NotifyData notifyData = new NotifyData();
        notifyData.notification = notification;
        notifyData.views = views;
        notifyData.type = downloadAppType;
        notifyDataMap.put(nextNotifyId, notifyData);
        // Draws the notification at the record's initial progress of 0 before any bytes arrive.
        Message message = handler.obtainMessage(0x03, nextNotifyId);
        handler.sendMessage(message);
        // The id is passed by value, so the later increment does not change the id this worker
        // reports.
        startDownload(intent.getStringExtra(DOWNLOAD_URL), intent.getStringExtra(DOWNLOAD_FILE_NAME), nextNotifyId, notifyData);
        ++nextNotifyId;
        ++activeCount;
        return super.onStartCommand(intent, flags, startId);
    }

    class MyHandler extends Handler {
        private Context context;

        public MyHandler(Looper looper,Context context) {
            super(looper);
            this.context = context;
        }

        /**
         * Message codes 2, 3 and 4 come from startDownload and onStartCommand; each carries the
         * notification id in obj, which is used to fetch the shared NotifyData record.
         */
        public void handleMessage(Message msg) {

            if (msg != null) {
                int notifyId = (Integer)msg.obj;
                NotifyData notifyData = notifyDataMap.get(notifyId);
                switch (msg.what) {
                /**
                 * 提示字符串
                 */
                case 0:
                    DialogUtil.toast(context, msg.obj.toString());
                    break;

                /**
                 * 安装应用
                 */
                case 2:
                    // The file was set by the worker before copying; the notification goes first,
                    // then the install request, then the record and count are released.
                    File file = notifyData.file;
                    notificationManager.cancel(notifyId);
                    ApkUtil.installApk(context, file);
                    notifyDataMap.remove(notifyId);
                    --activeCount;
                    if (activeCount == 0) {
                        UpdateService.this.stopSelf();
                    }
                    break;

                //更新下载进度
                case 3:
                    // Reads the progress last stored by the worker; the bar maximum is 100, so a
                    // stored 37 shows a bar 37 percent full.
                    int progress = notifyData.progress;
                    RemoteViews views = notifyData.views;
                    Notification notification = notifyData.notification;
                    views.setTextViewText(ResUtil.getResofR(context).getId(StringLookup.decode("")), StringLookup.decode("") + progress+ StringLookup.decode(""));
                    views.setProgressBar(ResUtil.getResofR(context).getId(StringLookup.decode("")), 100, progress, false);
                    notification.contentView = views;
                    notificationManager.notify(notifyId, notification);
                    break;

                //下载失败
                case 4:
                    // Clears the same state the worker clears after a finished copy, since an
                    // exception skips that code; TYPE_UPDATE resets the stored update state
                    // through UpdateUtil.
                    if (UpdateUtil.UPDATE_STRAGE == 0) {
                        switch (notifyData.type) {
                            case TYPE_UPDATE:
                                updateUtil.setUpdateState(UpdateService.this, false);
                                break;
                            case TYPE_QQ:
                                qqDownloading = false;
                                break;
                            case TYPE_WEIXIN:
                                weixinDownloading = false;
                                break;
                        }
                    }
                    // The toast text is whatever the worker stored in message when it started.
                    String obj = notifyData.message;
                    notificationManager.cancel(notifyId);
                    notifyDataMap.remove(notifyId);
                    DialogUtil.toast(UpdateService.this, obj);
                    --activeCount;
                    if (activeCount == 0) {
                        UpdateService.this.stopSelf();
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Runs on a new thread so the network and file work stays off the main thread; all results
     * return through handler messages carrying notifyId.
     */
    private void startDownload(final String url, final String fileName, final int notifyId, final NotifyData data) {

        LogUtil.logD(TAG, StringLookup.decode("") + url);

        new Thread() {
            public void run() {

                // Set before any work so message 4 always has text to show, whichever step fails.
                data.message = StringLookup.decode("");
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse execute = httpClient.execute(get);
                    // Any status other than 200 is turned into an IOException, which ends in
                    // message 4 like a network error.
                    if (execute.getStatusLine().getStatusCode() != 200) {
                        throw new IOException("HTTP " + execute.getStatusLine().getStatusCode());
                    }
                    HttpEntity entity = execute.getEntity();
                    // When the server sends no length the library reports -1, so the computed
                    // progress is negative and no progress message is sent for this download.
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    File file = null;
                    BufferedOutputStream bufferedOutputStream = null;

                    if (is != null) {
                        LogUtil.logD(TAG, StringLookup.decode(""));
                        File folder = new File(FileUtil.getSavedFileDir(UpdateService.this.getApplicationContext()));
                        // A failed mkdirs is only logged; the later file creation then fails and
                        // raises the error that leads to message 4.
                        if(!folder.exists() && !folder.isDirectory()) {
                            boolean ret = folder.mkdirs();
                            if(!ret){
                                LogUtil.logE(TAG, StringLookup.decode(""));
                            }
                        }
                        String fileName_1 = fileName;
                        // A missing file name falls back to a fixed default name in the save
                        // directory.
                        if (TextUtils.isEmpty(fileName_1)) {
                            fileName_1 = StringLookup.decode("");
                        }
                        String savedDir = FileUtil.getSavedFileDir(UpdateService.this.getApplicationContext());
                        file = new File(savedDir, fileName_1);
                        // Rejects names that resolve outside the save directory: with the
                        // directory /d/dl, the name "../a.apk" resolves to /d/a.apk, which does
                        // not start with "/d/dl/", so an IOException is thrown.
                        if (!isInsideDir(new File(savedDir, "."), file)) {
                            throw new IOException("Invalid file name: " + fileName_1);
                        }
                        // In update mode 1 FileDownloader supplies a file derived from this one
                        // instead; otherwise any existing file or directory at this path is
                        // removed and an empty file created.
                        if (UpdateUtil.UPDATE_STRAGE == 1) {
                            file = FileDownloader.createSimilarFile(file);
                        } else {
                            deleteRecursively(file);
                            file.createNewFile();
                        }

                        LogUtil.logD(TAG, StringLookup.decode("") + file);

                        // Stored before copying so handler case 2 can install it from the record.
                        data.file = file;
                        // 读取文件
                        long currentSize = 0;
                        int lastProgress = 0;
                        byte[] buf = new byte[1024];// 一次最多读取1024字节
                        int len = 0;
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // 输出的文件流
                        fileOutputStream = new FileOutputStream(file);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                        // 开始读取
                        while ((len = bis.read(buf)) != -1 && !cancelled) {
                            bufferedOutputStream.write(buf, 0, len);
                            currentSize += len;
                            // For a length of 2,000,000 and 20,480 bytes read, 20,480 / 2,000,000
                            // × 100 = 1.024, truncated to 1; a message is sent only when progress
                            // has risen by at least one point, limiting updates to about 100.
                            int progress = (int)((double)currentSize / (double)length * 100);
                            if (progress - lastProgress >= 1) {
                                lastProgress = progress;
                                data.progress = lastProgress;
                                Message message = handler.obtainMessage(0x03, notifyId);
                                handler.sendMessage(message);
                            }
                        }
                        // handler中处理安装的事情
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        is.close();
                        bis.close();
                    }
                    // Message 2 is sent only when the copy was not cancelled.
                    if (!cancelled) {
                        Message message = handler.obtainMessage(0x02, notifyId);
                        handler.sendMessage(message);
                    } else {
                        file.delete();
                    }
                    // Runs after the install message is posted, so a new request of the same type
                    // is allowed once this copy has finished.
                    if (UpdateUtil.UPDATE_STRAGE == 0) {
                        switch (data.type) {
                            case TYPE_UPDATE:
                                updateUtil.setUpdateState(UpdateService.this, false);
                                break;
                            case TYPE_QQ:
                                qqDownloading = false;
                                break;
                            case TYPE_WEIXIN:
                                weixinDownloading = false;
                                break;
                        }
                    }
                } catch (ClientProtocolException e) {
                    LogUtil.logE(TAG,e.toString());
                    final Message message = handler.obtainMessage(0x04, notifyId);
                    handler.sendMessage(message);
                } catch (IOException e) {
                    LogUtil.logE(TAG,e.toString());
                    final Message message = handler.obtainMessage(0x04, notifyId);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    LogUtil.logE(TAG,e.toString());
                    final Message message = handler.obtainMessage(0x04, notifyId);
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Per-download state written by onStartCommand and the worker and read by MyHandler; progress
     * runs from 0 to 100 and message holds the failure text.
     */
    class NotifyData {
        Notification notification;
        RemoteViews views;
        File file;
        int progress;
        int type;
        String message;
    }

    /**
     * Appending the separator keeps a sibling such as /d/dl2/a.apk from matching the base /d/dl;
     * canonical paths resolve "." and ".." segments before the comparison.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Deletes children before their directory; a path that is neither a file nor a directory, such
     * as one that does not exist, is left alone.
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            deleteFileSafely(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                deleteFileSafely(file);
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                deleteFileSafely(file);
            }
        }
    }

    /**
     * Renames the file to its own path followed by the current millisecond count, then deletes the
     * renamed file; if the rename fails, the renamed path does not exist, delete returns false and
     * the original stays in place.
     */
    public static boolean deleteFileSafely(File f) {
        if (f != null) {
            File tmp = new File(f.getAbsolutePath() + System.currentTimeMillis());
            f.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }
}
