/*
 * Wraps android.util.Log behind one switch: debug and verbose lines print only while debug is
 * true, errors always print, and every message passes through String.valueOf, so a null prints as
 * "null".
 */
package com.zalneno.dfh_sdk.utils;

import android.util.Log;

/** Logging helper; prints only while {@link #debug} is on. */
public class LogUtil {

    /**
     * Off by default; set it to true to see debug output.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        logD(tag, msg);
    }

    public static void logD(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logV(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void logStart(String tag) {
        logD(tag, "start");
    }

    public static void logEnd(String tag) {
        logD(tag, "end");
    }
}
