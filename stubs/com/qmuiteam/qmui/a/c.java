/* QMUI under its obfuscated name: QMUIDisplayHelper (dp to px). Part of the small QMUI replacement in stubs/. */
package com.qmuiteam.qmui.a;

import android.content.Context;

public final class c {

    private c() {
    }

    /** dp2px */
    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
