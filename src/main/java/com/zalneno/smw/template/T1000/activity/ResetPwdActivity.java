/*
 * Hosts the password-reset fragment in the single fragment_container layout and forwards back-key
 * presses to the current fragment before default handling.
 */
package com.zalneno.smw.template.T1000.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.fragment.ResetPasswordFragment;

public class ResetPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the current fragment's onkeyDown returns true; with no
		// current fragment the key goes straight to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null)
			if (currentFragment.onkeyDown(keyCode, event))
				return true;
		return super.onKeyDown(keyCode, event);

	}

	private void initViews() {
		ResetPasswordFragment fragment = new ResetPasswordFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
		// commitAllowingStateLoss lets the swap go through even after state has been saved, but
		// then the transaction may not be restored.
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
