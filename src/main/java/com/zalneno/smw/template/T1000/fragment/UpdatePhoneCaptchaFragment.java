/*
 * Drives the second step of binding a new phone number. As soon as the view is created, it asks
 * the server to text a captcha to the number held in AppContext.appContext.registName, then lets
 * the user type the code and submit it. Proxy callbacks never touch views; they post numbered
 * messages to messageHandler, which dismisses the progress dialog, shows toasts, starts the resend
 * countdown or finishes the flow. Submitting first refreshes the stored access ticket, then sends
 * AppContext.updatePhoneNum with the typed code. A successful bind rewrites the active local
 * account and requests points before leaving the page.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

public class UpdatePhoneCaptchaFragment extends BaseFragment implements View.OnClickListener {

    private Button nextButton;
    private TextView getCaptchaButton;
    private TextView messageView;
    private ClearEditText captchaInput;
	/**
	 * Becomes true only in message 2, after the server reports the code was sent; onCreateView
	 * checks it so that a recreated view does not request a second code.
	 */
	private boolean captchaSent = false;
	/**
	 * Tracks whether the code field holds text; set by textWatcher and reapplied to the next
	 * button in onResume.
	 */
	private boolean inputValid = false;
    /**
     * A new timer is created for each successful send; it is cancelled on back and in onDestroy.
     */
    private CaptchaCountDownTimer countDownTimer = null;
    private Dialog progressDialog;
	private String hintText;
	private LinearLayout rootLayout;




	// 验证码回调Listener
    private class CaptchaCallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            // Message 2 dismisses the dialog, toasts, disables the resend button and starts the
            // 100-second countdown.
            messageHandler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onFailed(int arg0) {
            // Any failure code maps to message 1; arg0 itself is not read.
            messageHandler.obtainMessage(1).sendToTarget();
        }
    }



	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_update_phone_fragment"), container, false);
		// Only the first creation of this fragment instance sends a code; once captchaSent is set,
		// coming back to this page reuses the code already sent.
		if(!captchaSent) {
			requestCaptcha();
		}
        return rootLayout;
    }

	@Override
	protected String statisticalPageCode() {
		return "m051002";
	}
	@Override
	protected String statisticalPageName() {
		return "绑定手机号_验证码";
	}

	@Override
    protected void findView() {

		messageView = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));

		// registName must have at least seven characters for the substring calls. For example,
		// "13800001234" becomes "138****1234", keeping the first three and last four digits of an
		// 11-digit number.
		String registName = AppContext.appContext.registName; // 这是手机号码
		// 隐藏第4到第7位
		String registName2 = registName.substring(0,3) + "****" + registName.substring(7);

		// The masked number is formatted into the captcheString resource to tell the user where
		// the code went.
		hintText = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), registName2);
		messageView.setText(hintText);

        captchaInput = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));

        getCaptchaButton = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));

        nextButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));

		initTitle();

    }

    @Override
    protected void setListener() {
        captchaInput.addTextChangedListener(textWatcher);
        getCaptchaButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * While the field is focused, the hint is moved into the view's tag and cleared; on blur it is
     * restored from the tag, so focus must be gained before it is lost.
     */
    View.OnFocusChangeListener focusHintListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textEdit = (EditText) v;
            if (!hasFocus) {
                textEdit.setHint(textEdit.getTag().toString());
            } else {
                textEdit.setTag(textEdit.getHint().toString());
                textEdit.setHint("");

            }
        }
    };

    @Override
    public void onClick(View v) {
		// 隐藏软键盘
		UIUtil.hideSoftInput(mContext, captchaInput);

        // The back button is wired in initTitle. The timer is cancelled before popping so that it
        // stops writing to the captcha button.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnGetCaptcha")) {
            // Resending is possible again once the countdown finishes and resetCaptchaButton
            // re-enables this button.
            requestCaptcha();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The dialog is dismissed by message 3, 4 or 5 from the submit chain.
            progressDialog = DialogUtil.showProgress(getActivity(), "提交中");

            // 检查accessToken 有效性
            checkAccessTicket();
        }
    }

    /**
     * Refreshes the stored access ticket before submitting. On success the phone update is sent.
     * Code "900902" either retries with the stored login or sends the user to the login page. With
     * an empty stored ticket nothing is sent and message 4 is posted.
     */
    private void checkAccessTicket(){
        // 取得当前用户的accessTicket，执行重新获取accessTicket
        String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if(!accessTicket.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String s) {
                        updatePhoneNumber();
                }

                @Override
                public void onFailed(String s) {// 重新获取AccessToken异常
                    if(s.equalsIgnoreCase("900902")){// 隐式登陆失败
                        // 是否记录本地账号信息
                        if(SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03) == 1){ // 需要记录本地信息
                            String mobileNum = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String regId = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
                            // With a stored login, the user is verified silently with the saved
                            // mobile number and id, and the update is sent only if that succeeds.
                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(mobileNum, regId, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    updatePhoneNumber();
                                }

                                @Override
                                public void onFailed(String s) {
                                    messageHandler.sendEmptyMessage(4);
                                }
                            });

                        } else { // 不需要记录本地登陆信息，打开登录页面
                            // 当前用户索引
                            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            if(userModel!=null){
                                String userId = userModel.getmUserid();
                                // The active account is marked inactive and the ticket is removed,
                                // so neither is reused before the user logs in again.
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId,false);
                            }
                            // 移除accessTicket
                            SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(4);
                    }
                }

                @Override
                public void onFailed(int i) {
                    messageHandler.sendEmptyMessage(4);
                }
            });
        } else {
            messageHandler.sendEmptyMessage(4);
        }
    }

	private void updatePhoneNumber() {
        // Sends the number chosen on the previous page, kept in AppContext.updatePhoneNum,
        // together with the typed code; the reply arrives in BindPhoneCallback.
        UserProxy.getInstance(getActivity()).updatePhoneNum(AppContext.updatePhoneNum, captchaInput.getText().toString(), new BindPhoneCallback());

	}



	/**
	 * Maps the bind reply onto the handler. True gives message 3 (bound) and false gives message 5
	 * (wrong code); a failure gives message 4 with the reason attached, which the handler does not
	 * read.
	 */
	private class BindPhoneCallback implements UserProxy.BindPhoneNumCallback{
		@Override
		public void onSuccess(boolean isSuccess) {
			if(isSuccess){
				messageHandler.obtainMessage(3).sendToTarget();
			}else{
				messageHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onFailed(String reason) {
			messageHandler.obtainMessage(4,reason).sendToTarget();
		}
	}

	private void requestCaptcha() {
        String registName = AppContext.appContext.registName; // 这是手机号码
        // The code goes to registName, which openCaptchaFragment sets to the new number typed on
        // the previous page.
        UserProxy.getInstance(mContext).getCaptcha(registName, "01", new CaptchaCallback());
    }

	
	/**
     * 监听输入框输入变化时，改变验证按钮是否点亮
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // 验证码输入栏
            if (captchaInput.isFocused()) {
                // inputValid changes only while the code field has focus; text set without focus
                // leaves the previous value, and the button follows inputValid either way.
                if (s.length() > 0) {
                    inputValid = true;
                } else {
                    inputValid = false;
                }
            }

            if (inputValid) {
    			nextButton.setEnabled(true);
            } else {
    			nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is shown only while the field has text.
            captchaInput.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * The messages are 1 send failed, 2 sent, 3 bound, 4 submit failed, 5 wrong code, 6 points
     * granted with the amount in obj, and 7 bound but no points; other values are ignored.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message what) {
            // A reply that arrives after the page has closed has no page to show it.
            if (getActivity() == null) {
                return;
            }
            switch (what.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    captchaSent = true;
                    getCaptchaButton.setEnabled(false);
                    getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
                    // Counts 100 seconds in one-second ticks, which onTick shows as a
                    // remaining-seconds count.
                    countDownTimer = new CaptchaCountDownTimer(100 * 1000, 1000);
                    countDownTimer.start();
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
					// After a successful bind, a points request is made. Its reply comes back as
					// message 6 or 7, and both leave the page through popBack(3).
					PointProxy.getInstance(mContext).productPoint("PT00000000001005", new PointProxy.PointsCallback() {
						@Override
						public void onSuccess(String points) {
							messageHandler.obtainMessage(6,points).sendToTarget();
						}

						@Override
						public void onFailed(String i, String s) {
							messageHandler.sendEmptyMessage(7);
						}
					});
					// The local active account is rewritten so that its mobile number and login
					// both become the new number.
					UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                    userModel.setmMobileNum(AppContext.appContext.updatePhoneNum);
					userModel.setmLogin(AppContext.appContext.updatePhoneNum);
					AccountsDbAdapter.getInstance(getActivity()).insertOrUpdateProfile(getActivity(), userModel);

                    break;
                case 4:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"提交失败，请稍后重新提交");
                    break;
				case 5:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					DialogUtil.toast(mContext,"验证码错误");
					break;
				case 6:
					// what.obj is the points string from PointsCallback, shown in an image toast.
					DialogUtil.imgtoast(mContext,"已成功绑定手机号",what.obj.toString());
					popBack(3);
					break;
				case 7:
					DialogUtil.toast(mContext,"已成功绑定手机号");
					popBack(3);
					break;
                default:
                    break;
            }
        }
    };

    /**
     * 验证码计时器
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown finishes, resetCaptchaButton restores the button so that the user
            // can ask for a new code.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (getCaptchaButton != null) {
                resetCaptchaButton();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCaptchaButton != null) {
                // Integer division drops the remainder; for example, 42,300 ms left shows
                // "已发送(42)".
                getCaptchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }
        }
    }

    /**
     * 重置获取验证码按钮
     */
    private void resetCaptchaButton() {
        getCaptchaButton.setEnabled(true);
        getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("hot_color")));
        getCaptchaButton.setText("重新发送");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the next button from inputValid, which is kept in the fragment while it is
        // paused.
        if (inputValid) {
			nextButton.setEnabled(true);
        } else {
			nextButton.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops onTick from writing to the button after the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
     * 初始化标题栏：标题、返回按钮
     */
    private void initTitle() {
        // The back button shares onClick with the form buttons, which routes by view id.
        titleView = new TitleView(getView());
        titleView.setTitleText("绑定手机号码");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
	
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
}
