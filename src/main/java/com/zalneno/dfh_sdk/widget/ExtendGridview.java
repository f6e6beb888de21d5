package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows (for use inside scrolling parents) that can draw grid
 * lines between its cells. Grid modes: 0 no lines; 1 a line under each row; 2 lines between
 * rows and between columns; 3 as 2 plus a line above the first row and under the last.
 * setSkipFirstRowBorder(true) leaves out the line above the first row.
 */
public class ExtendGridview extends GridView {

    protected final Paint linePaint = new Paint();
    private int gridMode;
    private boolean skipFirstRowBorder;

    public ExtendGridview(Context context) {
        this(context, null);
    }

    public ExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
    }

    public void setGridMode(int mode) {
        gridMode = mode;
        invalidate();
    }

    public void setGridColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setGridLineWidth(float width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setSkipFirstRowBorder(boolean skip) {
        skipFirstRowBorder = skip;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        int columns = getNumColumns();
        if (gridMode == 0 || count == 0 || columns <= 0) {
            return;
        }
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            boolean lastRow = row == rows - 1;
            if (!lastRow || gridMode == 1 || gridMode == 3) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
            if (row == 0 && gridMode == 3 && !skipFirstRowBorder) {
                canvas.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), linePaint);
            }
            if (gridMode >= 2 && column < columns - 1 && i < count - 1) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
        }
    }
}
