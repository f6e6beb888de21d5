/*
 * Lets the pull-to-refresh container work with list and grid views. PullToRefreshBase asks
 * isReadyForPullStart and isReadyForPullEnd during touches, and a vertical drag becomes a pull
 * only when one of them is true. Both checks read only the wrapped view's adapter, its visible
 * positions and its child bounds. Subclasses just create the concrete list or grid.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: ready to pull from the start when the first item is
 * fully in view, from the end when the last one is; the adapter calls go to the wrapped view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        // With no adapter or no items there is nothing to scroll, so a pull is allowed from either
        // end.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Having position 0 on screen is not enough, because its top must also sit at or below the
        // top padding. Example: with paddingTop 8, a first child at top 8 is ready, but one at top
        // -3 is partly scrolled off and is not.
        if (view.getFirstVisiblePosition() == 0) {
            View first = view.getChildAt(0);
            if (first != null) {
                return first.getTop() >= view.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Example: 20 items give last = 19, so the view is ready only when position 19 is visible
        // and its bottom is within the height minus the bottom padding.
        int last = adapter.getCount() - 1;
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible == last) {
            // getChildAt counts on-screen children, so the adapter position is turned into a child
            // index by subtracting the first visible position.
            View lastChild = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
            if (lastChild != null) {
                return lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
            }
        }
        return false;
    }
}
