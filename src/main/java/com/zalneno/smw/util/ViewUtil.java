package com.zalneno.smw.util;

import android.os.Build;
import android.widget.CompoundButton;

import java.lang.reflect.Field;

public class ViewUtil {

    // 两次点击按钮之间的点击间隔不能少于2000毫秒
    private static long lastClickTime;

    /**
     * Returns true for a call made within 2000 ms of the last accepted call, and only accepted
     * calls move lastClickTime. Example: accepted at 10000, then 11500 returns true, then 12100
     * returns false and becomes the new base. A gap of zero or less counts as accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * 移除RadioButton和CheckBox在Android4.4及以下系统中左边的图标
     */
    public static void removeButtonDrawable(CompoundButton button) {
        // On API 19 and lower the drawable is cleared by reflection on the private
        // "mButtonDrawable" field of the button's direct superclass; any failure is printed and
        // ignored.
        if (Build.VERSION.SDK_INT <= 19) {
            Field field;
            try {
                field = button.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                field.set(button, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            button.setButtonDrawable(null);
        }
    }

}
