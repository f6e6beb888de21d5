/*
 * Reformats a date string from one SimpleDateFormat pattern into another.
 */
package com.zalneno.smw.util;

import java.text.SimpleDateFormat;

public class DateUtil2 {
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 milliseconds.
     */
    public static long twoHoursMillis = 2 * 60 * 60 * 1000;

    public static String convertDateFormat(String oldStr, String FormatFrom, String FormatTo) {
        SimpleDateFormat oldsdf = new SimpleDateFormat(FormatFrom);
        SimpleDateFormat newsdf = new SimpleDateFormat(FormatTo);
        String newStr = null;
        // Any parse failure, including a null or non-matching input, is printed and yields ""
        // rather than null.
        try {
            newStr = newsdf.format(oldsdf.parse(oldStr));
        } catch (Exception e) {
            e.printStackTrace();
            newStr = "";
        }
        return newStr;
    }

    private static final String tag = "h";
}
