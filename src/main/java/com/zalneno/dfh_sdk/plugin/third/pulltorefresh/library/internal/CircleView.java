/*
 * Draws a 48dp loading indicator: an optional drawable in the centre and, while rendering, a
 * 270-degree blue arc that turns round it. startRender sets the rendering flag and posts the frame
 * runnable. That runnable advances the angle, invalidates and reposts itself every 16 ms until
 * stopRender clears the flag and removes it. onDraw reads the angle and flag that the runnable
 * updates, and detaching from the window stops the loop.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: the given drawable in the middle with an arc turning round it while
 * rendering (startRender / stopRender).
 */
public class CircleView extends View {

    /**
     * At 16 ms per frame this runs at about 60 frames a second; at 8 degrees a frame, a full turn
     * takes 45 frames, about 720 ms.
     */
    private static final int FRAME_DELAY = 16;
    private static final int DEGREES_PER_FRAME = 8;

    private final Drawable icon;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int angle;
    private boolean rendering;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Checking the flag means a frame that is already queued when stopRender runs does not
            // post itself again.
            if (rendering) {
                angle = (angle + DEGREES_PER_FRAME) % 360;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public CircleView(Context context, int iconRes, AttributeSet attrs) {
        super(context, attrs);
        // An icon resource of 0 means no icon, and onDraw then draws only the arc.
        icon = iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(Color.rgb(0x33, 0x99, 0xEE));
    }

    public void startRender() {
        // The guard stops a second start from posting a second chain of frames, which would double
        // the turning speed.
        if (!rendering) {
            rendering = true;
            post(frame);
        }
    }

    public void stopRender() {
        rendering = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRender();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 48dp square, and resolveSize lets an exact or smaller parent size win.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The stroke width is taken off so the stroke stays inside the view. For example, a 96 px
        // view at density 2 has a 6 px stroke and gets a radius of 42.
        float radius = Math.min(w, h) / 2f - arcPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = w / 2f, cy = h / 2f;
        if (icon != null) {
            // The icon gets a square reaching 60% of the radius each side of the centre: a radius
            // of 42 gives half 25, so a 50 px square.
            int half = (int) (radius * 0.6f);
            icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            icon.draw(canvas);
        }
        if (rendering) {
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // A sweep of 270 degrees from the current angle leaves a quarter gap, which makes the
            // turning visible.
            canvas.drawArc(arcBounds, angle, 270, false, arcPaint);
        }
    }
}
