package com.zalneno.dfh_sdk.template.base.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the children a container showed before it is filled again.
 */
public class CachedGroupView {

    private final LinearLayout container;
    private final String from;
    private final List<View> cachedViews = new ArrayList<>();

    public CachedGroupView(LinearLayout container, String from) {
        this.container = container;
        this.from = from;
    }

    /** Moves the container's current children into the cache and empties the container. */
    public void prepare() {
        cachedViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            cachedViews.add(container.getChildAt(i));
        }
        container.removeAllViews();
    }
}
