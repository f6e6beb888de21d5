package com.zalneno.smw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.main.activity.manager.ChannelManager;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.config.TabConfigTemplate;
import com.zalneno.smw.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ShellStartTest {

    /** The home shell is the launcher; its start stops where BaseActivity asks for a layout by a hidden name. */
    @Test
    public void launcherIsTheHomeShellAndStopsOnTheBaseLayout() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        try {
            Robolectric.buildActivity(MainActivity.class, launch).setup();
            fail("the shell started past BaseActivity.onCreate");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof Resources.NotFoundException) && t.getCause() != null) {
                t = t.getCause();
            }
            assertTrue(String.valueOf(t), t instanceof Resources.NotFoundException);
            assertTrue(Arrays.toString(t.getStackTrace()), Arrays.toString(t.getStackTrace())
                    .contains(BaseActivity.class.getName() + ".onCreate"));
        }
    }

    /** With nothing cached the shell reads the built-in configuration, which names no channels. */
    @Test
    public void builtInChannelConfigurationGivesNoTabs() {
        assertNull(ChannelManager.parseChannelInfo(RuntimeEnvironment.getApplication(), TabConfigTemplate.tabConfigJson));
    }

    /** Parsed channels are put in tab order before the tabs are built. */
    @Test
    public void channelsSortByTabOrder() {
        ChannelInformation[] channels = new ChannelInformation[3];
        for (int i = 0; i < 3; i++) {
            channels[i] = new ChannelInformation();
            channels[i].tabOrder = 3 - i;
            channels[i].tabCode = i + 1;
        }
        Arrays.sort(channels);
        assertEquals(3, channels[0].tabCode);
        assertEquals(2, channels[1].tabCode);
        assertEquals(1, channels[2].tabCode);
    }
}
