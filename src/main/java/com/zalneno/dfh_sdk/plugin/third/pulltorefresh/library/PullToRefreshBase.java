/*
 * Turns vertical drags on a wrapped view into a pull gesture. The touch methods decide when a drag
 * starts, pullEvent turns finger travel into a scroll of this whole layout, and setState moves
 * through RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING while updating the header or
 * footer and the listeners. Subclasses supply the wrapped view and the two readiness checks.
 * mCurrentMode records which end is being pulled, and setState reads it to pick the layout, the
 * scroll target and the listener method. The header and footer sit outside the visible area
 * through negative padding until the layout scrolls them in.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical layout that wraps a scrollable view (getRefreshableView) between a hidden header and
 * footer. Pulling the wrapped view past its start (or end) shows the header (or footer); pulled
 * further than the header's height and released, it calls the refresh listener and stays in
 * REFRESHING until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How much of the finger's travel the header follows. */
    static final float FRICTION = 2.0f;
    /**
     * Milliseconds for each animated scroll, whether springing back or moving to the refreshing
     * position.
     */
    static final int SCROLL_DURATION = 200;
    /**
     * Header and footer height in dp. init turns it into pixels, and that value is also the pull
     * distance past which a release starts a refresh.
     */
    static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mLoadingLayoutHeight;
    private int mTouchSlop;

    /**
     * The ends the user may pull from, set through the constructor or setMode.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The end of the current or last pull. Only PULL_FROM_START or PULL_FROM_END is ever assigned.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    /**
     * True from the moment checkStartDrag accepts a drag until up, cancel or RESET. While it is
     * true, later events are intercepted from the child.
     */
    private boolean mIsBeingDragged;
    /**
     * The scroll is derived from the initial Y and the last Y, and X is used only to tell vertical
     * moves from sideways ones.
     */
    private float mInitialMotionY, mLastMotionY, mLastMotionX;
    /**
     * Kept so that a new smooth scroll can cancel the one still running.
     */
    private ValueAnimator mScrollAnimator;

    /**
     * At most one of the two refresh listeners is set, because each setter clears the other.
     */
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // The mode must be set before init, because init calls updateUIForMode, which reads it.
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // This is the platform's minimum travel before a touch counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to pixels with rounding. For example, density 2.0 gives 60 × 2 + 0.5 =
        // 120.5, which is cast to 120.
        mLoadingLayoutHeight = (int) (LOADING_LAYOUT_HEIGHT_DP
                * context.getResources().getDisplayMetrics().density + 0.5f);

        // This runs from the base constructor, before any subclass field initializers.
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This calls super.addView, because this class's override would place the wrapper inside a
        // ViewGroup refreshable view. Height 0 with weight 1 makes the wrapper fill whatever the
        // header and footer leave.
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Both layouts must exist before updateUIForMode, which adds only those the mode allows.
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        updateUIForMode();
    }

    /**
     * Views declared inside this one in a layout go into the refreshable view when it takes
     * children (e.g. the single child of a ScrollView).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // AdapterView is excluded because its addView throws. For example, the single child
        // declared inside a PullToRefreshScrollView in a layout lands in the ScrollView.
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        // Header and footer are rebuilt only when the mode really changes.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    private boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // The proxy captures the layouts chosen now. With both flags false, setLastUpdatedLabel on
        // it does nothing.
        final LoadingLayout start = includeStart ? mHeaderLayout : null;
        final LoadingLayout end = includeEnd ? mFooterLayout : null;
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) {
                    start.setLastUpdatedLabel(label);
                }
                if (end != null) {
                    end.setLastUpdatedLabel(label);
                }
            }
        };
    }

    /**
     * Ends a refresh: the header/footer scrolls away and the state goes back to RESET.
     */
    public final void onRefreshComplete() {
        // This has no effect unless a refresh is in progress, so repeated calls do nothing
        // further.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // When DISABLED, every touch stays with the child.
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Up or cancel ends any drag, and the child keeps these events.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event except a new down is taken from the child so
        // that it stops scrolling.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but not taken, so the child still sees taps and its own
                // scrolling.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // No new pull can start during a refresh.
                if (!isRefreshing()) {
                    checkStartDrag(event);
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // During a refresh, touches reaching this layout are refused, so the header stays put
        // until onRefreshComplete.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The gesture is claimed at down only if some allowed end is ready. Returning true
                // makes the following moves arrive here.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Reached when no child took the touch, so onInterceptTouchEvent is skipped.
                    checkStartDrag(event);
                } else {
                    // Only the latest position is updated, and the initial position stays as the
                    // pull's origin.
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold starts a refresh, but only if a refresh
                    // listener is set. Otherwise, or when the pull is short of the threshold, the
                    // layout springs back through RESET.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts a drag once the finger has moved further than the touch slop, mostly vertically,
     * towards an end that may be pulled and is in view.
     */
    private void checkStartDrag(MotionEvent event) {
        // If no allowed end is ready, the drag is never started.
        if (!isReadyForPull()) {
            return;
        }
        float y = event.getY();
        // This is measured from the last recorded position, which stays at the down point until a
        // drag starts, so travel adds up across moves.
        float dy = y - mLastMotionY;
        float dx = event.getX() - mLastMotionX;
        // Example: with touch slop 16, dy 20 and dx 5 start a drag, but dy 20 and dx 25 do not,
        // because that move is more sideways.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            // A finger moving down (positive dy) pulls the start and one moving up pulls the end.
            // With BOTH, the start is tried first.
            if (mMode.permitsPullFromStart() && dy >= 1f && isReadyForPullStart()) {
                // The origin is reset here, so the header follows only the travel after the slop
                // and does not jump by the slop distance.
                mLastMotionY = mInitialMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (mMode.permitsPullFromEnd() && dy <= -1f && isReadyForPullEnd()) {
                mLastMotionY = mInitialMotionY = y;
                mIsBeingDragged = true;
                mCurrentMode = Mode.PULL_FROM_END;
            }
        }
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Travel is divided by FRICTION and clamped so that a pull only goes one way. Example:
            // a start pull with the finger 150 px below its origin gives min(-150, 0) / 2 = -75, a
            // scroll that shows 75 px of header. Moving back above the origin gives 0.
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        setHeaderScroll(scroll);
        if (scroll != 0) {
            // With a 120 px header, a scroll of up to 120 is PULL_TO_REFRESH and anything above is
            // RELEASE_TO_REFRESH, which is entered only from PULL_TO_REFRESH. If the first nonzero
            // scroll already exceeds 120, the state stays RESET until the pull drops back under
            // it. A scroll of 0 changes no state.
            if (mState != State.PULL_TO_REFRESH && mLoadingLayoutHeight >= Math.abs(scroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && mLoadingLayoutHeight < Math.abs(scroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        // mCurrentMode picks which layout shows the new state.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                // Both layouts are reset whichever end was pulled, and the scroll animates back to
                // 0.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // This stops at exactly one layout height, negative for the header and positive
                // for the footer, so the refreshing layout stays fully in view.
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END
                        ? mLoadingLayoutHeight : -mLoadingLayoutHeight);
                break;
        }
        // The pull listener hears every state that is set, RESET included, before any refresh
        // listener runs.
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
        if (state == State.REFRESHING) {
            // This runs last, after mState is already REFRESHING, so a call to onRefreshComplete
            // from inside the listener resets at once.
            callRefreshListener();
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // OnRefreshListener2 is told the direction: a pull from the end maps to pull up,
            // anything else to pull down.
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setHeaderScroll(int value) {
        // The value is clamped to plus or minus the layout's height. Before the first layout the
        // height is 0 and no clamp applies. Example: with height 800, -900 becomes -800.
        int max = getHeight() > 0 ? getHeight() : Integer.MAX_VALUE;
        value = Math.min(max, Math.max(-max, value));
        scrollTo(0, value);
    }

    private void smoothScrollTo(int target) {
        if (mScrollAnimator != null) {
            // Any running animation is cancelled first so that two never fight over the scroll.
            mScrollAnimator.cancel();
        }
        // When the layout is already at the target, no animator is created.
        if (getScrollY() == target) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), target);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every animation frame goes through the same clamp as a finger-driven scroll.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Adds the header and footer the mode allows, and hides them above and below the view with
     * negative padding.
     */
    private void updateUIForMode() {
        // Both layouts are removed first so that a mode change never leaves a header or footer
        // added twice.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        int top = 0, bottom = 0;
        if (mMode.permitsPullFromStart()) {
            // The header goes at index 0, above the wrapper, and the negative top padding of its
            // height hides it.
            super.addView(mHeaderLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
            top = -mLoadingLayoutHeight;
        }
        if (mMode.permitsPullFromEnd()) {
            // Index -1 appends the footer after the wrapper, and the negative bottom padding hides
            // it.
            super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
            bottom = -mLoadingLayoutHeight;
        }
        setPadding(0, top, 0, bottom);
        // For BOTH or DISABLED this resets mCurrentMode to PULL_FROM_START. Only the PULL_FROM_END
        // mode starts at the end.
        mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }
}
