package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tab icon of the home screen's bottom bar.
 */
public class NumImageView extends ImageView {

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
