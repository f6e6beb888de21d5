/*
 * Builds a plain Dialog whose only content is one semi-transparent black view; a click on it
 * dismisses the fragment.
 */
package com.zalneno.smw.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dimming layer over the whole screen, shown over the home shell as a guide. A tap on it
 * closes it.
 */
public class MaskLayerDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, since requesting window features after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layer = new View(getActivity());
        // Alpha 0x99 is about 60 percent opaque black.
        layer.setBackgroundColor(0x99000000);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(layer);
        Window window = dialog.getWindow();
        // Clearing the window background and stretching the window to MATCH_PARENT makes the
        // layer, not the default dialog frame, cover the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
