/*
 * Base class for business proxies that hold a Context. The constructor stores the context and then
 * calls the subclass's initialize(), which therefore runs before the subclass's own field
 * initializers. DefaultRequestCallback reports either success or an error code with a message.
 */
package com.zalneno.dfh_sdk.manager.base;

import android.content.Context;

/**
 * 业务代理基类
 */
public abstract class BaseProxy {

    protected Context mContext;

    public BaseProxy(Context context) {
        mContext = context;
        initialize();
    }

    protected abstract void initialize();

    /**
     * 通用请求回调：成功时为应答的body，失败时为错误码和错误信息
     */
    public interface DefaultRequestCallback {
        void onSuccess(String result);

        void onFail(String errorCode, String errorMsg);
    }
}
