/*
 * Base screen for the SDK's activities. onCreate hides the window title, sets a shared layout
 * whose resource ids are resolved by name through ResUtil, then initViews caches the container,
 * title bar, title text and two title-bar buttons, so the title and button setters only work after
 * onCreate. Every page resume is reported through the subclass's statistical name and code, and
 * activity results are forwarded to all fragments and their nested children. BaseFragment writes
 * currentFragment as fragments resume and are destroyed.
 */
package com.zalneno.dfh_sdk.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.plugin.third.statusbar.StatusBarUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.widget.LoadingDialog;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.zalneno.dfh_sdk.widget.TitleView;

import java.util.List;

/**
 * 所有 Activity 的基类，封装一些常用功能
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	public static AccessTicketProxy.OnAccessTicketAvaible callback;
	private static final String TAG = StringLookup
			.get("");
	private TextView titleTextView;
	private NumButton topLeftButton;
	private NumButton topRightButton;
	public LinearLayout llMainContainer;
	public LayoutInflater localinflater;

	/**
	 * Written by BaseFragment: set to the fragment on each onResume, and in its onDestroy replaced
	 * by the fragment found under the name of the top back-stack entry.
	 */
	public BaseFragment currentFragment;

	public String mAccount;

	public LinearLayout llTitlebar;

	public TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout id is looked up by name at runtime; the overridden setContentView below then
		// applies status bar styling.
		setContentView(ResUtil.getResofR(this).getLayout(
				StringLookup.get("")));
		localinflater = (LayoutInflater) getSystemService(StringLookup
				.get(""));
		// Must follow setContentView, since findViewById returns null before the layout exists and
		// the later setters would then fail.
		initViews();

	}

	@Override
	public void setContentView(int id) {
		// Styling runs after the content is set, so every layout set through this int overload
		// gets a translucent, light-mode status bar.
		super.setContentView(id);
		setStatusBar();
	}

	/**
	 * 对状态模式的具体实现
	 */
	protected void setStatusBar() {
		// use ImageView
		StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
		// set status text dark
		StatusBarUtil.StatusBarLightMode(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action bar's up button; the screen is finished, and the item
		// still goes to super.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化 Views
	 */
	private void initViews() {

		llMainContainer = (LinearLayout) findViewById(ResUtil.getResofR(this)
				.getId(
						StringLookup
								.get("")));

		llTitlebar = (LinearLayout) findViewById(ResUtil.getResofR(this).getId(
				StringLookup.get("")));

		titleTextView = (TextView) findViewById(ResUtil.getResofR(this).getId(
				StringLookup
						.get("")));

		topLeftButton = (NumButton) findViewById(ResUtil.getResofR(this).getId(
				StringLookup
						.get("")));
		// The default listener is this activity, whose onClick finishes on a matching id;
		// setTopLeftClickListener replaces it.
		topLeftButton.setOnClickListener(this);
		// The right button gets no listener until setTopRightClickListener is called.
		topRightButton = (NumButton) findViewById(ResUtil.getResofR(this)
				.getId(
						StringLookup
								.get("")));
	}

	/**
	 * 设置 Title 内容
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		// titleTextView is only assigned in initViews, so this must not be called before onCreate.
		titleTextView.setText(title);
	}

	/**
	 * 设置标题栏左键点击事件，点击后默认将关闭当前 Activity
	 */
	protected void setTopLeftClickListener(android.view.View.OnClickListener listener) {
		topLeftButton.setOnClickListener(listener);
	}

	/**
	 * 设置标题栏右键点击事件
	 * 
	 * @param listener
	 */
	protected void setTopRightClickListener(android.view.View.OnClickListener listener) {
		topRightButton.setOnClickListener(listener);
	}

	protected abstract String statisticalPageName();

	protected abstract String statisticalPageCode();

	/**
	 * 开启一个 Activity
	 * 
	 * @param cls
	 *            要启动的 Activity
	 */
	protected void startActivity(Class<?> cls) {
		// A null bundle means the Intent carries no extras.
		startActivity(cls, null);
	}

	/**
	 * 开启一个 Activity，并且设置 Bundle 参数
	 * 
	 * @param cls
	 *            要启动的 Activity
	 * @param bundle
	 *            Bundle 参数
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 退出登录
	 * 
	 * 注销账户并清除 Cookie
	 */
	public void logout() {
		// deactiveAccount is empty here and meant for subclasses; cookies are removed afterwards
		// in either case.
		deactiveAccount();
		clearCookie();
	}

	public void starContactService() {
	}

	public void stopContactService() {
	}

	/**
	 * 注销当前账户
	 * 
	 */
	public void deactiveAccount() {
	}

	public void clearCookie() {
		// On older platform versions CookieManager needs a CookieSyncManager instance to exist
		// before cookies are touched.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * Created on the first show and added once over the whole content; later shows and dismisses
	 * only toggle visibility, so one overlay exists per activity.
	 */
	private LoadingDialog loadingDialog;

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			// FILL_PARENT is the same value as MATCH_PARENT, so the overlay covers the full
			// content area.
			addContentView(loadingDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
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

	@Override
	protected void onResume() {
		// Reported only when the page name is non-empty, and on every resume, so returning from
		// another screen counts as a new view.
		if (!StringUtil.isEmpty(statisticalPageName())) {
			DcStatisticalUtil.OnPageViews(this, statisticalPageCode(),
					statisticalPageName(), "");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.GONE);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fm = getSupportFragmentManager();
		// A null slot is only logged, with the request code in hex; for example request code 100
		// is logged as 64.
		for (int i = 0; i < fm.getFragments().size(); i++) {
			Fragment fragment = fm.getFragments().get(i);
			if (fragment == null) {
				LogUtil.logV(
						TAG,
						StringLookup
								.get("")
								+ Integer.toHexString(requestCode));
			} else {
				// Each top-level fragment and its whole child tree receive the same request code,
				// result code and data.
				dispatchActivityResult(
						fragment,
						requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 支持fragment里套fragment的回调方式
	 * 
	 * @param fragment
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode,
			Intent data) {
		// The parent is called first, then each non-null child depth-first; for fragment A holding
		// child B, A sees the result before B.
		fragment.onActivityResult(requestCode, resultCode, data);
		LogUtil.logE(TAG, TAG);
		FragmentManager childFragmentManager = fragment.getChildFragmentManager();
		List<Fragment> fragments = childFragmentManager
				.getFragments();
		if (fragments != null) {
			for (Fragment fragment2 : fragments) {
				if (fragment2 != null) {
					dispatchActivityResult(
							fragment2, requestCode,
							resultCode, data);
				}
			}
		}
		if (fragments == null) {
			LogUtil.logE(TAG, TAG);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the view with this looked-up id finishes the activity; any other view using this
		// listener is ignored.
		if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			finish();
		}
	}
}
