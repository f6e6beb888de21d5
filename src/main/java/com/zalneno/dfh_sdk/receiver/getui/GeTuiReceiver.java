/*
 * Receives push broadcasts and turns pass-through payloads into stored messages, system
 * notifications and app broadcasts. onReceive reads an action code from the extras, and only code
 * 10001 carries a payload. That payload is parsed as JSON, and its id is used to fetch the full
 * message asynchronously through UserProxy. In the success callback the detail is mapped by
 * msgType into a MessageModel and a NotificationModel, which may be saved through
 * AccountsDbAdapter. startToBroadcast then shows a notification when the settings allow it, and it
 * sends a broadcast in every case.
 */
package com.zalneno.dfh_sdk.receiver.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.model.NotificationModel;
import com.zalneno.dfh_sdk.common.ui.notice.model.NotificationModel.MsgType;
import com.zalneno.dfh_sdk.common.ui.notice.utils.NotificationUtil;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.receiver.getui.model.GetuiDetailModel;
import com.zalneno.dfh_sdk.receiver.getui.model.GetuiMessageModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiReceiver extends BroadcastReceiver {
    /**
     * Tag used when logging a failure to resolve the notification target class.
     */
    private static final String TAG = StringLookup.lookup("");
    /**
     * One Gson instance serves both the payload parse and the detail parse in the callback.
     */
    private Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The integer action code picks the branch: 10001 delivers payload bytes, while 10002 and
        // other codes end without further processing.
        switch (bundle.getInt(StringLookup.lookup(""))) {
            case 10001: {
                bundle.getString(StringLookup.lookup(""));
                bundle.getString(StringLookup.lookup(""));
                byte[] payload = bundle.getByteArray(StringLookup.lookup(""));
                String data = null;
                if (payload != null) {
                    // new String(byte[]) decodes with the platform default charset.
                    data = new String(payload);

                    processCustomMessage(context, data);// 处理透传消息
                }
                break;
            }
            case 10002: {
                bundle.getString(StringLookup.lookup(""));
                break;
            }

            default:
                break;
        }
    }

    /**
     * 处理透传消息
     */
    private void processCustomMessage(final Context context, String data) {

        GetuiMessageModel messageModel = null;
        try {//错误解析
            // Malformed JSON leaves messageModel null, so the method returns below before any
            // network request.
            messageModel = gson.fromJson(data, GetuiMessageModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (data == null || messageModel == null) {
            return;
        }

        String msgType = messageModel.msgType;
        AccountsDbAdapter.getInstance(context);

        String pushMsgId = messageModel.id;
        // This title comes from the push payload, not the fetched detail, and later becomes the
        // notification text.
        String title = messageModel.title;
        // An empty id means there is nothing to fetch, so processing ends.
        if (pushMsgId.isEmpty()) {
            return;
        }

        // All storage and notification work happens in onSuccess. Because onFailed is empty, a
        // failed fetch silently drops the push.
        UserProxy.getInstance(context).getPushMessage(pushMsgId, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String result) {
                // The result is parsed twice: into a model for the typed fields and into a
                // JSONObject, so that its nested content string can be read as JSON.
                GetuiDetailModel vertifyLoginModel = gson.fromJson(result,
                        GetuiDetailModel.class);
                LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup("") + vertifyLoginModel);
                JSONObject jsonContent = null;

                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String content = jsonO.optString(StringLookup.lookup(""));

                try {
                    // If the content field is not valid JSON, jsonContent stays null, and the
                    // branches below keep the msg and title taken from the detail model.
                    jsonContent = new JSONObject(content);
                } catch (JSONException ee) {
                    LogUtil.logE(StringLookup.lookup(""), "  " + ee.toString());
                    ee.printStackTrace();
                }


                if (vertifyLoginModel != null) {
                    //存入本地databases
                    AccountsDbAdapter mAdapter = AccountsDbAdapter.getInstance(context);
                    if (mAdapter != null) {
                        String msgType = vertifyLoginModel.msgType;
                        MessageModel msgModel = new MessageModel();
                        msgModel.setCreateTime(vertifyLoginModel.createTime);
                        msgModel.setIcon(vertifyLoginModel.icon);
                        msgModel.setIsRead(0); //0表示未读信息
                        msgModel.setIsReplyed(0);//0标识未回复信息

                        msgModel.setMsgType(msgType);
                        msgModel.setIsTaskbar(vertifyLoginModel.isTaskbar);
                        String senderMsg = vertifyLoginModel.msg;
                        String senderName = vertifyLoginModel.title;
                        // Starts empty and is only assigned in the storage decision near the end.
                        String notifitionName = "";
                        msgModel.setPushId(vertifyLoginModel.id);

                        NotificationModel mNotificationModel = new NotificationModel();

                        // A logged-in user's id is attached to the message; with no active
                        // account, four msgType values stop processing entirely.
                        UserModel mUser = mAdapter.getActiveAccount();
                        if (mUser != null) {
                            msgModel.setUserId(mUser.getmUserid());
                        } else {
                            //在未登陆的情况，不存储此类消息
                            if (msgType.equalsIgnoreCase(StringLookup.lookup("")) || msgType.equalsIgnoreCase(StringLookup.lookup("")) || msgType.equalsIgnoreCase(StringLookup.lookup("")) || msgType.equalsIgnoreCase(StringLookup.lookup("")))
                                return;
                        }

                        // Each recognised msgType sets the notification type. Several also take
                        // the sender name and message from the content JSON, and an unrecognised
                        // type leaves the type unset but still continues.
                        if (msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            if (jsonContent != null) {
                                senderName = jsonContent.optString(StringLookup.lookup(""));
                                senderMsg = jsonContent.optString(StringLookup.lookup(""));
                            }
                            mNotificationModel.setType(MsgType.QUESTION);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup(""))) {

                            if (jsonContent != null) {
                                senderName = jsonContent.optString(StringLookup.lookup(""));
                                senderMsg = jsonContent.optString(StringLookup.lookup(""));
                            }
                            mNotificationModel.setType(MsgType.NEWS);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup(""))) {
                            mNotificationModel.setType(MsgType.SYSTEM);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup(""))) {
                            mNotificationModel.setType(MsgType.SERVICE);
                            // Service messages take the peer and sender name from the detail's
                            // sender fields instead of from content.
                            msgModel.setPeer(vertifyLoginModel.senderId);
                            senderName = vertifyLoginModel.msgSender;
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            if (jsonContent != null) {
                                senderName = jsonContent.optString(StringLookup.lookup(""));
                                senderMsg = jsonContent.optString(StringLookup.lookup(""));
                            }
                            mNotificationModel.setType(MsgType.INFORMATION);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup(""))) {
                            mNotificationModel.setType(MsgType.WARNING);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup("")) || msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            mNotificationModel.setType(MsgType.REWARDTASK);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            mNotificationModel.setType(MsgType.GETTASK);
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            mNotificationModel.setType(MsgType.BEIJING);
                            // For this type the content's key selects one of three preference
                            // flags to set to 1; a missing or unknown key sets none.
                            String sourceKey = jsonContent != null ? jsonContent.optString(StringLookup.lookup("")) : null;

                            if (StringLookup.lookup("").equals(sourceKey)) {
                                SpUtils.putValueToSp(context, StringLookup.lookup(""), 1);
                            } else if (StringLookup.lookup("").equals(sourceKey)) {
                                SpUtils.putValueToSp(context, StringLookup.lookup(""), 1);
                            } else if (StringLookup.lookup("").equals(sourceKey)) {
                                SpUtils.putValueToSp(context, StringLookup.lookup(""), 1);
                            }
                        } else if (msgType.equalsIgnoreCase(StringLookup.lookup("")))
                        {
                            mNotificationModel.setType(MsgType.FEEDBACK);
                            // Feedback counter kept in preferences: it starts from a default of 0,
                            // so the first feedback stores 1, and a stored 2 becomes 3.
                            int count = SpUtils.getIntToSp(context, StringLookup.lookup(""), 0);
                            SpUtils.putValueToSp(context, StringLookup.lookup(""), count + 1);
                        }

                        // The payload title becomes the notification text, while the message title
                        // is the sender name resolved above.
                        mNotificationModel.setMsgContent(title);
                        msgModel.setMsg(senderMsg);//内容
                        msgModel.setTitle(senderName);//标题
                        msgModel.setMsgSender(vertifyLoginModel.msgSender);
                        if (jsonContent != null) {
                            msgModel.setObligate(jsonContent.toString());
                            String popup = StringLookup.lookup("");
                            try {
                                // The content is re-parsed to read the popup field; the looked-up
                                // default stays only if that parse throws.
                                JSONObject content_json = new JSONObject(jsonContent.toString());
                                popup = content_json.optString(StringLookup.lookup(""));
                            } catch (JSONException e) {
                            }
                            msgModel.setPopup(popup);
                        }
                        msgModel.setSenderId(vertifyLoginModel.senderId);
                        msgModel.setUrl(vertifyLoginModel.url);

                        // Messages whose type is outside these five are saved to the database.
                        // Since notifitionName is still empty at this point, both branches end
                        // with the configured notification name.
                        if (!msgType.equalsIgnoreCase(StringLookup.lookup("")) && !msgType.equalsIgnoreCase(StringLookup.lookup("")) && !msgType.equalsIgnoreCase(StringLookup.lookup("")) && !msgType.equalsIgnoreCase(StringLookup.lookup("")) && !msgType.equalsIgnoreCase(StringLookup.lookup(""))) {
                            notifitionName = CityConfig.getNotificationName();//默认显示notification名称

                            List<MessageModel> mList = new ArrayList();
                            mList.add(msgModel);
                            mAdapter.updateMessage(mList);
                        } else if (notifitionName.isEmpty()) {
                            notifitionName = CityConfig.getNotificationName();
                        }
                        // The message is attached as the notification's event whether or not it
                        // was stored.
                        mNotificationModel.setEvent(msgModel);
                        startToBroadcast(context, mNotificationModel, notifitionName, vertifyLoginModel);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * 应用包名是否与当前上下文的包名一致
     */
    private boolean isRun(Context context) {
        String packageName = CommonUtil.getPackageName(context);
        // Returns true only when CommonUtil reports a non-empty package name that equals the
        // context's own package name.
        if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按设置显示系统通知，并发送消息广播
     */
    private void startToBroadcast(Context context,
                                  NotificationModel notificationModel, String notifitionName, GetuiDetailModel getuiDetailModel) {
        // The notification shows only when the preference allows it (default true) and the
        // detail's isTaskbar matches the looked-up value, ignoring case; otherwise only the
        // broadcast goes out.
        boolean isReceiver = SpUtils.getBooleanToSp(context, StringLookup.lookup(""), true);
        if (isReceiver == true && getuiDetailModel.isTaskbar.equalsIgnoreCase(StringLookup.lookup(""))) { // 允许显示notification
            String descriptor = NotificationUtil.getInstance().getDescriptor(
                    context.getApplicationContext(), getuiDetailModel.id, notificationModel);

            Class<?> clazz;
            try {
                // The notification's target activity is resolved by name at runtime; if it is not
                // found, the error is logged, no notification shows, and the broadcast is still
                // sent.
                clazz = Class.forName(StringLookup.lookup(""));

                NotificationUtil.getInstance().showSystemMessage(
                        context.getApplicationContext(), notifitionName,
                        descriptor, clazz);
            } catch (ClassNotFoundException e) {
                LogUtil.logE(TAG, e.toString(), e);
            }
        }

        Intent intent;
        // The BEIJING type uses its own broadcast action, and every other type shares one action;
        // a broadcast is sent on every call.
        if (notificationModel.getType() == MsgType.BEIJING) {
            intent = new Intent(StringLookup.lookup(""));
        } else {
            intent = new Intent(StringLookup.lookup(""));
        }
        context.sendBroadcast(intent);
    }
}
