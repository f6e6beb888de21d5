/*
 * Stores small values in SharedPreferences, each in its own file named after its key. Writes use
 * commit, so they happen synchronously and the returned boolean reports whether the write
 * succeeded.
 */
package com.zalneno.smw.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static String tag = "AndroidCommon";


    public static boolean setFirstStart(Context context, boolean first) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences versionFile = context.getSharedPreferences(
                "FIRST_START", 0);

        return versionFile
                .edit()
                .putBoolean("FIRST_START", first)
                .commit();
    }

    public static boolean isFirstStart(Context context) {
        SharedPreferences versionFile = context.getSharedPreferences(
                "FIRST_START", 0);

        // Returns true until setFirstStart has stored a value, so a fresh install reads as a first
        // start.
        return versionFile.getBoolean("FIRST_START", true);
    }

    /**
     * 保存用户的虚拟身份证号码
     */
    public static boolean setVirtualIdCardNo(Context context, String idCardNo) {
        SharedPreferences versionFile = context.getSharedPreferences(
                "VIRTUAL_ID_CARD_NO", 0);
        return versionFile
                .edit()
                .putString("VIRTUAL_ID_CARD_NO", idCardNo)
                .commit();
    }



}
