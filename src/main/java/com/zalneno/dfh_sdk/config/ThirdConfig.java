package com.zalneno.dfh_sdk.config;

/** Switches for third-party features. */
public class ThirdConfig {

    /** Whether pages may be shared to other apps. */
    public static boolean shareFlag = true;

    public static boolean getShareFlag() {
        return shareFlag;
    }
}
