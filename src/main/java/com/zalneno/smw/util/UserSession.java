/*
 * Answers login and identity questions through SpUtils and AccountsDbAdapter using
 * AppContext.appContext, so it works only after application start-up.
 */
package com.zalneno.smw.util;

import android.text.TextUtils;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppContext;

public class UserSession {
    public static boolean loggedIn = false;

    public static boolean isLoggedIn() {
        //这里增加取活动账号
        String accessTicket = SpUtils.getStringToSp(AppContext.appContext, CachConstants.CURRENT_ACCESS_TICKET);
        // Both a non-empty stored access ticket and an active account are required; either one
        // alone returns false.
        return !TextUtils.isEmpty(accessTicket) && (AccountsDbAdapter.getInstance(AppContext.appContext).getActiveAccount() != null);
    }

    public static void setVirtualIdCardNo(String idCardNo) {
        PrefsUtil.setVirtualIdCardNo(AppContext.appContext, idCardNo);
    }

    public static String getAccessTicket() {
        String userId = SpUtils.getStringToSp(AppContext.appContext, CachConstants.CURRENT_ACCESS_TICKET);
        // A null or empty ticket becomes "", so callers never receive null.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return userId;
    }

    public static String getUserId() {
        UserModel userModel = AccountsDbAdapter.getInstance(AppContext.appContext).getActiveAccount();
        String userId = "";
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        // No active account and an empty id both return "".
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return userId;
    }
}
