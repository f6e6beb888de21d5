/*
 * Hosts one content-customization fragment inside a container layout. initViews reads the boolean
 * NEWS extra, which is false when absent, builds the fragment with it and places it in
 * fragment_container. Back presses go to the current fragment first and reach the default handling
 * only when the fragment does not consume them.
 */
package com.zalneno.smw.sdk.widget.question_channel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001ContentCustomizedFragment;

public class T1001ContentCustomizedActivty extends BaseActivity {

    /**
     * Intent extra key read in initViews. The question list sends false here and the voice list
     * sends true.
     */
    public static final String NEWS = "__NEWS_";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // currentFragment is inherited. When its onkeyDown returns true it has handled Back, so
        // the key is not passed on and the activity does not close.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (currentFragment.onkeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        boolean isNews = getIntent().getBooleanExtra(NEWS, false);
        T1001ContentCustomizedFragment fragment = new T1001ContentCustomizedFragment(isNews);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transation = fm.beginTransaction();
        transation.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
        transation.commitAllowingStateLoss();
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
