/*
 * Checks two startup facts: the package's launch intent resolves to MainActivity, and sorting
 * ChannelInformation orders channels by ascending tabOrder.
 */
package com.zalneno.smw.ui.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ShellStartTest {

    /** The manifest's launcher is the home shell. */
    @Test
    public void launcherIsTheHomeShell() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity; it gives null when
        // there is none, so a missing launcher fails on the next line with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** Parsed channels are put in tab order before the tabs are built. */
    @Test
    public void channelsSortByTabOrder() {
        ChannelInformation[] channels = new ChannelInformation[3];
        for (int i = 0; i < 3; i++) {
            channels[i] = new ChannelInformation();
            // Trace: tabCodes 1, 2, 3 get tabOrders 3, 2, 1, so an ascending sort on tabOrder must
            // yield tabCodes 3, 2, 1.
            channels[i].tabOrder = 3 - i;
            channels[i].tabCode = i + 1;
        }
        // Arrays.sort on objects needs ChannelInformation to be Comparable; otherwise it throws
        // ClassCastException.
        Arrays.sort(channels);
        assertEquals(3, channels[0].tabCode);
        assertEquals(2, channels[1].tabCode);
        assertEquals(1, channels[2].tabCode);
    }
}
