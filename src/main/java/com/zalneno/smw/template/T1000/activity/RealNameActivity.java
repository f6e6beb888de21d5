/*
 * Shows the real-name fragment in the shared fragment_container and passes it the callback key
 * from the intent. The back key finishes the activity directly while PersonalInfoFragment is
 * current; any other fragment gets the key first.
 */
package com.zalneno.smw.template.T1000.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.fragment.PersonalInfoFragment;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;

public class RealNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
        initViews(); 
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With PersonalInfoFragment current, finish() runs without asking the fragment, and the
        // event still reaches super.onKeyDown because that branch does not return. Other fragments
        // consume the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment!=null)
            if (currentFragment instanceof PersonalInfoFragment)
                finish();
            else if (currentFragment.onkeyDown(keyCode, event))
                return true;
        return super.onKeyDown(keyCode, event);

    }

    private void initViews() {
        // getStringExtra returns null when CALLBACK_KEY is absent, and that null is passed to the
        // fragment unchanged.
        RealNameFragment fragment = new RealNameFragment(getIntent().getStringExtra(WebViewConstants.CALLBACK_KEY));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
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
