/*
 * Posts status-bar notifications through one shared instance that keeps ids and the last alert
 * time across calls. showSystemMessage reuses ids from 100 to 200 with one shared PendingIntent
 * request code. showSystemNotification takes ever-rising ids, records them in a static set, and
 * attaches a NotificationModel as an extra to an activity resolved by name. Both go through
 * showNotification, which plays sound and alerts fully only when at least six seconds have passed
 * since the last full alert.
 */
package com.zalneno.dfh_sdk.common.ui.notice.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.model.NotificationModel;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.HashSet;
import java.util.Set;

public class NotificationUtil {
	
	public static final String MSG_DATA = StringLookup.lookup("");
	public static final int NEW_SYSTEM_NOTIFICATION = 0;//新的系统公告
	public static final int NEW_SERVICE_NOTIFICATION = 1;//新的服务小贴条
	public static final int NEW_QUESTION_NOTIFICATION  = 2;//提问通知
	public static final int NEW_NEWS_NOTIFICATION  = 3;//新闻动态
	public static final int NEW_INFORMATION_NOTIFICATION  = 4;//应用消息
	
	final static String logTag = NotificationUtil.class.getSimpleName();
	/**
	 * Cycles through 100 to 200; after 200 is used, the next call wraps to 100 and replaces any
	 * notification still shown under that id.
	 */
	private int nextNotificationId = 100;
	/**
	 * Starts at 0, so the first id from showSystemNotification is 1.
	 */
	private int lastNotificationId = 0;
	/**
	 * Starts at 0 and is compared with time since boot, so the first call alerts once the device
	 * has been up more than six seconds.
	 */
	private long lastNotifyTime;
	
    /**
     * Ids are added and never removed here, so the set keeps every id posted by
     * showSystemNotification.
     */
    public static Set<Integer> notificationIDset = new HashSet<Integer>();
    
	private static NotificationUtil instance;

	/**
	 * Lazily creates the single instance on first use.
	 */
	public static NotificationUtil getInstance() {
		if (instance == null)
			instance = new NotificationUtil();
		return instance;
	}

	private NotificationUtil() {

	}

	public void showSystemMessage(Context context, String title, String messageText, Class activity) {
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is shared by every call, and FLAG_UPDATE_CURRENT lets the latest matching
		// intent replace earlier extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(nextNotificationId>200){
			
			nextNotificationId=100;
		}
		showNotification(context, pendingIntent, title, messageText,nextNotificationId++);
	}

	private void showNotification(Context context, PendingIntent contentIntent, String title, String messageText, int notificationId) {
		/**  保证可以正常显示，第一次或超过6秒钟的信息，显示对话提示和声音 */
		long curTime = SystemClock.elapsedRealtime();
		// Calls 7 s apart both alert; a call 3 s after an alert does not and leaves lastNotifyTime
		// unchanged.
		boolean showAlert = curTime - lastNotifyTime > 6000;
		if (showAlert)
			lastNotifyTime = curTime;
		
		NotificationManager manager = (NotificationManager) context.getSystemService(StringLookup.lookup(""));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(ResUtil.getResofR(context).getDrawable(CityConfig.getAppIcon()))
				.setContentTitle(title).setContentText(messageText)
				.setContentIntent(contentIntent);
		Notification n = builder.build();
		// 点击后自动消失
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// Android then skips sound and ticker when an id already showing is posted again.
		if (!showAlert)
			n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		 // Assigning replaces any defaults the builder set, leaving sound only.
		 n.defaults =  Notification.DEFAULT_SOUND;
		manager.notify(notificationId, n);
	}

	/**
	 * 显示状态栏通知
	 * 
	 * @param context
	 * @param title
	 * @param messageText
	 * @param notification
	 */
	public void showSystemNotification(Context context, String title, String messageText, NotificationModel notification){
		lastNotificationId ++;
		notificationIDset.add(lastNotificationId);
		PendingIntent pendingIntent = null;
		try {
			Class classActivity;
			// If the class cannot be found, pendingIntent stays null and the notification is still
			// posted, but without a tap target.
			classActivity = Class.forName(StringLookup.lookup(""));
			pendingIntent = buildPendingIntent(context, notification, lastNotificationId, classActivity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		showNotification(context, pendingIntent, title, messageText, lastNotificationId);
	}

	
	public static Set<Integer> getNotificationIDset() {
		return notificationIDset;
	}

	/**
	 * Every listed type returns the message content; any other type returns the empty string it
	 * starts with.
	 */
	public String getDescriptor(Context context, String title, NotificationModel model) {
		String descriptor = "";
		switch (model.getType()) {
		case SYSTEM:
			descriptor = model.getMsgContent();
			break;
		case SERVICE:
			descriptor = model.getMsgContent();
			break;
		case QUESTION:
			descriptor = model.getMsgContent();
			break;
		case NEWS:
			descriptor = model.getMsgContent();
			break;
		case INFORMATION:
			descriptor = model.getMsgContent();
			break;
		case REWARDTASK:
			descriptor = model.getMsgContent();
			break;
 		case GETTASK:
			descriptor = model.getMsgContent();
			break;
 		case WARNING:
 		case BEIJING:
 		case FEEDBACK:
 			descriptor = model.getMsgContent();
 			break;
		}

		return descriptor;
	}
	
	/**
	 * cancel all notifications on Notification Bar
	 */
	public void cancelAllNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringLookup.lookup(""));
		notificationManager.cancelAll();
	}

	private PendingIntent buildPendingIntent(Context context, NotificationModel p, int notifyID, Class classActivity) {
		Intent pendingIntent = new Intent(context, classActivity);
		if(p != null){
			pendingIntent.putExtra(MSG_DATA, p);
			LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup("") + p.getMsgContent()+StringLookup.lookup("") + p.getType());
		}
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the notification id as the request code keeps each notification's PendingIntent
		// and its extras apart instead of overwriting one shared intent.
		PendingIntent pending = PendingIntent.getActivity(context, notifyID, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pending;
	}
}
