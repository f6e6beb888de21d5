/*
 * Converts between dp, sp and pixels using the screen density, reads screen facts, filters out
 * repeated clicks and shows or hides the soft keyboard. Click timing lives in one static field
 * shared by all callers, so a quick tap on one button also blocks a tap on another within the
 * window.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtil {

    /** Two clicks closer than this count as one. */
    private static final long DOUBLE_CLICK_MS = 800;
    /**
     * Starts one window back, so the first click is never counted as fast, even when uptime is
     * still small.
     */
    private static long lastClickTime = -DOUBLE_CLICK_MS;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5, giving
        // 15 px, and 3 dp is 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float px2dip(Context context, float px) {
        // Not rounded, so 15 px at density 1.5 gives exactly 10.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the same sp grows with larger
        // system text.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's own dimension is looked up by name; when it is not found, 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A tall screen (height at least 1.97 times the width), where the title bar grows. */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The sides are sorted, so orientation doesn't matter: 1080 x 2160 gives 2.0 and counts,
        // 1080 x 1920 gives about 1.78 and doesn't, and a zero side gives false instead of
        // dividing by zero.
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    /** True when this click follows the last one too closely to count. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // A fast click doesn't restart the window, so taps at 0, 500 and 1000 ms pass, are blocked
        // and pass.
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showSoftInputFromWindow(Context context, EditText editText) {
        // The field is made focusable and given focus before the keyboard is asked for, since the
        // request targets this view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Opens the keyboard on the field when it is closed, closes it when it is open. */
    public static void showOrHideKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // toggleSoftInput flips the current keyboard state; the focus request above decides
            // which field receives the typing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private static InputMethodManager imm(Context context) {
        // Callers skip their keyboard call when this returns null.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
