/*
 * Pull-to-refresh container around a ScrollView that can report each scroll step to one listener.
 * The wrapped ScrollView is an anonymous subclass whose overScrollBy passes its arguments to the
 * listener and then lets the platform do the scrolling. Readiness for a pull comes from the
 * ScrollView's own scrollY: 0 for the start, and at or past the last reachable offset for the end.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * Told of every scroll step of the wrapped ScrollView, with the arguments of
     * View.overScrollBy (the fourth is the current scrollY).
     */
    public interface OnScrollListener {
        void onScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                      int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /**
     * There is at most one listener, and each set replaces the previous one. A null value stops
     * the reports.
     */
    private OnScrollListener onScrollListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Layout attributes go to the ScrollView itself, and children declared in the layout reach
        // it through the base addView.
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                           int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                           boolean isTouchEvent) {
                // The listener is called before the platform scrolls, so it sees the values from
                // before the step.
                if (onScrollListener != null) {
                    onScrollListener.onScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent);
                }
                // The platform result is returned unchanged, so the scrolling behaviour itself is
                // not altered.
                return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        };
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The start is ready only at the very top offset.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // An empty ScrollView cannot scroll, so its end counts as reached.
        if (child == null) {
            return true;
        }
        // Example: a 2000 px child in an 800 px view reaches the end at scrollY 1200. A child
        // shorter than the view makes the right side negative, so the end is then always ready.
        return view.getScrollY() >= child.getHeight() - view.getHeight();
    }
}
