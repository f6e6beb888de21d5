package com.zalneno.dfh_sdk.utils;

/** Lenient conversions of values read from JSON and views. */
public class ObjectUtil {

    /** The value's text; null gives "". */
    public static String parseString(Object o) {
        return o == null ? "" : o.toString();
    }

    /** A number, or its text parsed; anything else gives 0. */
    public static float parseFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        try {
            return Float.parseFloat(parseString(o).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Rounds to the nearest int. */
    public static int parseInt(double d) {
        return (int) Math.round(d);
    }
}
