package com.zalneno.dfh_sdk.utils;

import android.content.Context;

import com.zalneno.dfh_sdk.base.app.BaseContext;

/** Looks resources up by name in the app's package. An unknown name gives 0. */
public class ResUtil {

    private final Context context;

    /** Callers may hand in no context (an adapter whose context is never set): the app's is used then. */
    private ResUtil(Context context) {
        if (context == null) {
            context = BaseContext.appContext;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ResUtil getResofR(Context context) {
        return new ResUtil(context);
    }

    private int get(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getId(String name) {
        return get(name, "id");
    }

    public int getLayout(String name) {
        return get(name, "layout");
    }

    public int getDrawable(String name) {
        return get(name, "drawable");
    }

    public int getColor(String name) {
        return get(name, "color");
    }

    public int getString(String name) {
        return get(name, "string");
    }

    public int getStyle(String name) {
        return get(name, "style");
    }

    public int getDimen(String name) {
        return get(name, "dimen");
    }

    public int getRaw(String name) {
        return get(name, "raw");
    }
}
