package com.zalneno.smw.ui.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.template.T001.ui.view.GroupServiceView;
import com.zalneno.dfh_sdk.template.T006.ui.view.ServiceGroupView;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.factory.ServiceViewFactory;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ServiceViewFactoryTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final Map<Integer, AbsServiceView> none = Collections.emptyMap();

    @Test
    public void numberedStylesMakeTheSdkTemplateViews() {
        assertTrue(ServiceViewFactory.create(activity, null, 1, "t", none) instanceof GroupServiceView);
        assertTrue(ServiceViewFactory.create(activity, null, 2, "t", none)
                instanceof com.zalneno.dfh_sdk.template.servicegroup.view.ServiceGroupView);
        assertTrue(ServiceViewFactory.create(activity, null, 6, "t", none) instanceof ServiceGroupView);
    }

    @Test
    public void appTemplateTypesComeFromTheTemplateMap() {
        Map<Integer, AbsServiceView> templates = new HashMap<>();
        AbsServiceView view = new GroupServiceView(activity, "t");
        templates.put(1003, view);
        assertSame(view, ServiceViewFactory.create(activity, null, 1003, "t", templates));
    }

    @Test(expected = IllegalArgumentException.class)
    public void styleWithoutViewIsRefused() {
        ServiceViewFactory.create(activity, null, 5, "t", none);
    }
}
