package com.zalneno.dfh_sdk.template.T006.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zalneno.dfh_sdk.widget.ExtendGridview;

/**
 * A grid that shows all its rows and draws lines between its cells. Grid mode bit 1 draws the
 * lines between columns, bit 2 the lines between rows.
 */
public class T006ExtendGridview extends ExtendGridview {

    public static final int GRID_VERTICAL = 1;
    public static final int GRID_HORIZONTAL = 2;

    private int gridMode;

    public T006ExtendGridview(Context context) {
        super(context);
    }

    public T006ExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept here, so the base class draws none of its own lines. */
    @Override
    public void setGridMode(int mode) {
        gridMode = mode;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if ((gridMode & GRID_VERTICAL) != 0 && columns > 0 && (i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if ((gridMode & GRID_HORIZONTAL) != 0) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
