package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UpdateServiceTest {

    /** A sticky restart after the system killed a download brings no intent; the service stops instead of crashing. */
    @Test
    public void restartWithoutIntentStops() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
