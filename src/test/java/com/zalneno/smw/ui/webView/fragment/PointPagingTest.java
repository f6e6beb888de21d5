/*
 * Feeds PointFragment's handler directly, with message 3 for points-detail pages and message 2 for
 * the task list, using adapters set by hand because the fragment is never attached and its own
 * setup never runs. The detail test checks paging state, dropping a repeated row, newest-first
 * order and the signed point counts; the task test checks that open tasks are listed ahead of
 * completed ones.
 */
package com.zalneno.smw.ui.webView.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.z012.qujing.sc.R;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.ui.webView.adapter.PointDetailAdapter;
import com.zalneno.smw.ui.webView.adapter.PointTaskAdapter;
import com.zalneno.smw.ui.webView.model.PointDetailModel;
import com.zalneno.smw.ui.webView.model.PointTypeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Points pages as PointFragment's handler takes them from its network callbacks (messages 2 and 3),
 * with the adapters its initViews would set.
 */
@RunWith(AppTestRunner.class)
public class PointPagingTest {

    /**
     * Every row earns or spends 5 points; points_exchange "1" shows as a spend and "0" as an
     * earning, as the views below check.
     */
    private static PointDetailModel row(String name, String time, String exchange) {
        PointDetailModel m = new PointDetailModel();
        m.points_name = name;
        m.points_count = "5";
        m.points_createtime = time;
        m.points_exchange = exchange;
        return m;
    }

    private static PointTypeModel task(String name, String lecounts) {
        PointTypeModel m = new PointTypeModel();
        m.points_name = name;
        m.lecounts = lecounts;
        return m;
    }

    @Test
    public void secondPageAppendsOnlyNewRowsNewestFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PointFragment fragment = new PointFragment();
        // The adapter is set by hand because the fragment is never added to an activity.
        fragment.detailAdapter = new PointDetailAdapter(activity);

        fragment.handler.dispatchMessage(fragment.handler.obtainMessage(3,
                new ArrayList<>(Arrays.asList(row("a", "1000", "0"), row("c", "3000", "1")))));
        // After a two-row first page, pageIndex is 2 and hasMore is false.
        assertEquals(2, fragment.pageIndex);
        assertFalse(fragment.hasMore);

        // The second page repeats row "c" (an equal copy) and brings one older row.
        fragment.handler.dispatchMessage(fragment.handler.obtainMessage(3,
                new ArrayList<>(Arrays.asList(row("c", "3000", "1"), row("b", "2000", "0")))));
        PointDetailAdapter adapter = fragment.detailAdapter;
        // Trace: 2 rows plus 2 new gives 3, not 4, because the repeated "c" (same name, time and
        // exchange) is dropped.
        assertEquals(3, adapter.getCount());
        assertEquals(3, fragment.pageIndex);
        String order = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            order += ((PointDetailModel) adapter.getItem(i)).points_name;
        }
        // Rows are ordered by points_createtime, newest first: c at 3000, b at 2000, a at 1000.
        assertEquals("cba", order);

        View newest = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("c", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        // Row "c" has exchange "1", so its count of 5 shows with a minus sign.
        assertEquals("-5", ((TextView) newest.findViewById(R.id.tv_point_count)).getText().toString());
        View earned = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("+5", ((TextView) earned.findViewById(R.id.tv_point_count)).getText().toString());
        // Only a non-empty date is required; the time format is not checked.
        assertTrue(((TextView) earned.findViewById(R.id.tv_date)).getText().length() > 0);
    }

    @Test
    public void openTasksComeBeforeCompletedOnes() {
        PointFragment fragment = new PointFragment();
        // PointTaskAdapter takes the fragment itself, which works here without an activity.
        fragment.taskAdapter = new PointTaskAdapter(fragment);
        List<PointTypeModel> tasks = new ArrayList<>(Arrays.asList(
                task("done", "0"), task("open2", "2"), task("never", null), task("open1", "1")));

        fragment.handler.dispatchMessage(fragment.handler.obtainMessage(2, tasks));

        String order = "";
        for (int i = 0; i < fragment.taskAdapter.getCount(); i++) {
            order += ((PointTypeModel) fragment.taskAdapter.getItem(i)).points_name + " ";
        }
        // Tasks with a lecounts above zero come first; the expected string fixes open2 ahead of
        // open1 and the task with a null count last.
        assertEquals("open2 open1 done never ", order);
    }
}
