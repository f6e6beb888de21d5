/*
 * newInstance stores the title and text in the fragment arguments, and onCreateDialog builds the
 * dialog from them, so the content is kept when the system recreates the fragment.
 */
package com.zalneno.smw.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a title and a long agreement text, scrollable, with a button that closes it.
 */
public class AgreementDialog extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    public static AgreementDialog newInstance(String title, String content) {
        AgreementDialog dialog = new AgreementDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // 16 dp of padding in pixels; at density 2 that is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(getActivity());
        text.setPadding(pad, pad, pad, pad);
        text.setText(args.getString(ARG_CONTENT));
        // The ScrollView lets text taller than the dialog scroll instead of pushing the button off
        // screen.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(text);
        // A positive button with a null listener still dismisses the dialog when tapped.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setView(scroll)
                .setPositiveButton("我知道了", null)
                .create();
    }
}
