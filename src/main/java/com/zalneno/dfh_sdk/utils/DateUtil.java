package com.zalneno.dfh_sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and as the lists show them. */
public class DateUtil {

    private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    public static final SimpleDateFormat ymd_hms = new SimpleDateFormat(YMD_HMS, Locale.CHINA);

    /** Server time texts come with seconds, with minutes only, or as a bare day. */
    private static final String[] PARSE_PATTERNS = {YMD_HMS, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String dateToStr_yyyy_MM_dd_HH_mm_ss(Date date) {
        return dateToStr(date, YMD_HMS);
    }

    public static String now_yyyy_MM_dd_HH_mm_ss() {
        return dateToStr_yyyy_MM_dd_HH_mm_ss(new Date());
    }

    public static String now_MM_dd_HH_mm_ss() {
        return dateToStr(new Date(), "MM-dd HH:mm:ss");
    }

    public static String getCurrentDateStr() {
        return now_yyyy_MM_dd_HH_mm_ss();
    }

    /** The date a server time text names, or null when it names none. */
    public static Date formatStrToDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Milliseconds of a server time text; 0 when it does not parse. */
    public static long getMillisTime(String text) {
        Date date = formatStrToDate(text);
        return date == null ? 0 : date.getTime();
    }

    /** Day of the week today, 1 (Sunday) to 7 (Saturday). */
    public static int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** True when the time text falls on today's date. */
    public static boolean isSameDay(String text) {
        Date date = formatStrToDate(text);
        return date != null && sameDay(date, new Date());
    }

    /**
     * A time in a list: "刚刚" within a minute, "N分钟前" within an hour, the clock time today,
     * month and day this year, the full date before. A text that does not parse is shown as is.
     */
    public static String formatDateInList(String text) {
        Date date = formatStrToDate(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        if (diff >= 0 && diff < 60000) {
            return "刚刚";
        }
        if (diff >= 60000 && diff < 3600000) {
            return diff / 60000 + "分钟前";
        }
        if (sameDay(date, now)) {
            return dateToStr(date, "HH:mm");
        }
        if (sameYear(date, now)) {
            return dateToStr(date, "MM-dd");
        }
        return dateToStr(date, "yyyy-MM-dd");
    }

    /**
     * The time above a message in a conversation: the clock time today, "昨天" and the clock time
     * yesterday, month, day and time this year, the full date and time before. "" when the text
     * does not parse.
     */
    public static String doGoutongTime(String text) {
        Date date = formatStrToDate(text);
        if (date == null) {
            return "";
        }
        Date now = new Date();
        if (sameDay(date, now)) {
            return dateToStr(date, "HH:mm");
        }
        if (sameDay(date, new Date(now.getTime() - 24L * 60 * 60 * 1000))) {
            return "昨天 " + dateToStr(date, "HH:mm");
        }
        if (sameYear(date, now)) {
            return dateToStr(date, "MM-dd HH:mm");
        }
        return dateToStr(date, "yyyy-MM-dd HH:mm");
    }

    private static boolean sameDay(Date a, Date b) {
        return dateToStr(a, "yyyyMMdd").equals(dateToStr(b, "yyyyMMdd"));
    }

    private static boolean sameYear(Date a, Date b) {
        return dateToStr(a, "yyyy").equals(dateToStr(b, "yyyy"));
    }
}
