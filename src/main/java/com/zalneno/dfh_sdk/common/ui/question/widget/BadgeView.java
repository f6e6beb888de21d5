package com.zalneno.dfh_sdk.common.ui.question.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A small badge (e.g. a delete mark) over the top right corner of a target view. The target is
 * put into a FrameLayout in its own place so the badge can lie on it; the badge starts hidden and
 * toggle() shows or hides it.
 */
public class BadgeView extends TextView {

    private final View target;
    private boolean shown;

    public BadgeView(Context context, ImageView target) {
        super(context);
        this.target = target;
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        if (parent instanceof BadgeContainer) {
            // A new badge for a target that already has one replaces the old badge.
            BadgeContainer container = (BadgeContainer) parent;
            container.removeViews(1, container.getChildCount() - 1);
            container.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            group.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    public void setBadgeMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.topMargin = margin;
        lp.rightMargin = margin;
        setLayoutParams(lp);
    }

    public void toggle() {
        shown = !shown;
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the badge is showing (by toggle), whatever the visibility of the target.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    /** The frame that holds a target and its badge. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
