package com.zalneno.dfh_sdk.template.base.view;

import android.widget.LinearLayout;

/**
 * The group container of a template view, emptied before the view fills it again.
 */
public class CachedGroupView {

    private final LinearLayout container;

    public CachedGroupView(LinearLayout container, String from) {
        this.container = container;
    }

    /** Takes the children a previous fill left in the container away. */
    public void prepare() {
        container.removeAllViews();
    }
}
