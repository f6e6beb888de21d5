/*
 * Replaces a run of text with the same text drawn over a rounded rectangle, using the span's own
 * text and background colours.
 */
package com.zalneno.dfh_sdk.template.T005.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    /**
     * Shared by every span; the radius is in pixels, so it does not scale with screen density.
     */
    private static int cornerRadius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;

    public RoundedBackgroundSpan(Context context, int textColor, int backgroundColor) {
        super();
        // The constructor arguments are colour resource ids, resolved here to ARGB values.
        this.backgroundColor = context.getResources().getColor(backgroundColor);
        this.textColor = context.getResources().getColor(textColor);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        RectF rect=new RectF(x, top, x + measureTextWidth(paint, text, start, end), bottom);

        // Changes the colour on the paint passed in, so the caller's paint is left holding
        // textColor afterwards.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        // The width is the rounded text width with no padding, and the font metrics are left
        // untouched, so line height does not change.
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureTextWidth(Paint paint,  CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
