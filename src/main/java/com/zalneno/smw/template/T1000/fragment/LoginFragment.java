/*
 * Runs the login screen: password login, SMS-captcha login, and third-party login through the
 * Umeng socialize SDK for SHARE_MEDIA.SINA, QQ and WEIXIN. onClick checks the input and calls
 * UserProxy. The UserProxy and PointProxy2 callbacks report their outcomes, either directly or
 * through loginWithTicket, by posting numbered Messages to handler, and handler does the UI work.
 * A verified credential always goes through loginWithTicket, which posts 1001; reportLoginPoint
 * then leads to 1007 or 1008, and both end in finishLogin, which notifies ticketCallback and the
 * static listeners and closes the screen. The click, callback and handler steps share state
 * through fields such as captchaMode, agreed, platform, thirdPartyInfo and progressDialog.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.UpdateService;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.UMShareUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.AppKeys;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.sdk.widget.PointPopupWindow;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.webView.acticity.PointActivity;
import com.zalneno.smw.util.UserSession;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lint suppression is needed because of the constructor with arguments. When the system
 * recreates the fragment it uses the no-argument constructor, so ticketCallback and warningType
 * are null after recreation.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment implements
		View.OnClickListener, UMAuthListener {

    /**
     * This list is static, so every LoginFragment instance in the process shares it. finishLogin
     * calls each listener in list order.
     */
    private static final List<LoginFinishListener> loginFinishListeners = new LinkedList<LoginFinishListener>();
    public static String loginTag = "tag_login";
    public static String processTag = "tag_get_process";
	/**
	 * Click handlers set this before starting authorization. thirdPartyLogin reads it to choose
	 * the verify call and channel code, and on success it stores its name() under
	 * "third_platform".
	 */
	private SHARE_MEDIA platform;

	/**
	 * This flag gates refreshLoginButton. toggleAgreement flips it, and onResume redraws its check
	 * icon.
	 */
	private boolean agreed = true; // 默认同意规定
	/**
	 * false means password login and true means SMS-captcha login. It chooses the verify call and
	 * storage in onClick, the input types, and the failure text shown for 1002.
	 */
	boolean captchaMode = false; // 默认采用密码登录
	/**
	 * These two flags say whether each input is non-empty. The text watchers keep them current,
	 * and findView seeds usernameFilled from the prefilled name.
	 */
	private boolean usernameFilled = false;
	private boolean passwordFilled = false;
	private boolean thirdAuthDone = false;
	/**
	 * These hold the SystemClock.elapsedRealtime() value of the last QQ and WEIXIN authorization
	 * requests, used for a 500 ms tap guard. onResume zeroes them.
	 */
	private long lastQqAuthTime;
	private long lastWeixinAuthTime;
	/**
	 * The QQ branch of onClick only proceeds while this is true. The branch clears it when QQ is
	 * not installed, and qqDownloadListener sets it back to true.
	 */
	boolean qqDownloadPrompted = true;
	/**
	 * Set from intent extras in onCreateView. When true, the 1008 case skips its success toast and
	 * warning events.
	 */
	boolean fromIntentLogin = false;
	private boolean closeRealname = false;
	boolean captchaSent = false;
	/**
	 * This timer exists only after a captcha has been sent (case 1011). Back navigation, onFinish
	 * and onDestroy cancel it.
	 */
	CaptchaCountDownTimer countDownTimer;
	private boolean promptShowing;
	private String weixinToken;
	private String openId;
	/**
	 * This callback receives the access ticket in finishLogin, or onLoginCancel when the user
	 * leaves through the back button.
	 */
	private AccessTicketProxy.OnAccessTicketAvaible ticketCallback;
	/**
	 * onComplete stores this authorization result map. thirdPartyLogin reads its "access_token"
	 * and "openid" keys.
	 */
	private Map<String, String> thirdPartyInfo;
	/**
	 * A single dialog is shared by the captcha request and every login path. showLoginProgress
	 * reuses it, and each result case in handler dismisses it.
	 */
	Dialog progressDialog;
	ClearEditText usernameInput;
	ClearEditText passwordInput;
	ImageView weixinIcon, contentIcon;
	ImageView passwordIcon;
	ImageView qqIcon;
	ImageView weiboIcon;
	TextView forgetPasswordLink;
	TextView switchModeLink;
	TextView captchaButton;
	View captchaPanel;
    Button loginButton;
    public LinearLayout thirdPanel;
    public LinearLayout agreementPanel;
    public TextView welcomeText;
    public TextView agreementTextLink;
    public TextView agreementLink;
    View rootView;
    private ImageView agreementCheckIcon;
	private UMShareUtil shareUtil;
    /**
     * 预警类型
     */
    String warningType;

    /**
     * The framework needs this no-argument constructor to recreate the fragment. It leaves
     * ticketCallback and warningType null.
     */
    public LoginFragment() {
	}

    public LoginFragment(AccessTicketProxy.OnAccessTicketAvaible ticketCallback, String warningType) {
        this.warningType = warningType;
        this.ticketCallback = ticketCallback;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Reads flags from the host activity's intent. Either "TO_LOGIN" or "not_clear_data" set
        // to true marks the screen as opened from an intent login.
        Intent i = getActivity().getIntent();
        fromIntentLogin = i.getBooleanExtra("TO_LOGIN", false) || i.getBooleanExtra("not_clear_data", false);
        closeRealname = i.getBooleanExtra("CLOSE_REALNAME", false);
        // The layout is looked up by name through ResUtil rather than through a compiled R
        // constant. The same is done for every id, drawable and color in this class.
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("login_fragment"), container, false);
        return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the agreement icon to match agreed, because the view may have been rebuilt while
		// the field kept its value.
		if (agreed) {
			ImageUtil.setDefaulIco(mContext, agreementCheckIcon, "agreement_select");
		} else {
			agreementCheckIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		}
		// Runs on every resume. agreementLink has a click listener but no branch of its own in
		// onClick; only agreementTextLink opens the agreement page.
		agreementLink.setClickable(false);
		// Clearing both timestamps means the first QQ or WEIXIN tap after returning always passes
		// the 500 ms check.
		lastQqAuthTime = 0;
		lastWeixinAuthTime = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    /**
     * The icon for the new state is set before agreed is flipped: agreed true shows
     * "agreement_unselect", then agreed becomes false. The login button is then re-evaluated.
     */
    private void toggleAgreement() {
        if (agreed) {
            agreementCheckIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        } else {
            agreementCheckIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        }
        agreed = !agreed;
        refreshLoginButton();
    }

	private void refreshLoginButton() {
		// The button is enabled only if agreed is true and both inputs are non-empty, taken either
		// from the flags or from the live text. For example, username "abc" with password "" is
		// disabled, "abc" with "123" is enabled, and unticking the agreement disables it in every
		// case.
		if (((usernameFilled && passwordFilled && agreed) || (usernameInput.getText().toString().length() > 0 && passwordInput.getText().toString().length() > 0)) && agreed) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	/**
	 * Keeps usernameFilled in step with the username field. In captcha mode it also recolors the
	 * captcha button and runs the agreement-aware refreshLoginButton.
	 */
	TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				usernameFilled = true;
			} else {
				usernameFilled = false;
			}

			// In captcha mode the agreement tick counts toward enabling the button. In password
			// mode only the two filled flags are checked.
			if (captchaMode) {
				if (s.length() > 0) {
                    if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
                        captchaButton.setTextColor(getResources().getColor(
                                ResUtil.getResofR(mContext)
                                        .getColor("hot_color")));
                    } else {
                        captchaButton.setTextColor(getResources().getColor(
                                ResUtil.getResofR(mContext)
                                        .getColor("hot_color")));
                    }
                } else {
                    captchaButton.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext)
                                    .getColor("hot_color")));
				}
				refreshLoginButton();
			} else {
				if (usernameFilled && passwordFilled) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon follows the text length after every edit, including programmatic
			// setText calls.
			usernameInput.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Mirrors usernameWatcher for the password or captcha field. It updates passwordFilled and the
	 * login button, and toggles the field's clear icon.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				passwordFilled = true;
			} else {
				passwordFilled = false;
			}
			if (captchaMode) {
				refreshLoginButton();
			} else {
				if (usernameFilled && passwordFilled) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			passwordInput.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Sends the trimmed username as the phone number, along with the business type set on MsgCode.
	 * CaptchaCallback then reports the outcome to handler as 1011, 1015 or 1010.
	 */
	private void requestCaptcha() {
        String phoneNum = usernameInput.getText().toString().trim();
		MsgCode msg = new MsgCode();
		msg.BUSINESS_TYPE = "08";
		UserProxy.getInstance(mContext).getCaptcha(phoneNum, msg.BUSINESS_TYPE,
				new CaptchaCallback());
	}

	/**
	 * Reports device details for the logged-in user. Only handler case 1001 calls this, and only
	 * while the "HAVE_UPLOADED_DEVICE_INFO" preference is empty.
	 */
	final void uploadDeviceInfo() {
		UserModel accountSession = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		// When there is no active account, the user id stays "" and the upload still runs.
		String userId = "";
		if (accountSession != null) {
			userId = accountSession.getmUserid();
		}
		String deviceId = CommonUtil.getDeviceID(mContext);
		String versionName = CommonUtil.getSdkVersion(getActivity());
		WifiManager wifiManager = (WifiManager) getActivity()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The MAC address comes from the current Wi-Fi connection info returned by WifiManager.
		WifiInfo info = wifiManager.getConnectionInfo();
		String macAddress = info.getMacAddress();
		SpUtils.getStringToSp(getActivity(),
				"BAIDU_PUSH_CHANNEL_ID");
		UserProxy.getInstance(getActivity()).uploadDeviceData(userId, deviceId,
				"1", macAddress, versionName);
	}

	/**
	 * Announces a login with the action "login_success_broadcast". Handler cases 1001, 1003 and
	 * 1012 send it.
	 */
	final void sendLoginBroadcast() {
		Intent intent = new Intent("login_success_broadcast");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Opens UpdateNicknameFragment with SET_OR_CHANGE_NICKNAME set to 0. Case 1006 reaches this
	 * when loginWithTicket gets error 5555.
	 */
	final void openNicknameFragment() {
		UpdateNicknameFragment fragment = new UpdateNicknameFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("SET_OR_CHANGE_NICKNAME", 0);
		fragment.setArguments(bundle);
		pushFragment(fragment);
	}

	private void initShareUtil() {
		shareUtil = new UMShareUtil(getActivity());
	}

	@Override
    protected void findView() {
        // This runs first because onClick compares the clicked view with titleView's buttons.
        initTitleView();
        thirdPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("third_panel"));
        agreementPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("agreement_panel"));
        welcomeText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_welcome"));
        welcomeText.setText("欢迎来到威海市民网");
        agreementCheckIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
        ImageUtil.setDefaulIco(mContext, agreementCheckIcon, "agreement_select");
        agreementTextLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
        agreementTextLink.setText("威海市民网注册及隐私协议");
        agreementPanel.setVisibility(View.GONE);
        usernameInput = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_username"));
        // Prefills the last username that onClick stored under USER_INFO01. A successful
        // third-party login in thirdPartyLogin clears that value.
        String userName = SpUtils.getStringToSp(mContext, CachConstants.USER_INFO01);
        usernameInput.setText(userName);
        usernameInput.setClearIconVisible(userName.length() > 0);
        usernameInput.setSelection(userName.length());
        usernameInput.setHint("用户名或手机号");
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The flag is seeded by hand here because setListener, not findView, attaches
        // usernameWatcher, so the setText above does not update it.
        usernameFilled = !userName.isEmpty();
        passwordIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_pass"));
        passwordInput = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_password"));
        forgetPasswordLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvForgetPassword"));
        captchaButton = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        // A prefilled username gets the captcha button colored as active straight away.
        if (userName.length() > 0) {
            captchaButton.setTextColor(getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("hot_color")));
        }
        captchaPanel = (View) rootView.findViewById(ResUtil.getResofR(mContext).getId("captcha_panel"));
        switchModeLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvChange"));
        contentIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivContent"));
        contentIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppKeys.launcherIconName));
        weixinIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_weixin"));
        qqIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_qq"));
        agreementLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
        weiboIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_weibo"));
        loginButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_login"));
        // 初始化无法点击
        loginButton.setClickable(false);

        // 根据默认模式显示或隐藏输入栏
        if (!captchaMode) {
            forgetPasswordLink.setVisibility(View.VISIBLE);
            switchModeLink.setText("短信验证登录");
            loginButton.setText("登录");
            captchaPanel.setVisibility(View.GONE);
            passwordIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
            agreementPanel.setVisibility(View.GONE);
            passwordInput.setText("");
            passwordInput.setHint("密码");
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            UIUtil.hideSoftInput(mContext, passwordInput);
        } else {
            forgetPasswordLink.setVisibility(View.GONE);
            switchModeLink.setText("账号密码登录");
            loginButton.setText("登  录");
            captchaPanel.setVisibility(View.VISIBLE);
            passwordIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
            passwordInput.setText("");
            passwordInput.setHint("验证码");
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            UIUtil.hideSoftInput(mContext, passwordInput);
        }
        // onClick, onActivityResult and onDestroy use shareUtil, so it must exist once the views
        // are set up.
        initShareUtil();
    }

    @Override
	protected void setListener() {

		// setListener uses the views that findView resolves, so it has to run after findView.
		passwordInput.addTextChangedListener(passwordWatcher);
		usernameInput.addTextChangedListener(usernameWatcher);

		// On any focus change of the password field, its clear icon appears only if it has text,
		// and the username's icon is hidden. The next listener does the same in reverse.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				passwordInput.setClearIconVisible(passwordInput.getText().length() > 0);
				usernameInput.setClearIconVisible(false);
			}
		});

		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				usernameInput.setClearIconVisible(usernameInput.getText().length() > 0);
				passwordInput.setClearIconVisible(false);
			}
		});

		// Every control routes to onClick. initTitleView registers the title bar's right and back
		// buttons separately.
		weixinIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordLink.setOnClickListener(this);
		switchModeLink.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		agreementCheckIcon.setOnClickListener(this);
		agreementTextLink.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
	}

    /**
     * 登录成功
     */
    final void finishLogin() {
        Log.e("LoginFragment", "LoginFragment finish called!");
        if (ticketCallback != null) {
            // The ticket is read from UserSession, not from the value that loginWithTicket carried
            // through Message 1001.
            ticketCallback.onTakenTicket(UserSession.getAccessTicket());
        }

        for (LoginFinishListener loginFinishListener : loginFinishListeners) {
            loginFinishListener.onFinished();
        }

        //刷新用户信息
        UserModelHolder.getInstance().refreshUserModel(mContext);

        Activity context = getActivity();
        // When the fragment is hosted by LoginActivity, that activity finishes with RESULT_OK.
        // Otherwise the fragment pops itself from its container.
        if (context instanceof LoginActivity) {
            context.setResult(Activity.RESULT_OK);
            Log.e("LoginFragment", "activity finish called!" );
            context.finish();
        } else {
            Log.e("LoginFragment", "LoginFragment popBack, parent Activity is " + context.getClass().getName());
            popBack();
        }
    }

	@Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click, before any branch runs.
        UIUtil.hideSoftInput(mContext, passwordInput);
        UIUtil.hideSoftInput(mContext, usernameInput);
        if (v == loginButton) {
            if (!isNetwrokAvaiable()) {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                return;
            }
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // When both fields are empty the tap is ignored without a toast. When only one is
            // empty, a toast names the missing field.
            if (username.isEmpty() && password.isEmpty()) {
                return;
            }
            if (TextUtils.isEmpty(username)) {
                DialogUtil.toast(mContext, "请输入用户名");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                if (captchaMode) {
                    DialogUtil.toast(mContext, "请输入验证码");
                } else {
                    DialogUtil.toast(mContext, "请输入密码");
                }
                return;
            }

            // The username is stored before the request, so it is prefilled next time even if the
            // login fails.
            SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, username);
            if (captchaMode) {
                SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, "");
                SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03,
                        ACCOUNT_LOGIN_MODE_CHECKCODE);
            } else {
                // In password mode the SHA1 digest replaces the plain password both in storage and
                // in the request. In captcha mode the raw code is sent and USER_INFO02 is cleared.
                password = SHA1.getDigestOfString(password.getBytes());
                SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02,
                        password);
                SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03,
                        ACCOUNT_LOGIN_MODE_PWD);
            }
            showLoginProgress();
            if (captchaMode) {
                // Captcha login also sends the city code stored under SELECTED_CITY_CODE.
                String cityCode = SpUtils.getStringToSp(getActivity(),
                        CachConstants.SELECTED_CITY_CODE);
                UserProxy.getInstance(mContext).smsLoginInfo(username, password, cityCode,
                        new UserProxy.VertifyLoginCallback() {
                            @Override
                            public void onSuccess(String ticket) {
                                Log.e("BaseAgent", "onSucces");
                                loginWithTicket(ticket);
                            }

                            @Override
                            public void onFailed(String message) {
                                // Server message "600" maps to 1005 and "900905" maps to 1016
                                // (wrong captcha). Any other message maps to 1002 with no error
                                // code, which shows the captcha-mode failure text.
                                int messageWhat;
                                switch (message) {
                                    case "600":
                                        messageWhat = 1005;
                                        break;
                                    case "900905":
                                        messageWhat = 1016;
                                        break;
                                    default:
                                        messageWhat = 1002;
                                        break;
                                }
                                handler.obtainMessage(messageWhat).sendToTarget();
                            }
                        });
            } else {
                UserProxy.getInstance(mContext).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String ticket) {
                        Log.e("BaseAgent", "onSucces");
                       loginWithTicket(ticket);
                    }

                    @Override
                    public void onFailed(String message) {
                        Log.e("BaseAgent", "onFailed: " + message);
                        int loginResultStatus;
                        // Only the message "600" gets the separate 1005 toast. Anything else
                        // becomes 1002 and shows the wrong-credentials text.
                        if (message.equals(Integer.toString(600))) {
                            loginResultStatus = 1005;
                        } else {
                            loginResultStatus = 1002;
                        }
                        handler.obtainMessage(loginResultStatus).sendToTarget();
                    }
                });
            }
        } else if (v == weiboIcon) {
            if (isNetwrokAvaiable()) {
                // If an earlier authorization left thirdAuthDone and a result map, login reuses
                // them and skips authorization.
                if (thirdAuthDone && thirdPartyInfo != null) {
                    thirdPartyLogin();
                } else {
                    // An already authorized account shows progress and fetches the profile with
                    // getAuthority. Otherwise doOauthVerify starts a full authorization without a
                    // progress dialog. Either way the result reaches onComplete, onError or
                    // onCancel.
                    if (shareUtil.isAuthorize(SHARE_MEDIA.SINA)) {
                        showLoginProgress();
                        this.platform = SHARE_MEDIA.SINA;
                        shareUtil.getAuthority(SHARE_MEDIA.SINA, this);
                    } else {
                        platform = SHARE_MEDIA.SINA;
                        shareUtil.doOauthVerify(this.platform, this);
                    }
                }
            } else {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
            }
        } else if (v == qqIcon) {

            if (isNetwrokAvaiable()) {
                // While qqDownloadPrompted is false, every QQ tap goes to the install toast, even
                // after QQ is installed, until qqDownloadListener sets the flag again.
                if (qqDownloadPrompted && shareUtil.isInstall(SHARE_MEDIA.QQ)) {
                    if (thirdAuthDone && thirdPartyInfo != null) {
                        thirdPartyLogin();
                    } else {
                        // For example, a tap at 10,000 ms sends a request and records 10,000. A
                        // tap at 10,300 ms is dropped because 300 is not above 500, and a tap at
                        // 10,600 ms goes through.
                        boolean restTimeEnough = (SystemClock.elapsedRealtime() - lastQqAuthTime) > 500;
                        if (restTimeEnough) {
                            platform = SHARE_MEDIA.QQ;
                            shareUtil.getAuthority(platform, this);
                            lastQqAuthTime = SystemClock.elapsedRealtime();
                        }
                    }
                } else {// 无法提供QQ登录
                    qqDownloadPrompted = false;
                    DialogUtil.toast(mContext, "检测到您的手机未安装QQ，请安装后重试");
                }
            } else {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
            }
        } else if (v == weixinIcon) {
            if (isNetwrokAvaiable()) {
                if (shareUtil.isInstall(SHARE_MEDIA.WEIXIN)) {

                    if (thirdAuthDone && thirdPartyInfo != null) {
                        thirdPartyLogin();
                    } else {
                        // An authorized WEIXIN account shows progress and fetches at once.
                        // Otherwise the same 500 ms tap guard as QQ applies, without a progress
                        // dialog.
                        if (shareUtil.isAuthorize(SHARE_MEDIA.WEIXIN)) {
                            showLoginProgress();
                            platform = SHARE_MEDIA.WEIXIN;
                            shareUtil.getAuthority(platform, this);
                        } else {
                            boolean restTimeEnough = (SystemClock.elapsedRealtime() - lastWeixinAuthTime) > 500;
                            if (restTimeEnough) {
                                platform = SHARE_MEDIA.WEIXIN;
                                shareUtil.getAuthority(platform, this);
                                lastWeixinAuthTime = SystemClock.elapsedRealtime();
                            }
                        }
                    }
                } else {
                    DialogUtil.toast(mContext, "检测到您的手机未安装微信，请安装后重试");
                }
            } else {
                DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
            }
        } else if (v == titleView.getRightButton()) {
            openRegisterFragment();
        } else if (v == forgetPasswordLink) {
            openForgetPasswordFragment();
        } else if (v == switchModeLink) {
            // Flips the mode and rebuilds the form. The setText("") calls fire the watchers, which
            // clear the filled flags and disable the login button.
            captchaMode = !captchaMode;
            if (!captchaMode) {
                forgetPasswordLink.setVisibility(View.VISIBLE);
                switchModeLink.setText("短信验证登录");
                loginButton.setText("登录");
                captchaPanel.setVisibility(View.GONE);
                passwordIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
                agreementPanel.setVisibility(View.GONE);
                passwordInput.setText("");
                passwordInput.setHint("密码");
                usernameInput.setHint("用户名或手机号");
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                UIUtil.hideSoftInput(mContext, passwordInput);
            } else {
                forgetPasswordLink.setVisibility(View.GONE);
                switchModeLink.setText("账号密码登录");
                loginButton.setText("验证并登录");
                captchaPanel.setVisibility(View.VISIBLE);
                passwordIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
                passwordInput.setText("");
                passwordInput.setHint("验证码");
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Captcha mode also empties the username and switches to a numeric keypad for the
                // phone number. Password mode keeps whatever username was typed.
                usernameInput.setHint("手机号");
                usernameInput.setText("");
                usernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                UIUtil.hideSoftInput(mContext, passwordInput);
            }
        } else if (v == titleView.getBtnBack()) {
            // The countdown is stopped before leaving so it no longer updates captchaButton.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Activity context = getActivity();
            if (context instanceof LoginActivity) {
                context.setResult(Activity.RESULT_CANCELED);
                context.finish();
            } else {
                popBack();
            }
            // onLoginCancel is sent after the activity finishes or the fragment pops.
            if (ticketCallback != null) {
                ticketCallback.onLoginCancel();
            }
        } else if (v == captchaButton) {
            if (usernameInput.getText().length() > 0) {
                // The number must be exactly 11 characters and pass CommonUtil.isMobileNO before
                // the network and daily-limit checks run.
                if (usernameInput.getText().length() == 11) {
                    if (!CommonUtil.isMobileNO(usernameInput.getText().toString())) {
                        DialogUtil.toast(getActivity(), "短信罢工了，请稍后再试下");
                        return;
                    }

                    if (!isNetwrokAvaiable()) {
                        DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
                        return;
                    }

                    boolean canSendCaptcha;
                    // At most 10 sends are allowed per day. The preferences hold the date of the
                    // current counting day and its count. For example, count 9 allows a send and
                    // count 10 blocks it. On a new day the date becomes today and the count resets
                    // to 0. Case 1011 increments the count only after a successful send.
                    if (DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(), "login_verify_send_time_"))) {
                        int sendCaptchaCount = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_", 0);
                        canSendCaptcha = sendCaptchaCount < 10;
                    } else {
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", 0);
                        canSendCaptcha = true;
                    }
                    if (canSendCaptcha) {
                        // This dialog is dismissed by handler case 1010, 1011 or 1015, whichever
                        // CaptchaCallback posts.
                        progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
                        requestCaptcha();
                    } else {
                        DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
                    }

                } else {
                    DialogUtil.toast(mContext, "手机号码输入有误哦");
                }
            } else {
                DialogUtil.toast(mContext, "请输入手机号");
            }
        } else if (v == agreementCheckIcon) {
            toggleAgreement();
        } else if (v == agreementTextLink) {
            openAgreementPage();
        }
    }

	private void openAgreementPage() {
        pushFragment(new AgreementFragment(true));
	}

    /**
     * 登录成功之后通过ticket请求用户详细信息
     *
     * @param accessTicket 登录返回的ticket
     */
    final void loginWithTicket(final String accessTicket) {
        UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                handler.obtainMessage(1001, accessTicket).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                if (errorCode == 5555) {
                    handler.obtainMessage(1006).sendToTarget();
                } else {
                    handler.obtainMessage(1002, errorCode).sendToTarget();
                }
            }
        });
    }

    /**
     * Re-enables the button and restores its label and color. onFinish calls this when the
     * 100-second countdown ends.
     */
    private void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
            captchaButton.setTextColor(getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("hot_color")));
        } else {
            captchaButton.setTextColor(getResources().getColor(
                    ResUtil.getResofR(mContext).getColor("hot_color")));
        }
        captchaButton.setText("获取验证码");
    }

	@Override
    public void onDestroy() {
        /** 预警通知 **/
        if (warningType != null) {
        	if (warningType != null && warningType.equals("1")) {
        		OttoUtil.getBusInstance().post("预警通知返回");
			} else if (warningType != null && warningType.equals("2")) {
				OttoUtil.getBusInstance().post("预警通知返回");
			}

        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

		// Releases the share SDK held by shareUtil, which findView created.
		shareUtil.getUMShareAPI().release();
        super.onDestroy();
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded so the share SDK can finish authorization and call this
		// fragment's UMAuthListener methods.
		shareUtil.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Drives the resend countdown on captchaButton while it is disabled. Case 1011 creates it for
	 * 100,000 ms with 1,000 ms ticks.
	 */
	class CaptchaCountDownTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to {@link #start()}
		 *            until the countdown is done and {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)} callbacks.
		 */
		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (captchaButton != null) {
				// Integer division gives whole seconds: 57,400 ms remaining shows 57.
				captchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
			}

		}

		@Override
		public void onFinish() {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (captchaButton != null) {
				resetCaptchaButton();
			}
		}
	}

	/**
	 * Sends third-party credentials to the server. WEIXIN uses vertifyWeiXinLogin; every other
	 * platform uses vertifyUserThirdLogin with a channel code. Success always goes on to
	 * loginWithTicket.
	 */
	private void thirdPartyLogin() {
		if (platform != SHARE_MEDIA.SINA) {
			// When weixinToken is null, for example after recreation, the token and openId that
			// onComplete persisted are reloaded from preferences.
			if (weixinToken == null) {
				weixinToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
				openId = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
			}
		}
		if (platform == SHARE_MEDIA.WEIXIN) {
			UserProxy.getInstance(mContext).vertifyWeiXinLogin(weixinToken,
					openId,
					SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE),
                    new UserProxy.VertifyLoginCallback() {

						@Override
                        public void onSuccess(String ticket) {
							// The literal string "null" as a ticket means the account needs a
							// phone number, so 1009 opens BindPhoneNumCaptchaFragment instead of
							// logging in.
							if (ticket.equals("null")) {
								handler.sendEmptyMessage(1009);
							} else {
								SpUtils.putValueToSp(mContext,
										CachConstants.USER_INFO03,
										ACCOUNT_LOGIN_MODE_THIRD);
								SpUtils.putValueToSp(mContext,
										"third_platform",
										SHARE_MEDIA.WEIXIN.name());
								Log.d("LoginFragment",
										"第三方登录：onSuccess");
								loginWithTicket(ticket);
							}
						}

						@Override
						public void onFailed(String message) {
							Log.d("LoginFragment", "第三方登录：onFailed, "
									+ message);
							handler.obtainMessage(1004).sendToTarget(); // 第三方登录失败
						}
					});
		} else {
			String chanelWay = null;
			String accessTicket = "";
			// The map's "access_token" is preferred. Otherwise weixinToken is used, which
			// onComplete took from the "accessToken" key or which was reloaded from preferences.
			// If neither exists, an empty string is sent.
			Object token = thirdPartyInfo.get("access_token");
			if (token != null) {
				accessTicket = token.toString();
			} else {
				if (weixinToken != null) {
					accessTicket = weixinToken;
				}
			}
			// SINA sends channel "01" with a null openId and QQ sends "02" with a fixed openId. A
			// null platform throws NullPointerException before any progress dialog shows.
			if (platform == SHARE_MEDIA.SINA) {
				chanelWay = "01";
				openId = null;
			} else if (platform == SHARE_MEDIA.QQ) {
				chanelWay = "02";
				openId = "YOUR_QQ_APP_ID";
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				chanelWay = "03";
				if (openId == null) {
					openId = thirdPartyInfo.get("openid").toString();
				}
			} else {
				throw new NullPointerException("platform is null");
			}
			showLoginProgress();
			UserProxy.getInstance(mContext)
					.vertifyUserThirdLogin(
							accessTicket,
							chanelWay,
							openId,
							SpUtils.getStringToSp(mContext,
									CachConstants.SELECTED_CITY_CODE),
                            new UserProxy.VertifyLoginCallback() {

								@Override
                                public void onSuccess(String ticket) {
									// Clears the remembered username so the password form is not
									// prefilled after a third-party login.
									SpUtils.putValueToSp(mContext,
											CachConstants.USER_INFO01, "");
									SpUtils.putValueToSp(mContext,
											CachConstants.USER_INFO03,
											ACCOUNT_LOGIN_MODE_THIRD);
									SpUtils.putValueToSp(mContext,
											"third_platform", platform.name());
									Log.d("LoginFragment",
											"第三方登录：onSuccess");
									loginWithTicket(ticket);
								}

								@Override
								public void onFailed(String message) {
									Log.d("LoginFragment",
											"第三方登录：onFailed, " + message);
                                    handler.obtainMessage(1004).sendToTarget();// 第三方登录失败
								}
							});
		}
	}

	/**
	 * Avoids stacking dialogs. If a captcha dialog is still showing, it is kept instead of opening
	 * a "登录中" one; a dismissed or null dialog is replaced.
	 */
	private void showLoginProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = DialogUtil.showProgress(getActivity(), "登录中");
		}
	}

	@Override
	public void onStart(SHARE_MEDIA media) {
	}

	@Override
	public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> info) {
		if (info != null) {
			thirdPartyInfo = info;
			StringBuilder sb = new StringBuilder();
			Set<String> keys = info.keySet();
			for (String key : keys) {
				sb.append(key + ";");
			}
			Log.d("LoginFragment", "info: " + sb.toString());
			weixinToken = info.get("accessToken");
			openId = info.get("openid");
			// The token and openid are persisted so thirdPartyLogin can reload them when the
			// fields are null.
			SpUtils.putValueToSp(mContext, "WEIXIN_TOKEN", weixinToken);
			SpUtils.putValueToSp(mContext, "WEIXIN_OPENID", openId);
			thirdPartyLogin();
		} else {
			// When info is null, only the progress dialog is closed and no login is attempted.
			Log.d("LoginFragment", "发生错误：" + action);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
		Log.e("LoginFragment",media.name() + " : " + throwable.toString());
		// Any SDK error is reported through case 1004, which dismisses the dialog and shows the
		// failure toast.
		handler.obtainMessage(1004).sendToTarget(); // 第三方登录失败
	}

	@Override
	public void onCancel(SHARE_MEDIA media, int i) {
		System.out.println("取消了");
		// Cancelling authorization only closes the progress dialog. No handler message is posted.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

    /**
     * Replaces the login screen without adding to the back stack, so back does not return here.
     * commitAllowingStateLoss lets the commit go through even after the state is saved, and that
     * commit is lost if the state is restored.
     */
    private void openRegisterFragment() {
        RegistFragment fragment = new RegistFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

	private void openForgetPasswordFragment() {
		ForgetPasswordFragment fragment = new ForgetPasswordFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Unlike registration, this transaction is added to the back stack, so back returns to the
		// login screen.
		transaction.addToBackStack("loginfragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		transaction.commitAllowingStateLoss();
	}

	private void initTitleView() {
		// getView() must already return the inflated root, so this only works once onCreateView
		// has returned.
		titleView = new TitleView(getView());
		titleView.setTitleText("登录");
		titleView.getRightButton().setText("      注册");
		titleView.getRightButton().setOnClickListener(this);
		titleView.getRightButton().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}

	/**
	 * 奖励积分
	 *
	 */
	final void reportLoginPoint() {
		// Daily points claim. When LAST_LOGIN_POINT_TIME is the same day it goes straight to 1008.
		// Otherwise claimPoints posts 1007 with days and points if days is above 0, or 1008 when
		// days is 0 or less or on error.
		final String lastClaimTime = SpUtils.getStringToSp(mContext, CachConstants.LAST_LOGIN_POINT_TIME);
		if (!TextUtils.isEmpty(lastClaimTime)
				&& DateUtil.isSameDay(lastClaimTime)) {
			// 同一天只领取一次
			handler.obtainMessage(1008).sendToTarget();
			return;
		} else {
			PointProxy2.getInstance(mContext).claimPoints("PT00000000001001",
					new PointProxy2.SignInCallback() {
						@Override
						public void onSignIn(int days, int points) {
							if (days > 0) {
								Message msg = Message.obtain();
								msg.what = 1007;
								msg.arg1 = days;
								msg.arg2 = points;
								handler.sendMessage(msg);
							} else {
								handler.obtainMessage(1008).sendToTarget();
							}
						}

						@Override
						public void onError(String errorCode, String message) {
							handler.obtainMessage(1008).sendToTarget();
						}
					});
		}
	}

	/**
	 * Every numbered result ends here and runs on the thread that built this fragment. A
	 * successful login flows 1001 → (1007 | 1008) → finishLogin.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1001:
					// The device upload only runs while the "HAVE_UPLOADED_DEVICE_INFO" preference
					// is empty.
					if (SpUtils.getStringToSp(getActivity(),
							"HAVE_UPLOADED_DEVICE_INFO").isEmpty()) {
						uploadDeviceInfo();
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The screen is not closed here. The 1007 or 1008 case that reportLoginPoint
					// leads to calls finishLogin.
					reportLoginPoint();
					sendLoginBroadcast();

					break;
				case 1002: // 登录失败
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// loginWithTicket supplies an Integer code. The verify callbacks post 1002
					// without one, which becomes 0 and shows the mode-specific text.
					int errorCode = msg.obj != null ? (Integer) msg.obj : 0;
					if (errorCode == 600) {
						DialogUtil.toast(mContext, "网络未连接，请稍后重试");
					} else {
						String tip;
						if (captchaMode) {
							tip = "登录失败，请稍后重新登录";
						} else {
							tip = "手机号或密码不正确，请重新输入";
						}
						DialogUtil.toast(mContext, tip);
					}
					break;

				// Broadcasts and toasts a third-party success without calling finishLogin.
				case 1003: // 登录成功
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					sendLoginBroadcast();
					DialogUtil.toast(mContext, "第三方登录成功 ");
					break;

				case 1004: // 第三方登录失败
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "第三方登录失败");
					break;
				case 1005:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
					break;

                // Error 5555 from loginWithTicket opens nickname setup instead of finishing login.
                case 1006:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    openNicknameFragment();
                    break;
                case 1007:// 积分任务完成，积分奖励
                    Log.e("LoginFragment", "showPopupWindow");
                    // arg2 carries the points and arg1 the consecutive days, both converted to
                    // strings for the popup.
                    final PointPopupWindow popupWindow = new PointPopupWindow(getActivity(), Integer.toString(msg.arg2), Integer.toString(msg.arg1));
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            Log.e("LoginFragment", "PointPopupWindow onDismiss");
                            // Login finishes when the popup closes. If the user chose the task
                            // link, PointActivity is then started.
                            finishLogin();
                            if (popupWindow.isNavigateToTask()) {
                                Intent intent = new Intent(getActivity(), PointActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    popupWindow.showDimmed(rootView);
                    break;
                case 1008: // 登录成功-无积分奖励
                    // The toast and warning events are skipped for intent-driven logins. The final
                    // bus event and finishLogin run in every case.
                    if (!fromIntentLogin) {
                        DialogUtil.toast(mContext, "登录成功");

						if (warningType != null && warningType.equals("1")) {
							OttoUtil.getBusInstance().post("预警");
						}else if (warningType != null && warningType.equals("2")) {
							OttoUtil.getBusInstance().post("加号预警");
						}

                    }
					OttoUtil.getBusInstance().post("退出登录成功");
                    finishLogin();
                    break;
				case 1009:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Reached when the WEIXIN verify returns the ticket "null". The bind fragment
					// receives this fragment so it can continue the login.
					BindPhoneNumCaptchaFragment fragment1 = new BindPhoneNumCaptchaFragment(LoginFragment.this, true);
					pushFragment(fragment1);
					break;

				case 1010:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
					break;

				case 1011:
					// An empty date starts today's count at 1, and a same-day date adds 1. A date
					// from another day is left alone, because onClick already reset it before
					// sending.
					String lastTimeStr = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_");
					if (lastTimeStr.isEmpty()) {
						SpUtils.putValueToSp(getActivity(), "login_verify_send_time_", DateUtil.getCurrentDateStr());
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", 1);
					} else if (DateUtil.isSameDay(lastTimeStr)) {
						int sendTimes = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_", 0);
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_", sendTimes + 1);
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码已发送，请注意查收");
					captchaSent = true;

					captchaButton.setEnabled(false);
					captchaButton.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext).getColor("text_gray")));
					// 1000 * 100 = 100,000 ms, so the button stays disabled for 100 seconds with
					// one tick per second.
					countDownTimer = new CaptchaCountDownTimer(1000 * 100, 1000);
					countDownTimer.start();
					break;

				case 1012:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					sendLoginBroadcast();
					break;

				case 1013:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码错误");
					break;

				case 1014:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
					break;
				case 1015: // 验证码请求超出限制
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
					break;
				case 1016: // 验证码错误
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码不正确哦");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * These values are stored under USER_INFO03 to record the last login mode: 1 for password, 2
	 * for third-party and 3 for captcha.
	 */
	final static int ACCOUNT_LOGIN_MODE_PWD = 1;

	final static int ACCOUNT_LOGIN_MODE_CHECKCODE = 3;

	final static int ACCOUNT_LOGIN_MODE_THIRD = 2;

	@Override
	protected String statisticalPageCode() {
		return "m0501";
	}

	@Override
	protected String statisticalPageName() {
		return "登录页";
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

    /**
     * Turns the captcha request result into a handler message. Error code 500501 maps to 1015
     * (daily limit reached on the server); any other failure maps to 1010.
     */
    private class CaptchaCallback implements UserProxy.getCaptchaCallback {

		@Override
        public void onSuccess() {
			handler.obtainMessage(1011).sendToTarget();
		}

		@Override
        public void onFailed(int errorCode) {
			if (errorCode == 500501) {
				handler.obtainMessage(1015).sendToTarget();
			} else {
				handler.obtainMessage(1010).sendToTarget();
			}
		}

	}

	/**
	 * Base for the download prompt buttons. dismissPrompt closes promptDialog if it exists and
	 * clears promptShowing.
	 */
	abstract class DownloadPromptListener implements View.OnClickListener {
		Dialog promptDialog;

		void dismissPrompt() {
			if (promptDialog != null) {
				promptDialog.dismiss();
				LoginFragment.this.promptShowing = false;
			}
		}
	}

	/**
	 * Starts UpdateService to download QQ with download type 1, then sets qqDownloadPrompted back
	 * to true so the next QQ tap checks installation again.
	 */
	private final DownloadPromptListener qqDownloadListener= new DownloadPromptListener() {

		@Override
		public void onClick(View v) {
			Activity activity = getActivity();
			Intent i = new Intent(activity, UpdateService.class);
			i.putExtra(UpdateService.DOWNLOAD_URL,
					"https://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk");
			i.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
			i.putExtra(UpdateService.DOWNLOAD_ICON,ResUtil.getResofR(mContext).getDrawable("qq_login"));
			i.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "mobileqq_android.apk");
			i.putExtra(UpdateService.DOWNLOAD_TYPE, 1);
			activity.startService(i);
			dismissPrompt();
			qqDownloadPrompted = true;
		}
	};

	/**
	 * Same as the QQ listener but for WEIXIN with download type 2. It does not change
	 * qqDownloadPrompted.
	 */
	private final DownloadPromptListener weixinDownloadListener = new DownloadPromptListener() {

		@Override
		public void onClick(View v) {
			Activity activity = getActivity();
			Intent i = new Intent(activity, UpdateService.class);
			i.putExtra(UpdateService.DOWNLOAD_URL,
					"https://dldir1.qq.com/weixin/android/weixin610android540.apk");
			i.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
			i.putExtra(UpdateService.DOWNLOAD_ICON, ResUtil.getResofR(mContext).getDrawable("weixin_login"));
			i.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "weixin610android540.apk");
			i.putExtra(UpdateService.DOWNLOAD_TYPE, 2);
			activity.startService(i);
			dismissPrompt();
		}
	};

    /**
     * Receives onFinished from finishLogin after a successful login, before the screen closes.
     */
    public interface LoginFinishListener {
        void onFinished();
    }
}
