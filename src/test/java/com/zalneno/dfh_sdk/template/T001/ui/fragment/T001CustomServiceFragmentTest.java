/*
 * Checks that a T001CustomServiceFragment survives activity recreation, as after a rotation. The
 * fragment is built with its argument constructor and added to a plain FragmentActivity under a
 * tag. After recreate, the tag finds a new instance, and its title must still read the group's
 * content name, so the title has to come back from state the system restores.
 */
package com.zalneno.dfh_sdk.template.T001.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class T001CustomServiceFragmentTest {

    /** After a rotation the system rebuilds the custom service page from its saved state. */
    @Test
    public void recreatedPageKeepsItsGroup() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        QueryServiceGroupResponse.GroupResponse group = new QueryServiceGroupResponse.GroupResponse();
        group.contentName = "我的服务";
        T001CustomServiceFragment page = new T001CustomServiceFragment(group, group.contentName, 0, "G1", "", true);
        // commitNow attaches the fragment at once, so it is part of the saved state when recreate
        // runs.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page, "custom").commitNow();

        controller.recreate();

        Fragment rebuilt = controller.get().getSupportFragmentManager().findFragmentByTag("custom");
        // Proves the title check reads a rebuilt object rather than the original instance.
        assertNotSame(page, rebuilt);
        assertEquals("我的服务", ((T001CustomServiceFragment) rebuilt).getTitleName());
    }
}
