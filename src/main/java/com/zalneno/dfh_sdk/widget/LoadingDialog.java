package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator that covers the screen it is added to (Activity.addContentView): a spinner
 * on a dim layer that keeps touches from the screen below. Shown and dismissed with
 * setVisibility(VISIBLE / GONE).
 */
public class LoadingDialog extends FrameLayout {

    public LoadingDialog(Context context) {
        super(context);
        setBackgroundColor(0x33000000);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
