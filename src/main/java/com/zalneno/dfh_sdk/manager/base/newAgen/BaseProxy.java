/*
 * Holds the Context for subclasses and calls their initialize() once that context is set.
 */
package com.zalneno.dfh_sdk.manager.base.newAgen;

import android.content.Context;

/**
 * 业务代理基类（新接口）
 */
public abstract class BaseProxy {

    protected Context mContext;

    public BaseProxy(Context context) {
        mContext = context;
        // initialize() runs inside this constructor, before the subclass's own field initializers
        // have run. It can use mContext but not subclass fields that are set by initializers.
        initialize();
    }

    protected abstract void initialize();
}
