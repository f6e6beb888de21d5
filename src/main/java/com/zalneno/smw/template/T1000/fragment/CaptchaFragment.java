/*
 * Shows the user's registration number with its middle digits masked, lets the user request an SMS
 * verification code and submit the typed code, and opens a NicknameFragment once the server
 * accepts the code. Proxy callbacks never touch views themselves; they post numbered messages to
 * messageHandler, whose switch dismisses the progress dialog and updates the screen. A
 * CaptchaCountDownTimer blocks the request button for 60 seconds after a code is sent, or at once
 * when the arguments say one was already sent. The timer is cancelled on back, on moving to the
 * next step and in onDestroy. The business type sent with both requests depends on
 * AppContext.isPhoneRegist, which is read once in onCreateView.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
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

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 验证码
 */
public class CaptchaFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout rootLayout;
	private TextView messageView;
	private ClearEditText captchaInput;
	private TextView getCaptchaButton;
	private Button nextButton;
	private String message;
	private Dialog progressDialog;
	private CaptchaCountDownTimer countDownTimer;
	/**
	 * Set from the "have_capata" argument and again after a successful send; when true at findView
	 * the countdown starts straight away.
	 */
	private boolean haveCaptcha = false;
	private boolean isPhoneRegist = false;
	/**
	 * Records whether the code field held text the last time it changed while focused; it alone
	 * decides whether nextButton is enabled, both in the text watcher and in onResume.
	 */
	private boolean hasInput = false;


	/**
	 * Turns send results into handler messages: 2 on success and 1 on failure; the failure code is
	 * not passed on.
	 */
	private class GetCaptchaCallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			messageHandler.obtainMessage(2).sendToTarget();
		}

		@Override
		public void onFailed(int code) {
			messageHandler.obtainMessage(1).sendToTarget();
		}

	}

	/**
	 * Turns verification results into handler messages: 3 when the server accepts the code, 4 when
	 * it rejects it, and 5 when the request itself fails.
	 */
	private class VerifyCaptchaCallback implements UserProxy.vertifyCaptchaCallback {

		@Override
		public void onSuccess(boolean isSuccess) {
			if (isSuccess) {
				messageHandler.obtainMessage(3).sendToTarget();
			} else {
				messageHandler.obtainMessage(4).sendToTarget();
			}
		}

		@Override
		public void onFailed(int code) {
			messageHandler.obtainMessage(5).sendToTarget();

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured once here, so the message text, requestCaptcha and verifyCaptcha all see the
		// same value for the life of this view.
		isPhoneRegist = AppContext.isPhoneRegist;
		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"),container, false);
		// Arguments must be set on this fragment or this call throws; a missing key reads as
		// false.
		haveCaptcha = this.getArguments().getBoolean("have_capata");
		return rootLayout;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findView() {
		messageView = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
		String registName =  BaseContext.registName;
		String phoneNumber1 = registName;
		String phoneNumber2 = "****";
		// Keeps the first three characters and everything from index 7 on, so 12345678901 is shown
		// as 123****8901; names shorter than 7 characters are shown unchanged.
		if (registName.length() >= 7) {
			phoneNumber1 = registName.substring(0, 3) + phoneNumber2 + registName.substring(7);
		}
		if (isPhoneRegist) {
			message = this.getResources().getString(ResUtil.getResofR(mContext).getString("captchechangepsw"),phoneNumber1);
		} else {
			message = this.getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"),phoneNumber1);
		}
		messageView.setText(message);
		captchaInput = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		getCaptchaButton = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		nextButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		// A code already sent by the previous step starts the same 60-second lockout that case 2
		// starts after a fresh send.
		if (haveCaptcha) {
			getCaptchaButton.setEnabled(false);
			countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1 * 1000);
			countDownTimer.start();
		}
		initTitle();
	}
	
	
	
	private void initTitle() {
		// Builds the title from getView(), so it can only run after onCreateView has returned the
		// layout.
		titleView = new TitleView(getView());
		titleView.setTitleText("填写验证码");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		captchaInput.addTextChangedListener(textWatcher);
		getCaptchaButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		UIUtil.hideSoftInput(mContext, captchaInput);
		// The countdown is cancelled before the pop so its ticks stop writing to this fragment's
		// button.
		if (v == titleView.getBtnBack()) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v == getCaptchaButton) {
			// The dialog stays up until one of the handler cases dismisses it.
			progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
			requestCaptcha();
		} else if (v == nextButton) {
			UIUtil.hideSoftInput(mContext, captchaInput);
			progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
			verifyCaptcha();
		}
	}

	@Override
	protected String statisticalPageCode() {
		return "m0502";
	}

	@Override
	protected String statisticalPageName() {
		return "注册_验证码";
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private void requestCaptcha() {
		String registName =  BaseContext.registName;
		MsgCode msgCode = new MsgCode();
		if (isPhoneRegist) {
			// "04" is used when phone registration is set and "03" otherwise; verifyCaptcha uses
			// the same mapping, so a code is checked under the type it was requested with.
			msgCode.BUSINESS_TYPE = "04";
		} else {
			msgCode.BUSINESS_TYPE = "03";
		}
		UserProxy.getInstance(mContext).getCaptcha(registName, msgCode.BUSINESS_TYPE, new GetCaptchaCallback());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class CaptchaCountDownTimer extends CountDownTimer {
		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (getCaptchaButton != null) {
				// Integer division drops the remainder, so 42500 ms left shows 已发送(42).
				getCaptchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
			}
		}

		@Override
		public void onFinish() {
			// Once the countdown ends, resetCaptchaButton re-enables the button with a resend
			// label.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (getCaptchaButton != null) {
				resetCaptchaButton();
			}
		}

	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void resetCaptchaButton() {
		getCaptchaButton.setEnabled(true);
		getCaptchaButton.setText("重新发送");
	}

	/**
	 * A no-argument Handler runs on the looper of the thread that creates it, so the callbacks' UI
	 * work runs there and not on the thread the proxy replies on.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a successful send, the button is disabled and a new 60-second timer replaces
			// countDownTimer.
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				haveCaptcha = true;
				getCaptchaButton.setEnabled(false);
				countDownTimer = new CaptchaCountDownTimer(60 * 1000, 1 * 1000);
				countDownTimer.start();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Closes the dialog before the fragment is replaced.
				goToNickname();
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码错误");
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			default:
				break;
			}
		}

	};

	private void verifyCaptcha() {
		String registName =  BaseContext.registName;
		String business_type = isPhoneRegist ?  "04" : "03";
		// The code is stored before the request is sent, so BaseContext.vcode holds the typed code
		// whatever the server answers.
		BaseContext.vcode = captchaInput.getText().toString();
		UserProxy.getInstance(mContext).vertifyCaptchaCode(registName, business_type, captchaInput.getText().toString(), new VerifyCaptchaCallback());
	}

	private void goToNickname() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		NicknameFragment nicknameFragment = new NicknameFragment();
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		// Adding to the back stack lets back from the nickname screen return here.
		tx.addToBackStack("registfragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"), nicknameFragment);
		// Permits the commit even after the activity has saved its state, since the handler
		// message may arrive then; such a commit may be lost if the state is restored.
		tx.commitAllowingStateLoss();
	}

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// The tag holds the saved hint, so a field must gain focus before it loses it,
			// otherwise getTag() returns null.
			EditText currentEt = (EditText) v;
			if (!hasFocus) {
				currentEt.setHint(currentEt.getTag().toString());
			} else {
				currentEt.setTag(currentEt.getHint().toString()); // 保存提示内容
				currentEt.setHint("");

			}
		}

	};

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the field has at least one character.
			if (s.length() > 0) {
				captchaInput.setClearIconVisible(true);
			} else {
				captchaInput.setClearIconVisible(false);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only changes made while the field is focused update hasInput; other changes keep the
			// last value.
			if (captchaInput.isFocused()) {
				if (s.length() > 0) {
					hasInput = true;
				} else {
					hasInput = false;
				}
			}

			if (hasInput) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Restores the button state from hasInput when the fragment comes back into view.
		if (hasInput) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}

	}

}
