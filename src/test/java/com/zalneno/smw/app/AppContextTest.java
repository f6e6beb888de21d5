/*
 * Checks what starting the Application leaves behind: Robolectric's application is an AppContext
 * stored in the static appContext, the config type is production, debug logging is on, and both
 * the map manager and the location option exist.
 */
package com.zalneno.smw.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppContextTest {

    @Test
    public void startingTheAppSetsUpTheContextMapAndLocation() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.appContext);
        assertSame(CityConfig.PROTYPE.PRODUCTION, CityConfig.CURRENT_TYPE);
        assertTrue(LogUtil.debug);
        assertNotNull(app.mBMapManager);
        assertNotNull(app.mLocationService.getLocationOption());
    }
}
