/*
 * Checks how ServiceViewFactory.create picks a view: styles 1, 2 and 6 give the SDK's template
 * view classes, a type found in the passed template map gives back that exact instance, and a
 * style with neither throws IllegalArgumentException. A further test feeds three services to each
 * of two grid adapters and reuses a cell view to show that a recycled cell is rebound to its new
 * position. JUnit makes a new instance for each test method, so every test gets its own freshly
 * set-up activity and the shared empty map.
 */
package com.zalneno.smw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.template.T001.ui.adapter.ServiceGroupAdapter;

import com.zalneno.dfh_sdk.template.T001.ui.view.GroupServiceView;
import com.zalneno.dfh_sdk.template.T006.ui.view.ServiceGroupView;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.factory.ServiceViewFactory;
import com.zalneno.dfh_sdk.template.grid.group.adapter.GroupServiceAdapter;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ServiceViewFactoryTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * With this empty map, create can only fall back on its built-in styles, which is what the
     * first and third tests rely on.
     */
    private final Map<Integer, AbsServiceView> none = Collections.emptyMap();

    @Test
    public void numberedStylesMakeTheSdkTemplateViews() {
        assertTrue(ServiceViewFactory.create(activity, null, 1, "t", none) instanceof GroupServiceView);
        // Two classes are named ServiceGroupView; the import names the T006 one, so the style 2
        // class is written out in full here.
        assertTrue(ServiceViewFactory.create(activity, null, 2, "t", none)
                instanceof com.zalneno.dfh_sdk.template.servicegroup.view.ServiceGroupView);
        assertTrue(ServiceViewFactory.create(activity, null, 6, "t", none) instanceof ServiceGroupView);
    }

    @Test
    public void appTemplateTypesComeFromTheTemplateMap() {
        Map<Integer, AbsServiceView> templates = new HashMap<>();
        // The view is placed under type 1003, and assertSame then proves create returns the map's
        // own instance rather than building a new one.
        AbsServiceView view = new GroupServiceView(activity, "t");
        templates.put(1003, view);
        assertSame(view, ServiceViewFactory.create(activity, null, 1003, "t", templates));
    }

    @Test(expected = IllegalArgumentException.class)
    public void styleWithoutViewIsRefused() {
        // Style 5 has no built-in view and the map is empty, so the only accepted outcome is the
        // exception.
        ServiceViewFactory.create(activity, null, 5, "t", none);
    }

    /** A page that holds a grid, as the home fragments do. */
    public static class GridHost extends BaseFragment {
        /**
         * Each override does nothing or returns a constant; the grid test only needs a fragment
         * that can be attached to the activity and handed to ServiceGroupAdapter.
         */
        public boolean onkeyDown(int keyCode, KeyEvent event) { return false; }
        protected void findView() { }
        protected void setListener() { }
        protected String statisticalPageName() { return ""; }
        protected String statisticalPageCode() { return ""; }
    }

    /** The service grids of style 1 (T001) and style 2 (service group), fed as their views feed them. */
    @Test
    public void aRecycledGridCellShowsItsOwnService() {
        List<GroupResponse> services = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            GroupResponse service = new GroupResponse();
            service.contentName = name;
            services.add(service);
        }
        GroupResponse group = new GroupResponse();
        // The group passed to both adapters only carries the column count; each service carries
        // only its name.
        group.showColumnNum = 3;
        BaseFragment fragment = new GridHost();
        // commitNow attaches the fragment synchronously, so it is already added when
        // ServiceGroupAdapter receives it below.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "grid").commitNow();

        for (BaseAdapter adapter : new BaseAdapter[]{new GroupServiceAdapter(activity, services, 1080, group),
                new ServiceGroupAdapter(fragment, services, 360, "t", group)}) {
            // A bare FrameLayout serves as the parent, so cells can be inflated with layout params
            // without a real GridView.
            FrameLayout grid = new FrameLayout(activity);
            View first = adapter.getView(0, null, grid);
            adapter.getView(1, null, grid);
            // Trace: position 0 builds cell "a", position 1 builds a separate cell, then position
            // 2 is given the "a" cell as convertView; the assertion fails if the adapter reuses
            // that view without rebinding it, since it would still show "a" instead of "c".
            View recycled = adapter.getView(2, first, grid);
            assertEquals("c", ((TextView) recycled.findViewById(R.id.gridview_item_service_name)).getText().toString());
        }
    }
}
