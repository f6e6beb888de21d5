/*
 * Shows a PointFragment full-screen and lets it handle the back key first. onCreate sets the
 * layout, found by name through ResUtil, and then swaps the fragment into its container. The
 * fragment that receives key events is the one held in the inherited currentFragment.
 */
package com.zalneno.smw.ui.webView.acticity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.webView.fragment.PointFragment;

public class PointActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(PointActivity.this).getLayout("linearlayout"));
        initViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is forwarded. If the tracked fragment returns true, the activity stops
        // there; otherwise, or when no fragment is tracked, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null) {
                boolean isConsume = currentFragment.onkeyDown(keyCode, event);
                if (isConsume) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        PointFragment info = new PointFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace clears whatever the container already holds, so each call leaves exactly one
        // PointFragment in it.
        transaction.replace(ResUtil.getResofR(PointActivity.this).getId("fragment_container"), info);
        // This commit does not throw if the activity has already saved its state.
        transaction.commitAllowingStateLoss();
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
