/*
 * Returns the current screen width in pixels, read from the context's display metrics.
 */
package com.zalneno.smw.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {


    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


}
