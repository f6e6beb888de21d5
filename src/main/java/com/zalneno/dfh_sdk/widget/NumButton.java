package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A title-bar button that can show a small red ball in its top right corner (e.g. unread news).
 */
public class NumButton extends Button {

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRedBall;

    public NumButton(Context context) {
        this(context, null);
    }

    public NumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ballPaint.setColor(Color.RED);
    }

    public void setShowRedBall(boolean show) {
        if (showRedBall != show) {
            showRedBall = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedBall) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius * 1.5f, radius * 1.5f, radius, ballPaint);
        }
    }
}
