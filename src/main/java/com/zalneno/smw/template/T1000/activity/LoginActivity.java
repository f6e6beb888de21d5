/*
 * Hosts the account screens in one fragment container. On creation it reads intent extras to
 * choose a nickname-update, search or login fragment and swaps that fragment into
 * fragment_container. Back-key presses go to the current fragment before default handling. On
 * destruction, if an account is active, it fires the login callback registered under the intent's
 * key.
 */
package com.zalneno.smw.template.T1000.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoicePublicFragment;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.template.T1000.fragment.LoginFragment;
import com.zalneno.smw.template.T1000.fragment.UpdateNicknameFragment;
import com.zalneno.smw.ui.search.fragment.SearchFragment;

public class LoginActivity extends BaseActivity {

	/**
	 * Avatar bitmap kept at activity level so fragments can share it through the getter and
	 * setter; it stays null until something sets it.
	 */
	public Bitmap mRegistAvatar;
	private String indexNotice;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The voice Q&A cache is cleared unless the caller passes not_clear_data as true; a
		// missing extra reads as false, so clearing is the default.
		if (!getIntent().getBooleanExtra("not_clear_data", false)) {
			// 清理语音问答模块的缓存
			VoicePublicFragment.clearData(this);
		}
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));

		Bundle data = getIntent().getExtras();

		// Branch order decides the screen: SETNICKNAME wins over SEARCH_FRAGMENT. Only the login
		// path reads indexNotice, so it stays null on the other two paths.
		if (data != null && data.getBoolean("SETNICKNAME", false)) {
			showUpdateNicknameFragment();
		} else if (getIntent().getBooleanExtra("SEARCH_FRAGMENT", false)) {
			showSearchFragment();
		} else {
			indexNotice = getIntent().getStringExtra("indexNotice");
			initViews();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment sees the back key first; if its onkeyDown returns true the event is
		// consumed, otherwise default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null)
			if (currentFragment.onkeyDown(keyCode, event))
				return true;
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		// The inherited callback is handed to LoginFragment and the field is then nulled, so the
		// activity no longer holds that reference.
		LoginFragment fragmentLogin = new LoginFragment(callback, indexNotice);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragmentLogin);
		transaction.commitAllowingStateLoss();
		callback = null;
	}

	private void showSearchFragment() {
		SearchFragment fragment = new SearchFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Unlike the login fragment, the search fragment is put on the back stack under this name,
		// so back can pop it.
		transaction.addToBackStack("SearchFragment");
		transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
		transaction.commitAllowingStateLoss();
		callback = null;
	}

	public Bitmap getmRegistAvatar() {
		return mRegistAvatar;
	}

	public void setmRegistAvatar(Bitmap mRegistAvatar) {
		this.mRegistAvatar = mRegistAvatar;
	}

	// 设置昵称
	private void showUpdateNicknameFragment() {
		UpdateNicknameFragment fragment = new UpdateNicknameFragment();
		Bundle arguments = new Bundle();
		// This path always sends 0 under SET_OR_CHANGE_NICKNAME; the fragment reads the value from
		// its arguments.
		arguments.putInt("SET_OR_CHANGE_NICKNAME", 0);
		fragment.setArguments(arguments);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack("updateNickFragment");
		transaction.replace(ResUtil.getResofR(this).getId("fragment_container"), fragment);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
    protected void onDestroy() {
	    // The callback fires only if an account is active at teardown. The key comes from the
	    // LOGIN_CALLBACK_KEY extra, and a null lookup result is skipped.
	    if(AccountsDbAdapter.getInstance(this).getActiveAccount() != null){
	        String key = getIntent().getStringExtra("LOGIN_CALLBACK_KEY");
	        CallbackContext context = CallbackManager.getInstance().retriveCallback(key);
	        if(context != null)
	            context.handleClickedListener();
	    }
	    super.onDestroy();
	    
	}
	
	@Override
	protected String statisticalPageCode() {
	    // Both statistics hooks return null, so this screen gives the base class no page code or
	    // name.
	    return null;
	}

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
