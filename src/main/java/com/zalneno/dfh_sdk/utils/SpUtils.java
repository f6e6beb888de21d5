/*
 * Reads and writes single values in the private "config" preferences file. Each write commits
 * before returning, and each read falls back to "", 0 or the caller's default.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences: one file, values stored under the caller's key. */
public class SpUtils {

    /**
     * Shared with every caller, so keys from different features must not collide.
     */
    public static final String SP_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putValueToSp(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void putValueToSp(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void putValueToSp(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringToSp(Context context, String key) {
        // A missing key gives "", not null, so it can't be told apart from a stored empty string.
        return sp(context).getString(key, "");
    }

    public static int getIntToSp(Context context, String key) {
        return getIntToSp(context, key, 0);
    }

    public static int getIntToSp(Context context, String key, int defValue) {
        // getInt throws ClassCastException when the key holds another type, such as a value saved
        // through the String overload.
        return sp(context).getInt(key, defValue);
    }

    public static boolean getBooleanToSp(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        // Removing a missing key is harmless.
        sp(context).edit().remove(key).commit();
    }
}
