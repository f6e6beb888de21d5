/*
 * Collects a phone number and an SMS captcha to bind a phone, on a normal path or a Weixin path
 * chosen by fromWeixin. A captcha request first checks a per-day send counter kept in shared
 * preferences. The normal path then asks the server whether the number is usable before requesting
 * a captcha with code "01", while the Weixin path requests one directly with "03". Network
 * callbacks post numbered messages to the handler, which shows toasts, runs the resend countdown,
 * updates the counter and navigates. Next either verifies the captcha and opens the password page,
 * or trades the stored Weixin credentials for a login ticket passed to loginFragment.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class BindPhoneNumCaptchaFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout rootLayout;
	private ClearEditText captchaEdit;
	private ClearEditText phoneEdit;
    private TextView getCaptchaButton;
    private Button nextButton;
   
	private CaptchaCountDown countDownTimer;
    
    /**
     * Set to true when a send succeeds (message 2).
     */
    private boolean captchaSent = false;
    
    /**
     * Both flags are recomputed from both fields on every change in either field.
     */
    private boolean phoneFilled = false;
    private boolean captchaFilled = false;
    /**
     * False selects the normal path, true the Weixin path; the no-arg constructor leaves it false.
     */
    private boolean fromWeixin=false;
    
    /**
     * Used only on the Weixin path, so that path needs the two-argument constructor with a
     * non-null fragment.
     */
    private LoginFragment loginFragment;
    
    /**
     * Gaining focus moves the current hint into the view's tag and clears the hint; losing focus
     * restores the hint from that tag, so a restore relies on an earlier focus gain.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText)v;
	      	if(v == phoneEdit) {
	      		if(hasFocus == false) {
	      			editText.setHint(editText.getTag().toString()); 

	      		} else {
					editText.setTag(editText.getHint().toString()); 
					editText.setHint(""); 
	      		}
	      	}else{
		      	if(hasFocus == false) {
		      		editText.setHint(editText.getTag().toString());
		      	} else {
					editText.setTag(editText.getHint().toString()); 
					editText.setHint("");
		      	}
	      	}
		}
	};
	
	TextWatcher captchaWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
			phoneFilled = (phoneEdit.getText().length() > 0);
			captchaFilled = (captchaEdit.getText().length() > 0);
			// Next is enabled only when both fields are non-empty; a filled phone with an empty
			// captcha leaves it disabled.
			if(phoneFilled && captchaFilled) {
				nextButton.setEnabled(true);
			}else {
				nextButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the field holds text.
			captchaEdit.setClearIconVisible(s.length() > 0);
		}
	}; 
	
	
	TextWatcher phoneWatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
			// Same rule as the captcha watcher, so typing in either field re-evaluates the Next
			// button.
			phoneFilled = (phoneEdit.getText().length() > 0);
			captchaFilled = (captchaEdit.getText().length() > 0);
			if(phoneFilled && captchaFilled) {
				nextButton.setEnabled(true);
			}else {
				nextButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
				phoneEdit.setClearIconVisible(s.length() > 0);
		}
	};
	
	public BindPhoneNumCaptchaFragment(){
		
	}
	public BindPhoneNumCaptchaFragment(LoginFragment loginFragment,boolean fromWeixin){
		this.fromWeixin=fromWeixin;
		this.loginFragment=loginFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("bindphonenum_fragment"), container, false);
		return rootLayout;
    }
	@Override
	protected void findView() {
		initTitle();
		captchaEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		phoneEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
		getCaptchaButton = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		nextButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
	}

	@Override
	protected void setListener() {
		captchaEdit.addTextChangedListener(captchaWatcher);
		phoneEdit.addTextChangedListener(phoneWatcher);
		getCaptchaButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both keyboards are hidden before any click is handled.
		UIUtil.hideSoftInput(mContext, captchaEdit);
		UIUtil.hideSoftInput(mContext, phoneEdit);
		// Back cancels the countdown first so ticks stop updating the button.
		if (v == titleView.getBtnBack()) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			popBack();
		} else if (v == getCaptchaButton) {
			sendCaptcha();
		} else if (v == nextButton) {
			submitCaptcha();
		}
	}
	/**
	 * 获取验证码
	 */
	private void sendCaptcha() {
		// The number is trimmed before the empty and format checks.
		final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {         		
			DialogUtil.toast(getActivity(), "请输入手机号码");
			return;
		} else if (!CommonUtil.isMobileNO(phone)) {
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
			return;
		}
		// The limit check reads the counter that a successful send writes: "01" for the normal
		// path and "03" for the Weixin path.
		String verifyLoginTimeCode=!fromWeixin?"01":"03";
		// The limit toast appears, and nothing is sent, when the stored date is today and ten or
		// more sends were recorded under this key.
		if (DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(),"login_verify_send_time_"+verifyLoginTimeCode))){
			// A missing count reads as 0.
			int sendTime=SpUtils.getIntToSp(getActivity(),"login_verify_send_count_"+verifyLoginTimeCode,0);
			if (sendTime>=10){
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				return;
			}
		}
		// A "-1" from the server, in success or failure, shows the already-bound toast (message
		// 5). Other failures show the submit-failed toast (6). Any other success requests the
		// captcha.
		if (!fromWeixin) {
			UserProxy.getInstance(mContext).verifyTelphoneNum(phone, new UserProxy.VertifyLoginCallback() {
				
				@Override
				public void onSuccess(String data) {
					if (data.equals("-1")) {
						handler.obtainMessage(5).sendToTarget();
					}else {
						UserProxy.getInstance(mContext).getCaptcha(phone,"01", new GetCaptchaCallback());
					}

				}
				
				@Override
				public void onFailed(String message) {
					if (message.equals("-1")) {
						handler.obtainMessage(5).sendToTarget();
					}else {
						handler.obtainMessage(6).sendToTarget();
					}
				}
			});
		}else{
			// The Weixin path skips the bound-number check.
			UserProxy.getInstance(mContext).getCaptcha(phone,"03", new GetCaptchaCallback());
		}
		
		
	}
	
	@Override
	public void onStop() {
		// Stopping the fragment cancels the countdown and frees the button for a resend.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			resetCaptchaButton();
		}
		super.onStop();
	}
	
	/**
	 * A true result posts 3 (store values and open the password page), false posts 4 (wrong
	 * captcha). A failure toasts a server error directly, without going through the handler.
	 */
	private class CaptchaVerifyCallback implements UserProxy.vertifyCaptchaCallback {

		@Override
		public void onSuccess(boolean data) {
			if(data) {
				handler.obtainMessage(3).sendToTarget();
			}else {
				handler.obtainMessage(4).sendToTarget();
			}
		}

		
		@Override
		public void onFailed(int message) {
			DialogUtil.toast(mContext, "服务器异常");
		}

	}
	/**
	 * Each tick shows the whole seconds left; 57,400 ms gives "已发送(57)" by integer division.
	 */
	class CaptchaCountDown extends CountDownTimer {

        public CaptchaCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCaptchaButton != null) {
                getCaptchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with the resend label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            if (getCaptchaButton != null) {
                resetCaptchaButton();
            }
        }
    }

    /**
     * Success posts 2. Failure code 500501 posts 8, the same over-limit toast as the local counter
     * check. Any other code posts 1.
     */
    private class GetCaptchaCallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
			handler.obtainMessage(2).sendToTarget();
        }
        
        @Override
        public void onFailed(int message) {
			if (message == 500501) {
				handler.obtainMessage(8).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
        }
	}

    /**
     * Restores the button after a countdown: enabled, white text and the "重新发送" label.
     */
    private void resetCaptchaButton() {
        getCaptchaButton.setEnabled(true);
        getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        getCaptchaButton.setText("重新发送");
    }
    
    
    /**
     * Callbacks only post message codes here, so all view changes in the cases below run on the
     * thread whose looper this handler uses.
     */
    public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// A reply that arrives after the page has closed has no page to show it.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case 2:
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");

                captchaSent = true;

                getCaptchaButton.setEnabled(false);
                getCaptchaButton.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));

                // 100,000 ms with 1,000 ms ticks locks the button for about 100 seconds.
                countDownTimer = new CaptchaCountDown(100000, 1000);
                countDownTimer.start();
                
                // The send counter is keyed by "01" for the normal path and "03" for the Weixin
                // path. An empty or older stored date starts the day's count at 1. A stored date from the
                // same day adds one to the count.
                String verifyLoginTimeCode=!fromWeixin?"01":"03";
                String loginVerifySendTime=SpUtils. getStringToSp(getActivity(),"login_verify_send_time_"+verifyLoginTimeCode);
                if (loginVerifySendTime.isEmpty()){
                	SpUtils.putValueToSp(getActivity(),"login_verify_send_time_"+verifyLoginTimeCode,DateUtil.getCurrentDateStr());
        			SpUtils.putValueToSp(getActivity(),"login_verify_send_count_"+verifyLoginTimeCode,1);
                }else{
                	if (DateUtil.isSameDay(loginVerifySendTime)){
                		int sendTime=SpUtils.getIntToSp(getActivity(),"login_verify_send_count_"+verifyLoginTimeCode,0);
                		SpUtils.putValueToSp(getActivity(),"login_verify_send_count_"+verifyLoginTimeCode,sendTime + 1);
                	}else{
                		SpUtils.putValueToSp(getActivity(),"login_verify_send_time_"+verifyLoginTimeCode,DateUtil.getCurrentDateStr());
                		SpUtils.putValueToSp(getActivity(),"login_verify_send_count_"+verifyLoginTimeCode,1);
                	}
                    
                }
				break;
			// The host must be MainActivity. The captcha and phone are stored on it before the
			// password page is shown.
			case 3:
				((MainActivity)getActivity()).vcode=captchaEdit.getText().toString();
				((MainActivity)getActivity()).bindphone=phoneEdit.getText().toString();
				gotoSetPassword();
				break;
			case 4:
				DialogUtil.toast(mContext, "验证码错误");
				break;
			case 5:
				DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
				break;
			case 6:
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			// The Weixin path closes this page after a successful login and after an unclassified
			// failure.
			case 7:
				popBack();
				break;
			case 8:
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				break;
			}
		}
	};
	/**
	 * Uses the same phone checks as sendCaptcha. The captcha itself is not checked here, but Next
	 * is enabled only while both fields are filled.
	 */
	private void submitCaptcha() {
		String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
			DialogUtil.toast(getActivity(), "请输入手机号码");
			return;
		} else if (!CommonUtil.isMobileNO(phone)) {
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
			return;
		}
        
       String captcha =  captchaEdit.getText().toString();
       if (!fromWeixin) {
    	   UserProxy.getInstance(mContext).vertifyCaptchaCode(phone, "01", captcha, new CaptchaVerifyCallback());	
       }else{
    	   
    	   // The Weixin token, openid and selected city code come from shared preferences.
    	   String token=SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
    	   String openid=SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
    	   String cityid=SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		UserProxy.getInstance(mContext).getWeiXinLoginAccessTicket(token, openid, cityid, phone, captcha,
				new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(String data) {
						// On success the login type is recorded as 2 and the third platform as
						// "WEIXIN", then the ticket goes to loginFragment and this page closes.
						SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 2);
						SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA.WEIXIN.name());
						loginFragment.loginWithTicket(data);
						handler.sendEmptyMessage(7);
					}

					@Override
					public void onFailed(String message) {
						// "999996" shows the already-bound toast and "999997" the wrong-captcha
						// toast. Any other code closes this page and sends 1004 to loginFragment's
						// handler.
						if (message.equals("999996")) {
							handler.sendEmptyMessage(5);
						} else if (message.equals("999997")) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(7);
							loginFragment.handler.obtainMessage(1004).sendToTarget();
						}
					}
				});
       }
	}

	/**
	 * Cancels the countdown and swaps in the password page. The transaction goes on the back stack
	 * under this fragment's name so Back returns here. commitAllowingStateLoss lets it commit even
	 * after state has been saved.
	 */
	private void gotoSetPassword() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		SettingpasswordFragment fragment = new SettingpasswordFragment();
		FragmentTransaction fragmentTransaction =
				getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("BindPhoneNumCaptchaFragment");
		fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	
	private void initTitle() {
		titleView = new TitleView(getView());
		titleView.setTitleText("绑定手机号");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		// Page code and name reported for statistics.
		return "m051002";
	}

	@Override
	protected String statisticalPageName() {
		return "绑定手机号码";
	}
}
