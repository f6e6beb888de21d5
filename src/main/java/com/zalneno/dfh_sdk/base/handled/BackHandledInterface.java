package com.zalneno.dfh_sdk.base.handled;

import android.support.v4.app.Fragment;

/** Implemented by an activity that routes back presses to the fragment on top. */
public interface BackHandledInterface {

    void setSelectedFragment(Fragment fragment);
}
