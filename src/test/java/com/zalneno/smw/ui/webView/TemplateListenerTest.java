/*
 * Sends a TemplateOnClickRequest through TemplateListener for two urls with no user signed in. The
 * account marker url must be handled and start LoginActivity, while an ordinary url must be left
 * for other handlers and start nothing.
 */
package com.zalneno.smw.ui.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.template.T1000.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class TemplateListenerTest {

    /**
     * Returns the request's stop flag: true means the listener handled the url itself.
     */
    private static boolean click(Activity activity, String url) {
        TemplateOnClickRequest request = new TemplateOnClickRequest();
        request.setContext(activity);
        request.setUrl(url);
        return new TemplateListener().templateOnClickListener(request).isStopHander();
    }

    /** A marker that needs an account sends a signed-out user to the login screen; other URLs pass on. */
    @Test
    public void signedOutMarkerOpensLoginAndOtherUrlsPassOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The test activity has no signed-in user, so the marker url must be stopped here and lead
        // to the login screen.
        assertTrue(click(activity, "http://wenda.con"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertFalse(click(activity, "http://example.org/page"));
        // null means no activity was started for the plain url.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
