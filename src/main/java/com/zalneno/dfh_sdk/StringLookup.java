package com.zalneno.dfh_sdk;

/**
 * The SDK's table of its own strings. The texts are not part of this tree: each call hands its
 * argument back as it is.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String lookup(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String get(String s) {
        return s;
    }
}
