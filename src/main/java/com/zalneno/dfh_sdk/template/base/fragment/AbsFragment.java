/*
 * Base for SDK fragments that hand lifecycle and account actions to an optional AbsViewManager in
 * serviewManager. Pause, resume, activity results, logout and unread-count refreshes are forwarded
 * only when that manager is set. findView reads an account key that is joined to the subclass
 * cache key to form the layout and data cache keys. It also tracks a display state that shows or
 * hides a no-data panel, and pops the back stack a given number of times.
 */
package com.zalneno.dfh_sdk.template.base.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.utils.SpUtils;

public abstract class AbsFragment extends BaseFragment implements
		View.OnClickListener {

	protected AbsViewManager serviewManager;

	protected ChannelInformation information;

	/**
	 * Starts at 0, which matches none of the constants, so the first setState with any of them
	 * takes effect.
	 */
	protected int state;
	public static final int STATE_NORMAL = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO_NET = 3;

	protected View no_more_data_panel;
	protected CircleView mCircleView;
	private String accountKey;

	public void update(ChannelInformation info) {
	}


	public void sendRequestDone() {
	}

    protected abstract String getCacheKey();

	public void requestServiceLayout() {

	}

	public void logout() {

		if (serviewManager != null) {
			// Logout is forwarded only after the manager reports its request done.
			if (serviewManager.isRequestDone()) {
				serviewManager.logout();
			}
		}

	}

	public void refreshUnreadCount() {
		if (serviewManager != null) {
			// Unread counts are refreshed by re-running the manager's resume handling.
			serviewManager.onResume();
		}
	}

	@Override
	protected void findView() {
        // The cache keys below use this value, so findView must run before they are built; until
        // then null is appended as the text "null".
        accountKey= SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
	}

	@Override
	protected void setListener() {

	}

    @Override
    public void popBack() {
        popBack(1);
    }

    @Override
    public void popBack(int size) {
        // The manager holding this fragment is null when it is not attached, and then nothing is
        // popped.
        FragmentManager fm = getFragmentManager();

        if (fm == null) {
            return;
        }

        // Each call queues one pop, so size 3 queues three; a size of 0 or less pops nothing.
        for (int i = size; i > 0; i--) {
            fm.popBackStack();
        }
    }

    protected abstract String getFrom();

    protected final String getGroupLayoutKey() {
        // The key is the subclass cache key, a looked-up string and the account key joined; the
        // data key below is built the same way.
        return getCacheKey() + StringLookup.lookup("")+accountKey;
    }

    protected final String getGroupDataKey() {
        return getCacheKey() + StringLookup.lookup("")+accountKey;
    }

	@Override
	public void onClick(View v) {

	}	

	@Override
	public void onPause() {
		super.onPause();

		if (serviewManager != null) {
			serviewManager.onPause();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (serviewManager != null) {
			serviewManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (serviewManager != null) {
			serviewManager.onResume();
		}
	}

	protected void setState(int stat) {
		// Repeating the current state does nothing, so the panel changes only on transitions.
		if (stat == state) {
			return;
		}

		switch (stat) {
		case STATE_NORMAL:
			dismissLoadingDialog();
			// no_more_data_panel must be assigned before a normal or no-network state is set.
			no_more_data_panel.setVisibility(View.INVISIBLE);
			break;
		case STATE_NO_NET:
			dismissLoadingDialog();
			no_more_data_panel.setVisibility(View.VISIBLE);
			break;
		case STATE_LOADING:
			dismissLoadingDialog();
			break;
		}
		state = stat;
	}

	/**
	 * 刷新通知未读数
	 */
	public void refreshNoticeUnreadCount() {
		if (serviewManager != null) {
			serviewManager.refreshNoticeUnreadCount();
		}
	}
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event){
		return false;
	}

	public void toSearchFragment() {
	}
}
