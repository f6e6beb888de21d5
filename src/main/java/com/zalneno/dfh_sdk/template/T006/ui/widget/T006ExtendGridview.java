package com.zalneno.dfh_sdk.template.T006.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that shows all its rows and draws lines between its cells. Grid mode bit 1 draws the
 * lines between columns, bit 2 the lines between rows.
 */
public class T006ExtendGridview extends GridView {

    public static final int GRID_VERTICAL = 1;
    public static final int GRID_HORIZONTAL = 2;

    private final Paint linePaint = new Paint();
    private int gridMode;

    public T006ExtendGridview(Context context) {
        super(context);
    }

    public T006ExtendGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setGridLineWidth(float width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setGridMode(int mode) {
        gridMode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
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
