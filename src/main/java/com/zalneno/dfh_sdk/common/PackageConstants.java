package com.zalneno.dfh_sdk.common;

/** Classes of the app that the SDK opens by name. */
public class PackageConstants {

    public static final String LOGIN_ACTIVITY_CLASS = "com.zalneno.smw.template.T1000.activity.LoginActivity";
}
