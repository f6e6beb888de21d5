/*
 * Shows the personal-info fragment in the shared fragment_container. While that fragment is
 * current, the back key finishes the activity instead of being offered to the fragment.
 */
package com.zalneno.smw.template.T1000.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1000.fragment.PersonalInfoFragment;

public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// PersonalInfoFragment triggers finish() and the event still falls through to
		// super.onKeyDown. Any other current fragment can consume the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null)
			if (currentFragment instanceof PersonalInfoFragment)
				finish();
			else if (currentFragment.onkeyDown(keyCode, event))
				return true;
		return super.onKeyDown(keyCode, event);

	}

	private void initViews() {
		// The starting fragment is PersonalInfoFragment, so the first back press on this screen
		// finishes the activity.
		PersonalInfoFragment fragment = new PersonalInfoFragment();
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
