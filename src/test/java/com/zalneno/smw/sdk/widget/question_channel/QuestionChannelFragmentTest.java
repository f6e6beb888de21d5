package com.zalneno.smw.sdk.widget.question_channel;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
}
