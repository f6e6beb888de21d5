/*
 * One shared Otto bus; ThreadEnforcer.ANY allows posting and registering from any thread.
 */
package com.zalneno.dfh_sdk.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's one event bus. */
public class OttoUtil {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getBusInstance() {
        return BUS;
    }
}
