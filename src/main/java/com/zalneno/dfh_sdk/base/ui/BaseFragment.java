/*
 * Base fragment for the SDK's pages. onAttach caches the fragment manager, host context and a new
 * bundle; onCreateView picks up the host as a back handler when it implements one, and onStart
 * registers itself with it. onActivityCreated runs the subclass's findView then setListener.
 * onResume makes this fragment the host BaseActivity's currentFragment and reports a page view;
 * onDestroy points currentFragment at the fragment named by the top back-stack entry. pushFragment
 * and popBack move through the activity's back stack.
 */
package com.zalneno.dfh_sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.handled.BackHandledInterface;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.dfh_sdk.plugin.third.statusbar.StatusBarUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.widget.LoadingDialog;
import com.zalneno.dfh_sdk.widget.TitleView;

public abstract class BaseFragment extends Fragment {
	private static final String TAG = StringLookup.get("");

	/**
	 * Fragment 标题
	 */
	public String titleName;
	private String jumpParams;

	public TitleView titleView;

	public FragmentManager fragmentManager;

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getJumpParams() {
		return jumpParams;
	}

	public void setJumpParams(String jumpParams) {
		this.jumpParams = jumpParams;
	}

	public Context mContext;
	public PullToRefreshScrollView mRefreshScrollView;
	public BackHandledInterface mBackHandledInterface;
	public Bundle bundle;

	@Override
	public void onAttach(Activity activity) {
		// Cached for pushFragment and showLoadingDialog, which use mContext as the host activity.
		fragmentManager = getFragmentManager();
		mContext = getActivity();
		bundle = new Bundle();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only hosts implementing BackHandledInterface are kept; otherwise mBackHandledInterface
		// stays null and onStart skips registration.
		if (!(getActivity() instanceof BackHandledInterface)) {
		} else {
			this.mBackHandledInterface = (BackHandledInterface) getActivity();
		}
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉FragmentActivity，当前Fragment在栈顶
		if (mBackHandledInterface != null) {
			// Runs on every start, so the fragment started most recently is the one the host sees
			// as selected.
			mBackHandledInterface.setSelectedFragment(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// findView comes first so setListener can attach listeners to the views it found.
		findView();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		LogUtil.logE(TAG, StringLookup.get("")
				+ getClass().getName(), null);
		FragmentActivity host = getActivity();
		// Each resume overwrites the host's currentFragment, so the last fragment resumed wins.
		if (host instanceof BaseActivity) {
			((BaseActivity) host).currentFragment = this;
		}
		if (!StringUtil.isEmpty(statisticalPageName())) {
			DcStatisticalUtil.OnPageViews(getActivity(), statisticalPageCode(),
					statisticalPageName(), "");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		FragmentActivity host = getActivity();
		if (host instanceof BaseActivity) {
			// With three entries the top one is at index 2; with none, currentFragment is left as
			// it was.
			int backStackEntryCount = getActivity().getSupportFragmentManager()
					.getBackStackEntryCount();
			if (backStackEntryCount > 0) {
				String backStackEntryAt = getActivity()
						.getSupportFragmentManager()
						.getBackStackEntryAt(backStackEntryCount - 1).getName();
				((BaseActivity) host).currentFragment = (BaseFragment) getActivity()
						.getSupportFragmentManager().findFragmentByTag(
								backStackEntryAt);
			}
		}
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.GONE);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Does nothing for a null fragment or before onAttach has set mContext.
	 */
	public void pushFragment(int viewId, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		if (this.mContext == null) {
			return;
		}
		// Uses the activity's manager rather than this fragment's child manager, so the fragment
		// replaces whatever sits in viewId at activity level.
		FragmentTransaction ft = ((FragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		// The back-stack entry is named by the pushed fragment's simple class name.
		ft.addToBackStack(fragment.getClass().getSimpleName());
		ft.replace(viewId, fragment);
		// Allowing state loss means the commit does not throw after the activity saved its state,
		// but the change may be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	public void pushFragment(BaseFragment fragment) {
		// The container id is looked up by name at runtime, as in BaseActivity.
		pushFragment(
				ResUtil.getResofR(mContext).getId(
						StringLookup.get("")),
				fragment);
	}

	public boolean isNetwrokAvaiable() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return false;
		} else {
			// Assumes the application object is a BaseContext; with no activity attached the
			// network is reported unavailable.
			return ((BaseContext) activity.getApplicationContext())
					.getNetworkAvailable();
		}
	}

	/**
	 * A view that still has a parent cannot be added to another ViewGroup, so this detaches it
	 * first; a view without a parent is left alone.
	 */
	public static void removeParent(View view) {
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
	}

	public void popBack() {
		popBack(1);
	}

	public void popBack(int count) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			LogUtil.log(
					TAG,
					getClass().getSimpleName()
							+ StringLookup
									.get(""));

		} else {
			// Each popBackStack call queues one asynchronous pop; popBack(2) queues two, and a
			// count of zero or less pops nothing.
			while (count > 0) {
				fragmentManager.popBackStack();
				count--;
			}
		}
	}

	/**
	 * Added to the activity's content rather than this fragment's view, so it covers the whole
	 * window and stays there, only hidden, after onDestroy.
	 */
	private LoadingDialog loadingDialog;

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mContext);
			getActivity().addContentView(loadingDialog,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			loadingDialog.setVisibility(View.VISIBLE);
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * 默认不处理，返回 false
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onBackPressed(int keyCode, KeyEvent event) {
		// The subclass returns true to mark the back key as handled.
		return false;
	}

	/**
	 * 返回操作事件，子类重写此方法处理返回事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public abstract boolean onkeyDown(int keyCode, KeyEvent event);

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract String statisticalPageName();

	protected abstract String statisticalPageCode();
}
