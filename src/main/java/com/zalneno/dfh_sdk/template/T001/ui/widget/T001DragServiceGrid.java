/*
 * Gives the edit-mode grid a separate type for service groups; it adds only the two T001DragGrid
 * constructors.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editable grid of one service group.
 */
public class T001DragServiceGrid extends T001DragGrid {

    public T001DragServiceGrid(Context context) {
        super(context);
    }

    public T001DragServiceGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
