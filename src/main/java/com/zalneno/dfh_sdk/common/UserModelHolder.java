/*
 * Keeps one process-wide holder for the active account that AccountsDbAdapter reports. The first
 * getInstance call builds the holder and loads the account through BaseContext.appContext. After
 * that, the cached model changes only through refreshUserModel or clearUserModel.
 */
package com.zalneno.dfh_sdk.common;

import android.content.Context;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;

/**
 * 当前登录用户对象
 */
public class UserModelHolder {
    private static UserModelHolder instance;
    private UserModel userModel;

    private UserModelHolder() {
    }

    public static UserModelHolder getInstance() {
        if (instance == null) {
            instance = new UserModelHolder();
            // The database read happens only on first creation. If clearUserModel was called
            // later, getInstance returns the existing holder with a null model until
            // refreshUserModel runs again.
            instance.refreshUserModel(BaseContext.appContext);
        }
        return instance;
    }

    public UserModel refreshUserModel(Context context) {
        userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        return userModel;
    }

    public void clearUserModel() {
        userModel = null;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
