package com.zalneno.dfh_sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** A date format for the server's time texts. */
public class ServerDateFormat extends SimpleDateFormat {

    public static final String TIME_FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";

    public ServerDateFormat(String pattern) {
        super(pattern, Locale.CHINA);
    }
}
