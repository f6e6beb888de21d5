/*
 * Keeps the login ticket in SharedPreferences together with the time it was obtained. For a caller
 * it decides whether to hand over the stored ticket, renew it over the network, or open the login
 * screen. getAccessTicket makes that choice with initaccessTicket and isTicketOutOfTime.
 * reGetaccessTicket posts to ticket/reGetAccessTicket through ProxyAgent, and saveTicket rewrites
 * both stored values; UserProxy's login replies also call saveTicket. A status of 200 given to a
 * failure callback means the server answered but the reply held no usable ticket.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.PackageConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录凭证（accessTicket）的保存、校验与续期
 */
public class AccessTicketProxy {

    /** 凭证有效期 */
    private static final long TICKET_VALID_TIME = 7L * 24 * 60 * 60 * 1000;

    private static AccessTicketProxy sInstance;
    private final Context mContext;
    private final ProxyAgent mAgent = new ProxyAgent("ticket");

    private AccessTicketProxy(Context context) {
        // The application context is kept where it is available, so the singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Lazily creates the one instance under the class lock. The context of the first call is the
     * one kept; context arguments on later calls are ignored.
     */
    public static synchronized AccessTicketProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccessTicketProxy(context);
        }
        return sInstance;
    }

    /**
     * 取得凭证的回调；登录取消与续期失败可不处理
     */
    public abstract static class OnAccessTicketAvaible {
        public abstract void onTakenTicket(String accessTicket);

        /**
         * No-op by default, so subclasses only override the outcomes they handle.
         */
        public void onLoginCancel() {
        }

        public void onFailed(int errorCode) {
        }
    }

    /**
     * Business failures arrive as the server's rtnCode text through onFailed(String). Transport
     * failures and unusable replies arrive as a status number through onFailed(int).
     */
    public interface reGetaccessTicketCallback {
        void onSuccess(String accessTicket);

        void onFailed(String errorCode);

        void onFailed(int errorCode);
    }

    /**
     * 取得可用的凭证：已登录且未过期时直接交出；过期时先续期，续期失败交出错误码；未登录时打开登录页，登录结果交给回调
     */
    public static void getAccessTicket(final Context context, final OnAccessTicketAvaible callback) {
        final AccessTicketProxy proxy = getInstance(context);
        // Both a stored ticket and an active account are needed. If either is missing, the login
        // screen opens and this method returns without calling the callback itself.
        if (!proxy.initaccessTicket()) {
            startLogin(context, callback);
            return;
        }
        String ticket = SpUtils.getStringToSp(proxy.mContext, CachConstants.CURRENT_ACCESS_TICKET);
        // A ticket that is still fresh is handed over synchronously within this call; only the
        // expired case answers later, from the network reply.
        if (!proxy.isTicketOutOfTime()) {
            callback.onTakenTicket(ticket);
            return;
        }
        proxy.reGetaccessTicket(ticket, new reGetaccessTicketCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                callback.onTakenTicket(accessTicket);
            }

            @Override
            public void onFailed(String errorCode) {
                // Text rtnCodes are converted with ProxyAgent.toInt, so a non-numeric code reaches
                // the caller as -1.
                callback.onFailed(ProxyAgent.toInt(errorCode));
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    private static void startLogin(Context context, OnAccessTicketAvaible callback) {
        // The callback is stored in BaseActivity's static callback field before the login screen
        // is started.
        BaseActivity.callback = callback;
        Intent intent = new Intent();
        intent.setClassName(context, PackageConstants.LOGIN_ACTIVITY_CLASS);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 有已保存的凭证和激活的账号
     */
    public boolean initaccessTicket() {
        String ticket = SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET);
        // An empty ticket fails first, so the account database is only queried when a ticket
        // exists.
        return !TextUtils.isEmpty(ticket) && AccountsDbAdapter.getInstance(mContext).getActiveAccount() != null;
    }

    /**
     * 凭证取得时间已超过有效期（或无从得知）
     */
    public boolean isTicketOutOfTime() {
        String time = SpUtils.getStringToSp(mContext, CachConstants.TICKET_GET_TIME);
        try {
            // The validity window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. A ticket stored
            // 605,000,000 ms ago counts as expired; one stored 1,000 ms ago does not.
            return System.currentTimeMillis() - Long.parseLong(time) > TICKET_VALID_TIME;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 以旧凭证换取新凭证，新凭证保存后交给回调
     */
    public void reGetaccessTicket(String accessTicket, final reGetaccessTicketCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", accessTicket);
        mAgent.post("reGetAccessTicket", params, new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
                String ticket = parseTicket(body);
                // Two cases land here: a reply with no accessTicket (optString gives an empty
                // string) and an unparseable body (parseTicket gives null). Both are reported as
                // 200, because the HTTP call itself succeeded.
                if (TextUtils.isEmpty(ticket)) {
                    callback.onFailed(200);
                    return;
                }
                // The ticket is saved before the callback runs, so code reacting to onSuccess
                // already sees the new ticket and a restarted validity clock.
                saveTicket(ticket);
                callback.onSuccess(ticket);
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
                callback.onFailed(rtnCode);
            }

            @Override
            public void onError(int statusCode) {
                callback.onFailed(statusCode);
            }
        });
    }

    /**
     * 保存新取得的凭证及取得时间
     */
    void saveTicket(String ticket) {
        // The time is stored as decimal milliseconds text, the form that isTicketOutOfTime parses
        // back.
        SpUtils.putValueToSp(mContext, CachConstants.TICKET_GET_TIME, Long.toString(System.currentTimeMillis()));
        SpUtils.putValueToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET, ticket);
    }

    /**
     * 应答body中的accessTicket
     */
    static String parseTicket(String body) {
        try {
            // optString gives an empty string when the key is absent; only malformed JSON leads to
            // null. UserProxy's loginReply tells these two cases apart.
            return new JSONObject(body).optString("accessTicket");
        } catch (JSONException e) {
            return null;
        }
    }
}
