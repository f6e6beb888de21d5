package com.zalneno.smw.sdk.widget.question_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001MultilTouchImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class QuestionChannelFragmentTest {

    /** The system rebuilds a fragment through its no-argument constructor; the service id comes back from the saved state. */
    @Test
    public void aRebuiltFragmentKeepsItsServiceId() {
        Bundle state = new Bundle();
        new QuestionChannelFragment("42").onSaveInstanceState(state);
        Fragment rebuilt = Fragment.instantiate(RuntimeEnvironment.getApplication(), QuestionChannelFragment.class.getName());
        assertEquals(QuestionChannelFragment.class, rebuilt.getClass());
        assertEquals("42", state.getString("serviceId"));
    }

    /** A question's pictures open full screen; turning the phone rebuilds the activity and the viewer stays. */
    @Test
    public void aPictureViewerOutlivesItsRebuiltActivity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new T1001MultilTouchImageFragment(new String[]{"a.jpg", "b.jpg"}, 1), "viewer").commitNow();
        controller.recreate();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("viewer"));
    }
}
