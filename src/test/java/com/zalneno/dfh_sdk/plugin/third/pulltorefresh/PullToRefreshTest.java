/*
 * Exercises PullToRefreshListView with real touch sequences in a 480x800 activity. Each refresh
 * callback and each pull state change is recorded in calls, as "STATE/MODE" strings, so the tests
 * compare the full order of events. The main looper is idled after setContentView so pending
 * layout runs before any touch.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PullToRefreshTest {

    private PullToRefreshListView view;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        view.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                calls.add(state + "/" + direction);
            }
        });
    }

    /** Finger from y=300 to toY and up. */
    private void pull(float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 300, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even MOVE steps: toward 340 each adds 4 px, toward 600 each adds 30 px.
            float y = 300 + (toY - 300) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompleteResets() {
        view.setMode(PullToRefreshBase.Mode.BOTH);
        // A 40 px pull starts pulling but stays short of the release point, so lifting only
        // resets.
        pull(340);
        assertEquals("[PULL_TO_REFRESH/PULL_FROM_START, RESET/PULL_FROM_START]", calls.toString());

        calls.clear();
        // A 300 px pull passes RELEASE_TO_REFRESH, and lifting enters REFRESHING and calls
        // onPullDownToRefresh.
        pull(600);
        assertEquals("[PULL_TO_REFRESH/PULL_FROM_START, RELEASE_TO_REFRESH/PULL_FROM_START,"
                + " REFRESHING/PULL_FROM_START, down]", calls.toString());

        calls.clear();
        // The view stays REFRESHING until onRefreshComplete, which resets it.
        view.onRefreshComplete();
        assertEquals("[RESET/PULL_FROM_START]", calls.toString());
    }

    @Test
    public void theModeDecidesWhichEndMayPull() {
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // With PULL_FROM_END, a downward pull from the top records nothing at all.
        pull(600);
        assertEquals("[]", calls.toString());

        // A 300 px upward drag on the empty list ends in the pull-up callback.
        pull(0);
        assertEquals("up", calls.get(calls.size() - 1));

        calls.clear();
        view.onRefreshComplete();
        // DISABLED ignores both directions, so only the reset from completing the earlier end
        // refresh is recorded.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        pull(600);
        pull(0);
        assertEquals("[RESET/PULL_FROM_END]", calls.toString());
    }
}
