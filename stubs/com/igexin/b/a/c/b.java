/* Stand-in for the GeTui push SDK's logger (obfuscated name): writes its lines to the Android log. */
package com.igexin.b.a.c;

import android.util.Log;

public final class b {

    private b() {
    }

    public static void a(String message) {
        Log.d("GeTui", message);
    }
}
