/*
 * Hosts DiscoveryTabFragment in a bare activity and checks that its tab segment shows two titled
 * tabs over a two-page pager, and that tapping the second tab both moves the pager and creates a
 * FineLifeFragment page. A second test seeds the news cache with the literal text "null" and
 * checks that HotNewsFragment still builds its view.
 */
package com.zalneno.smw.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class DiscoveryTabTest {

    /** The Discovery tab shows 热点播报 / 精致生活 over their two pages; a tab tap switches the pager. */
    @Test
    public void showsBothPagesAndTabTapSwitchesPager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryTabFragment fragment = new DiscoveryTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper, so the tabs and pager pages exist before the view
        // tree is inspected.
        ShadowLooper.idleMainLooper();

        View root = fragment.getView();
        // The row of tab views is taken as the segment's first child, so the test depends on
        // QMUITabSegment's internal layout.
        ViewGroup tabRow = (ViewGroup) ((QMUITabSegment) root.findViewById(R.id.topTabSegment)).getChildAt(0);
        QMUIViewPager pager = root.findViewById(R.id.contentViewPager);
        assertEquals(2, tabRow.getChildCount());
        assertEquals("热点播报", ((TextView) tabRow.getChildAt(0)).getText().toString());
        assertEquals("精致生活", ((TextView) tabRow.getChildAt(1)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // The click goes to the second tab view itself, so the tab's own listener has to drive the
        // pager change.
        tabRow.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
        boolean fineLifeShown = false;
        for (android.support.v4.app.Fragment page : fragment.getChildFragmentManager().getFragments()) {
            // Checking for a FineLifeFragment child with a non-null view shows that the second
            // page was actually created, not just that the pager's index changed.
            fineLifeShown |= page instanceof FineLifeFragment && page.getView() != null;
        }
        assertTrue(fineLifeShown);
    }

    /** A cached first news page of "null" (an empty server reply) leaves the hot-news page empty instead of crashing it. */
    @Test
    public void anEmptyCachedNewsPageOpensEmpty() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stores the literal string "null" under the cache key the hot-news page reads, before the
        // fragment is created.
        SpUtils.putValueToSp(activity, "NEWS_JSON_KEY371000_important", "null");
        HotNewsFragment fragment = new HotNewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The test passes as long as the fragment reaches a created view without throwing.
        assertNotNull(fragment.getView());
    }
}
