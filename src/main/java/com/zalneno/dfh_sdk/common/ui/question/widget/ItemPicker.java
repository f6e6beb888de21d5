/*
 * Draws values around focused, the item in the middle row, while offset shifts every row by pixels
 * during a drag. onTouchEvent turns drag distance into changes of focused and keeps offset within
 * half a row. On release it clears offset so the list rests on focused. A tap without a drag moves
 * focus by the number of rows between the tap and the middle row. Size setters call requestLayout
 * because onMeasure uses the widest value and visibleItemCount rows; colour setters only redraw.
 */
package com.zalneno.dfh_sdk.common.ui.question.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A wheel-style list of texts: the focused item sits in the middle row between two divider
 * lines, the others above and below it. Dragging moves the list and it settles on the item
 * nearest the middle; a tap on another row focuses that row's item.
 */
public class ItemPicker extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int touchSlop;
    private String[] values = new String[0];
    /**
     * Index into values; it stays 0 for an empty array, where getSelectedItem returns null.
     */
    private int focused;
    private int visibleItemCount = 5;
    private int verticalPadding;
    private int textColor = Color.GRAY;
    private int focusedItemColor = Color.BLACK;
    /**
     * Pixel shift of all rows from their rest position, positive downward; it stays within half a
     * row during a drag and is reset to 0 on release, on cancel and by setFocusedItemPosition.
     */
    private float offset;
    private float downY, lastY;
    private boolean dragging;

    public ItemPicker(Context context) {
        this(context, null);
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        verticalPadding = (int) (8 * density);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDisplayValues(String[] values) {
        this.values = values != null ? values : new String[0];
        // Clamps the old focus into the new range: focused 7 with three values becomes 2, and with
        // no values min gives -1, which max brings back to 0.
        focused = Math.max(0, Math.min(focused, this.values.length - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        requestLayout();
    }

    public void setVerticalPadding(int px) {
        verticalPadding = px;
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setFocusedItemColor(int color) {
        focusedItemColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFocusedItemPosition(int position) {
        if (position >= 0 && position < values.length) {
            focused = position;
            offset = 0;
            invalidate();
        }
    }

    public void setFocusedItem(String item) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(item)) {
                setFocusedItemPosition(i);
                return;
            }
        }
    }

    public String getSelectedItem() {
        return values.length > 0 ? values[focused] : null;
    }

    private int itemHeight() {
        // Row height is the font's line spacing plus padding above and below, so spacing 21 with
        // padding 8 gives 37.
        return (int) (textPaint.getFontSpacing() + 2 * verticalPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (String value : values) {
            width = Math.max(width, (int) textPaint.measureText(value));
        }
        width += getPaddingLeft() + getPaddingRight();
        // Five rows of 37 give 185 plus top and bottom padding; resolveSize then honours an exact
        // or at-most size from the parent.
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        // top is the upper edge of the middle row, centred in the full height; row i is drawn (i -
        // focused) rows away from it, plus offset.
        float top = (getHeight() - itemHeight) / 2f;
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so this baseline centres the glyphs, from fm.top to fm.bottom,
        // within the row.
        float baseline = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < values.length; i++) {
            float y = top + (i - focused) * itemHeight + offset;
            if (y + itemHeight < 0 || y > getHeight()) {
                continue;
            }
            textPaint.setColor(i == focused ? focusedItemColor : textColor);
            canvas.drawText(values[i], cx, y + baseline, textPaint);
        }
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop still counts as a tap; once the slop is passed, only
                // later movement is added, because lastY follows every move event.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset += event.getY() - lastY;
                    // Each half row of travel moves focus by one item: with rows of 40, a drag of
                    // 70 downward turns focused back by two and leaves offset at -10. At either
                    // end the loop stops and the clamp below holds offset at half a row.
                    while (offset > itemHeight / 2f && focused > 0) {
                        focused--;
                        offset -= itemHeight;
                    }
                    while (offset < -itemHeight / 2f && focused < values.length - 1) {
                        focused++;
                        offset += itemHeight;
                    }
                    offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && itemHeight > 0) {
                    float top = (getHeight() - itemHeight) / 2f;
                    // Gives the tapped row relative to the middle row: with height 185 and rows of
                    // 37, top is 74, a tap at y 30 gives floor(-1.19) = -2 and a tap at y 100
                    // gives 0. setFocusedItemPosition ignores positions out of range.
                    int rows = (int) Math.floor((event.getY() - top) / itemHeight);
                    setFocusedItemPosition(focused + rows);
                }
                // Dropping the remaining offset snaps the list onto focused, which the drag loops
                // already kept as the item nearest the middle.
                offset = 0;
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
