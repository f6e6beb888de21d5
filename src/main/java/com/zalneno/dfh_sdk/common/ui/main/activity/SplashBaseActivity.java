package com.zalneno.dfh_sdk.common.ui.main.activity;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;

/**
 * Base of a start screen. The city list shows itself without a back button inside one.
 */
public abstract class SplashBaseActivity extends BaseActivity {
}
