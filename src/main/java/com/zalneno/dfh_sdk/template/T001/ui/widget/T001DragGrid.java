/*
 * Adds an edit-mode flag to GridView. An item long press sets the flag, and a touch released
 * outside every item clears it. Each real change redraws the item views through invalidateViews,
 * while setting the current value again does nothing.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items can be edited. A long press on an item starts edit mode; a tap beside the
 * items ends it.
 */
public class T001DragGrid extends GridView {

    private boolean editMode;

    public T001DragGrid(Context context) {
        super(context);
        init();
    }

    public T001DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                setEditMode(true);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            invalidateViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_UP and still passes every event to GridView, so scrolling and clicks
        // keep working; pointToPosition returns INVALID_POSITION for points between or past the
        // items.
        if (editMode && ev.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            setEditMode(false);
        }
        return super.onTouchEvent(ev);
    }
}
