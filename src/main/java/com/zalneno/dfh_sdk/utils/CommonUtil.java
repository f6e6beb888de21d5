package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.regex.Pattern;

public class CommonUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    /** Height to width of course and notice pictures. */
    public static float COURSE_RATIO() {
        return 9f / 16f;
    }

    /** The placeholder shown while a course or notice picture loads or when it fails. */
    public static Drawable getCourseDrawable(Context context) {
        return new ColorDrawable(Color.LTGRAY);
    }

    /** Null-safe equality. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The first view whose tag equals the given one, or null. */
    public static View findViewByTag(View[] views, Object tag) {
        if (views == null) {
            return null;
        }
        for (View v : views) {
            if (v != null && equals(v.getTag(), tag)) {
                return v;
            }
        }
        return null;
    }

    /** The text without emoji (characters outside the basic plane and the symbol blocks). */
    public static String filterEmoji(String source) {
        if (source == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
                    || c == 0x200D || c == 0x20E3 || (c >= 0xFE00 && c <= 0xFE0F);
            if (!emoji) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text without blanks, tabs and line breaks. */
    public static String replaceBlank(String s) {
        return s == null ? "" : BLANK.matcher(s).replaceAll("");
    }

    /** An 11-digit mainland mobile number starting with 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Password strength: how many kinds of characters it mixes, of digits, lower-case letters,
     * upper-case letters and other characters (0 for an empty password, at most 4).
     */
    public static int getPwdStrength(String pwd) {
        boolean digit = false, lower = false, upper = false, other = false;
        if (pwd != null) {
            for (int i = 0; i < pwd.length(); i++) {
                char c = pwd.charAt(i);
                if (c >= '0' && c <= '9') {
                    digit = true;
                } else if (c >= 'a' && c <= 'z') {
                    lower = true;
                } else if (c >= 'A' && c <= 'Z') {
                    upper = true;
                } else {
                    other = true;
                }
            }
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's version name, "" when unknown. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's Android release. */
    public static String getSdkVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getPath(Context context, Uri uri) {
        return PhotoUtils.getPath(context, uri);
    }
}
