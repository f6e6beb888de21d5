/*
 * Collects the new phone number for the binding flow and checks it before moving on. The next
 * button is enabled whenever the field has text. On click, the text must be 11 characters long and
 * the network must be available; then verifyPhoneNumber checks the format, stores the number in
 * AppContext.updatePhoneNum and asks the server about it. The reply is posted to messageHandler as
 * message 1 (already bound), 2 (free) or 3 (failure). Message 2 replaces this page with
 * UpdatePhoneCaptchaFragment, which reads the number back from AppContext.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.os.Bundle;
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

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

public class UpdatePhoneNumFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout rootLayout;
	private ClearEditText phoneInput;
	private Button nextButton;
	private boolean phoneValid = false;
	private Dialog progressDialog;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("update_phonenum_fragment"), container, false);
		return rootLayout;
	}

	@Override
	protected void findView() {
		nextButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		phoneInput = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));

        initTitle();
	}

	@Override
	protected void setListener() {
		phoneInput.addTextChangedListener(textWatcher);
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
	public void onClick(View view) {
        // The keyboard is hidden before popping so that it does not stay open over the previous
        // page.
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
			UIUtil.hideSoftInput(mContext, phoneInput);
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // 验证手机号码合法性

            if(phoneInput.getText().length() == 11){
                // Only an 11-character entry reaches the network check. This length counts the raw
                // text, spaces included, while verifyPhoneNumber later trims it.
                if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                    DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                } else {
                    // 隐藏软键盘
                    UIUtil.hideSoftInput(mContext, phoneInput);
                // 提交手机号码
                verifyPhoneNumber();

                }
            }else{
                DialogUtil.toast(mContext, "请填写11位手机号码!");
            }
        }
	}

	public void verifyPhoneNumber() {
		String phoneNumber = phoneInput.getText().toString().trim();

        // The format check runs on the trimmed text; a failure returns before any dialog is shown
        // or any value is stored.
        if (!CommonUtil.isMobileNO(phoneNumber)) {
			DialogUtil.toast(mContext, "手机号有误，请重新输入");
			return;
		}

		progressDialog = DialogUtil.showProgress(getActivity(), "提交中");

		// The number is stored before the request so that the captcha page can send it with the
		// code and save it to the local account.
		AppContext.updatePhoneNum = phoneNumber;
		UserProxy.getInstance(mContext).verifyTelphoneNum(phoneNumber, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String msg) {
				// "-1" from either callback means the number is already bound (message 1). Any
				// other success reply gives message 2, and any other failure code gives message 3.
				if (msg.equals("-1")) {
					messageHandler.obtainMessage(1).sendToTarget();
				} else {
					messageHandler.obtainMessage(2).sendToTarget();
				}
			}

			@Override
			public void onFailed(String errorcode) {
				if (errorcode.equals("-1")) {
					messageHandler.obtainMessage(1).sendToTarget();
				} else {
					messageHandler.obtainMessage(3).sendToTarget();
				}
			}
		});
    }

	public Handler messageHandler = new Handler() {
        public void handleMessage(Message what) {
            switch (what.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
                    break;
				case 2:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The null check skips opening the next page when the reply arrives after the
					// fragment has left its activity.
					if (getActivity() != null) {
						openCaptchaFragment();
					}
					break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;

                default:
                    break;
            }
        }
    };

	/**
	 * 打开获取验证码页面
	 */
	private void openCaptchaFragment() {
		// registName gets the raw field text; the captcha page masks it for display and sends the
		// code to it.
		AppContext.registName = phoneInput.getText().toString();
		UpdatePhoneCaptchaFragment updatePhoneCaptchaFragment = new UpdatePhoneCaptchaFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Added to the back stack so that back on the captcha page returns here;
		// commitAllowingStateLoss lets the commit go through even after the activity state was
		// saved.
		transaction.addToBackStack("UpdatePhoneNumFragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updatePhoneCaptchaFragment);
		transaction.commitAllowingStateLoss();
	}

    /**
     * 监听输入框输入变化时，改变验证按钮是否点亮
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // 手机号输入栏
            if (phoneInput.isFocused()) {
                // While focused, an empty field also resets the hint; while unfocused, validity
                // simply follows the text length.
                if (s.length() > 0) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                    phoneInput.setHint("请输入新手机号");
                }
            } else {
                phoneValid = s.length() > 0 ? true : false;
            }

            if (phoneValid) {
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
            phoneInput.setClearIconVisible(s.length() > 0);
        }
    };

    
    @Override
	public void onResume() {
		super.onResume();
        }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化标题栏：标题、返回按钮
     */
    private void initTitle() {
        titleView = new TitleView(getView());
        titleView.setTitleText("更新手机号");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

	@Override
	protected String statisticalPageCode() {
		// No page code is reported for this page, only a page name.
		return null;
	}
	@Override
	protected String statisticalPageName() {
		return "更新手机号";
	}

}
