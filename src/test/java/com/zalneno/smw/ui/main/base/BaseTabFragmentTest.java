package com.zalneno.smw.ui.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.z012.qujing.sc.R;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class BaseTabFragmentTest {

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    public static class TwoTabs extends BaseTabFragment {
        @Override
        protected void setupTabs() {
            scrollMode = false;
            titles.add("one");
            titles.add("two");
            fragments.add(new Page());
            fragments.add(new Page());
        }

        @Override
        protected String getCacheKey() {
            return null;
        }

        @Override
        protected String getFrom() {
            return null;
        }
    }

    /** A tap on the second tab shows the second page and turns the tab row's background plain white. */
    @Test
    public void tappingATabSwitchesThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoTabs fragment = new TwoTabs();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        View root = fragment.getView();
        QMUITabSegment tabs = root.findViewById(R.id.topTabSegment);
        QMUIViewPager pager = root.findViewById(R.id.contentViewPager);
        assertEquals(0, pager.getCurrentItem());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
        View tabRow = root.findViewById(R.id.llTabContainer);
        assertTrue(tabRow.getBackground() instanceof ColorDrawable);
        assertEquals(activity.getResources().getColor(R.color.white),
                ((ColorDrawable) tabRow.getBackground()).getColor());
    }
}
