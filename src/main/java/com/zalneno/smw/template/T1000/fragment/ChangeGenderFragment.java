/*
 * Lets the signed-in user choose male or female and saves the choice to the server and to the
 * local account record. The active account is loaded in onCreateView, and findView uses it to
 * decide which check icon to show. A tap on a panel marks its icon at once; ensureAccessTicket
 * then refreshes the stored access ticket before changeGender sends the request. If the refresh
 * fails with one specific error string, the user is either logged in again with stored credentials
 * or signed out and sent to LoginActivity. Sex is sent to the server as a two-digit string and
 * stored locally as one digit.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.activity.LoginActivity;

/**
 * 性别修改
 */
public class ChangeGenderFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout rootLayout;
	private RelativeLayout malePanel;
	private RelativeLayout femalePanel;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	private AccountsDbAdapter accountsDbAdapter;
	private UserModel activeUser;
	private UserProxy userProxy;
	private Dialog progressDialog;
	private final String productCode = "PT00000000001004";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		// findView reads getmSex() on this value without a null check, so an active account with a
		// sex value must exist.
		activeUser = accountsDbAdapter.getActiveAccount();
		userProxy = UserProxy.getInstance(mContext);
		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("change_gendar_fragment"), container, false);
		return rootLayout;
	}

	@Override
	protected void findView() {
		malePanel = (RelativeLayout) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("male_panel"));
		femalePanel = (RelativeLayout) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("female_panel"));
		maleIcon = (ImageView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("male_icon"));
		femaleIcon = (ImageView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("female_icon"));
		// Both "1" and "01" count as male and both "2" and "02" as female, since changeGender
		// sends one form and saves the other; any other value hides both icons.
		if (activeUser.getmSex().equalsIgnoreCase("1") || activeUser.getmSex().equalsIgnoreCase("01") ) {
			setGenderIcon(true);
		} else if (activeUser.getmSex().equalsIgnoreCase("2") || activeUser.getmSex().equalsIgnoreCase("02")) {
			setGenderIcon(false);
		} else {
			hideGenderIcons();
		}
		initTitle();

	}

	

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected void setListener() {
		malePanel.setOnClickListener(this);
		femalePanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button reaches this method through initTitle, and its id must match "btn_back".
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}

		if (v.getId() == ResUtil.getResofR(mContext).getId("male_panel")) {
			setGenderIcon(true);
			// Sex code 1 means male and 2 female; the same number flows through the ticket refresh
			// into changeGender.
			ensureAccessTicket(1);
		}

		if (v.getId() == ResUtil.getResofR(mContext).getId("female_panel")) {
			setGenderIcon(false);
			ensureAccessTicket(2);
		}

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private void hideGenderIcons() {
		maleIcon.setVisibility(View.INVISIBLE);
		femaleIcon.setVisibility(View.INVISIBLE);
	}

	private void setGenderIcon(boolean isMale) {
		if (isMale) {
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
		} else {
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.VISIBLE);
		}
	}

	private void ensureAccessTicket(final int sex) {
		String appkey = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
		// With an empty stored ticket no request is made and only the icon changes.
		if (!appkey.isEmpty()) {
			AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(appkey, new com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy.reGetaccessTicketCallback() {

				@Override
				public void onSuccess(String ticket) {
					changeGender(sex);
				}

				@Override
				public void onFailed(int code) {
					toastChangeFailed();
				}

				@Override
				public void onFailed(String errCode) {
					// Only this error string gets special handling; any other string error ends
					// the flow with no message.
					if (errCode.equalsIgnoreCase("900902")) {
						int loginMode = 0;
						loginMode = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
						// Login mode 1 means stored credentials are reused to log in again, and
						// the change is retried on success.
						if (loginMode == 1) {
							String mobilenum = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
							String userpass = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
							UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(mobilenum, userpass, "", new UserProxy.VertifyLoginCallback() {

								@Override
								public void onSuccess(String message) {
									changeGender(sex);

								}

								@Override
								public void onFailed(String errCode) {
									toastChangeFailed();
								}
							});
						} else {
							// In any other login mode the user is signed out: the active account
							// is marked inactive, the stored ticket is removed and the login
							// screen opens.
							AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
							UserModel activeUser = accountsDbAdapter.getActiveAccount();
							if (activeUser != null) {
								String userid = activeUser.getmUserid();
								AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);// 修改活跃状态
							}

							SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	// 代理回调在网络线程中，提示须回到UI线程
	private void toastChangeFailed() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			// mContext must be an Activity for the cast in the enclosing method to succeed.
			@Override
			public void run() {
				DialogUtil.toast(mContext, "修改性别失败");
			}
		});
	}

	private void changeGender(final int sex) {
		progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
		ChangeUserInfoRequest changeUserInfoRequest = new ChangeUserInfoRequest();
		// The sex is sent as two digits, so 2 becomes "02".
		changeUserInfoRequest.setSex("0" + String.valueOf(sex));
		userProxy.changeUserInfo(changeUserInfoRequest, new UserProxy.UserOperationCallback() {
			@Override
			public void onSuccess() {
				if (activeUser != null) {
					// Stored locally as a single digit, so 2 becomes "2"; findView accepts both
					// forms.
					activeUser.setmSex(String.valueOf(sex));
					accountsDbAdapter.insertOrUpdateProfile(mContext.getApplicationContext(), activeUser);
				}
				// The dialog is dismissed on both success and failure.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "设置性别成功 ");
			}

			@Override
			public void onFailed(int code) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "修改性别失败");
			}

		});
	}
	private void initTitle() {
		// The back button is wired to onClick, which pops the back stack when the ids match.
		titleView = new TitleView(getView());
		titleView.setTitleText("性别");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}

}
