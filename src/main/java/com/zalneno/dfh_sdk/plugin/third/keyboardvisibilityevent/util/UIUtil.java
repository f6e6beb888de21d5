/*
 * Hides the soft keyboard for the window an EditText belongs to, through the system
 * InputMethodManager. It does nothing when that service is unavailable.
 */
package com.zalneno.dfh_sdk.plugin.third.keyboardvisibilityevent.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIUtil {

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks for no special hiding conditions. An EditText that is not attached to a
            // window gives a null token.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
