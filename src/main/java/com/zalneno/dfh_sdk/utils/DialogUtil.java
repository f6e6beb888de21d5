/*
 * Builds the SDK's toasts and dialogs on the given context. Each dialog is shown at once and
 * returned, so the caller can dismiss it later. The shorter confirm overloads funnel into the
 * seven-argument one. That one, like singleConfirm, wraps view listeners through forward, so a
 * click reaches the listener with the button as its view and then closes the dialog.
 * showAlertDialog instead takes the platform's dialog listeners as they are.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/** Toasts, confirmations and progress dialogs. */
public class DialogUtil {

    public static void toast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast for a finished action that earned points. */
    public static void imgtoast(Context context, String text, String points) {
        // A null or empty points string gives just the text; otherwise a second line is added,
        // e.g. "Done" with points "5" shows "Done" and then "积分 +5".
        String message = TextUtils.isEmpty(points) ? text : text + "\n积分 +" + points;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static Dialog showProgress(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Neither back nor a touch outside closes it, so the caller must dismiss the returned
        // dialog itself.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** A confirmation with "取消" and "确定"; "确定" runs the listener. */
    public static Dialog confirm(Context context, String title, String message, View.OnClickListener okListener) {
        return confirm(context, title, message, "取消", "确定", okListener, null);
    }

    public static Dialog confirm(Context context, String title, String message, String cancelText, String okText,
                                 View.OnClickListener okListener) {
        return confirm(context, title, message, cancelText, okText, okListener, null);
    }

    /**
     * A confirmation whose buttons read cancelText and okText. The ok button runs okListener, the
     * cancel button cancelListener; either click closes the dialog.
     */
    public static Dialog confirm(Context context, String title, String message, String cancelText, String okText,
                                 View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title sets none, so no title row appears.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // A null listener still gets a forwarder, so that button still closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, forward(okListener));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, forward(cancelListener));
        dialog.show();
        return dialog;
    }

    /** A notice with one "确定" button that runs the listener. */
    public static Dialog singleConfirm(Context context, String title, String message, View.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Back does not close this notice, so only its button ends it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", forward(okListener));
        dialog.show();
        return dialog;
    }

    /**
     * Unlike confirm, the listeners here get the dialog and the button constant directly, and the
     * platform's own button handling closes the dialog after a click.
     */
    public static Dialog showAlertDialog(Activity activity, String message, String positiveText,
                                         DialogInterface.OnClickListener positiveListener, String negativeText,
                                         DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
        dialog.show();
        return dialog;
    }

    /** Hands a button click to a view listener, with the button as the view. */
    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The which value is the button constant, so getButton returns the Button view
                    // that was pressed.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
                // Runs after the listener, whether or not one was given, so every click closes the
                // dialog.
                dialog.dismiss();
            }
        };
    }
}
