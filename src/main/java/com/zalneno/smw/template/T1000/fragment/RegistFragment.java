/*
 * Collects a phone number and password for a new account, validates them locally, then runs a
 * two-step server exchange before moving on to captcha entry. submitRegister checks the inputs and
 * the agreement, shows a progress dialog, stores the credentials in AppContext and calls
 * checkPhoneRegistered. The asynchronous callbacks never touch views; they post numbered messages
 * to handler, which dismisses the dialog and shows a toast, requests a captcha, or opens
 * CaptchaFragment. Only message 1 (number free) leads on to requestCaptcha, whose success posts 4
 * and navigates. The text watchers, focus listeners and agreement toggle keep the register button
 * and the clear icons in step with the fields.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.model.MsgCode;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.util.PasswordValidator;

/**
 * 注册
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private ClearEditText usernameEdit;
    // 密码
    private ClearEditText passwordEdit;
    // 网络协议选择
    private ImageView agreementImage;
    /**
     * 注册协议链接
     */
    private TextView linkText;
    private TextView agreementText;
    /**
     * 注册按钮
     */
    private Button regButton;
    /**
     * 用户名编辑框是否被有效填充
     */
    private boolean usernameFilled = false;
    /**
     * 密码编辑框是否被有效填充
     */
    private boolean passwordFilled = false;
    /**
     * 是否已经同意网络协议
     */
    private boolean agreementChecked = true;
    /**
     * 是否是手机号注册
     */
    private boolean phoneRegist = false;

    /**
     * Null until the first valid submit; every handler outcome except message 1 dismisses it.
     */
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is resolved by name through ResUtil, as are all ids and drawables below;
        // views are looked up later in findView.
        rootLayout = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("registfragment"), container, false);

        return rootLayout;
    }

    @Override
    protected String statisticalPageCode() {
        return "m0502";
    }

    @Override
    protected String statisticalPageName() {
        return "注册页面";
    }

    @Override
    protected void findView() {
        // initTitleBar uses getView(), which only returns the layout after onCreateView has
        // returned, so findView must run after it.
        initTitleBar();
        regButton = (Button) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("btnRegist"));
        passwordEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
        usernameEdit = (ClearEditText) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("etUsername"));
        agreementImage = (ImageView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
        // Starts with the selected icon to match agreementChecked being true.
        agreementImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        linkText = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
        linkText.setText("示例服务平台注册及隐私协议");
        agreementText = (TextView) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
    }

    private void initTitleBar() {
        titleView = new TitleView(getView());
        titleView.setTitleText("注册");
        titleView.getRightButton().setText("      登录");
        titleView.getRightButton().setOnClickListener(this);
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the icon from the flag, so a choice made before opening the agreement page is
        // still shown on return.
        if (agreementChecked) {//已勾选则选中
            ImageUtil.setDefaulIco(mContext, agreementImage, "agreement_select");
        } else {
            agreementImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        }
        // onClick has no branch for agreementText, so taps on it never do anything.
        agreementText.setClickable(false);
    }

    @Override
    protected void setListener() {
        regButton.setOnClickListener(this);
        agreementImage.setOnClickListener(this);
        linkText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // Only the focused field may show its clear icon, and only while it has text; the other
        // field's icon is hidden.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordEdit.setClearIconVisible(passwordEdit.getText().length() > 0);
                usernameEdit.setClearIconVisible(false);
            }
        });
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                usernameEdit.setClearIconVisible(usernameEdit.getText().length() > 0);
                passwordEdit.setClearIconVisible(false);
            }
        });
    }

    /**
     * The icon is chosen from the old value before the flag flips, then the button state is
     * recomputed with the new value.
     */
    private void toggleAgreement() {
        if (agreementChecked) {//已勾选转为非勾选
            agreementImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        } else {
            agreementImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        }
        agreementChecked = !agreementChecked;
        updateSubmitButton();
    }

    private void submitRegister() {
        // Only the username is trimmed; the password keeps its spaces so the space check below can
        // reject them.
        String registUsername = usernameEdit.getText().toString().trim();
        String registPassWord = passwordEdit.getText().toString();

        // 用户名和密码均为空时不处理
        if (registUsername.isEmpty() && registPassWord.isEmpty()) {

        } else {
            // With at least one field filled, the checks run in order and the first one that fails
            // shows a toast and returns: username present, 11 characters, password present, 8–20
            // characters, PasswordValidator, no space, agreement ticked, network up. For example,
            // a 10-character number stops at the length check.
            if (TextUtils.isEmpty(registUsername)) {
                DialogUtil.toast(mContext, "用户名不能为空!");
                return;
            }
            // 手机号
            if (registUsername.length() != 11) {
                DialogUtil.toast(mContext, "手机号码应为11位数字");
                return;
            }

            if (TextUtils.isEmpty(registPassWord)) {
                DialogUtil.toast(mContext, "密码不能为空!");
                return;
            }
            // Both bounds are inclusive: 8 and 20 characters pass, while a 7-character password is
            // rejected before PasswordValidator runs.
            if (registPassWord.length() < 8 || registPassWord.length() > 20) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }
            if (!PasswordValidator.isValidPassword(registPassWord)) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }
            if (registPassWord.contains(" ")) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }

            if (!agreementChecked) {
                DialogUtil.toast(mContext, "只有同意网络协议才能注册");
                return;
            }

            if (!isNetwrokAvaiable()) {
                DialogUtil.toast(mContext, "验证码发送失败，请重新发送");
                return;
            }

            // The dialog stays up through both server calls until a handler message dismisses it.
            progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
            // Stored before the number check; checkPhoneRegistered writes the same values again.
            AppContext.appContext.registName = registUsername;
            AppContext.appContext.registPsw = registPassWord;
            checkPhoneRegistered();
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //===========================================点击事件===========================================================
    @Override
    public void onClick(View v) {
        // Hides the keyboard for both fields before any tap is handled.
        UIUtil.hideSoftInput(mContext, passwordEdit);
        UIUtil.hideSoftInput(mContext, usernameEdit);
        if (v == titleView.getBtnBack()) {
            // Back finishes the whole activity instead of popping a fragment.
            getActivity().finish();
        } else if (v == titleView.getRightButton()) {
            goToLogin();
        } else if (v == agreementImage) {
            toggleAgreement();
        } else if (v == linkText) {
            showAgreement();
        } else if (v == regButton) {
            submitRegister();
        }
    }

    /**
     * Replaces this page without adding it to the back stack, so back from login does not return
     * here; commitAllowingStateLoss keeps a commit after state saving from throwing.
     */
    private void goToLogin() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), loginFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 如果用户名输入框和密码输入框同时被正确地填充，且已同意网络协议，则更改SUMBIT按钮的状态为可用状态
     */
    private void updateSubmitButton() {
        // Enabled only when the agreement is ticked and either both flags are set or both fields
        // currently hold text. For example, both fields filled with the box unticked gives
        // disabled; ticking it calls this again and enables the button.
        if ((usernameFilled && passwordFilled && agreementChecked)||(usernameEdit.getText().toString().length()>0&&passwordEdit.getText().toString().length()>0)) {
            if (!agreementChecked) {
                regButton.setEnabled(false);
            } else {
                regButton.setEnabled(true);
            }
        } else {
            regButton.setEnabled(false);
        }
    }

    /**
     * 注册时判断输入框逻辑
     */
    TextWatcher usernameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // While the username field has focus this updates usernameFilled from it; a change
            // arriving without focus updates passwordFilled from the password text instead.
            if (usernameEdit.isFocused()) {
                if (usernameEdit.getText().toString().length() > 0) {
                    usernameFilled = true;
                } else {
                    usernameFilled = false;
                }
            } else {
                if (passwordEdit.getText().toString().length() > 0) {
                    passwordFilled = true;
                } else {
                    passwordFilled = false;
                }
            }

            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear icon whenever the username has text, whatever the focus.
            usernameEdit.setClearIconVisible(s.length() > 0);
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // If the username has text, usernameFilled follows the password text s; otherwise
            // passwordFilled follows the password. The live-text test in updateSubmitButton can
            // enable the button whatever the flags say.
            if (usernameEdit.getText().toString().length() > 0) {
                if (s.length() > 0) {
                    usernameFilled = true;
                } else {
                    usernameFilled = false;
                }
            } else {
                if (passwordEdit.getText().toString().length() > 0) {
                    passwordFilled = true;
                } else {
                    passwordFilled = false;
                }
            }


            updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordEdit.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * The no-argument Handler binds to the thread that builds the fragment, so the proxy callbacks
     * reach the UI through it. Codes: 0 number taken, 1 number free, 2 check failed, 3 captcha
     * failed, 4 captcha sent; case 1 leaves the dialog up for the next request.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(getActivity(), "该手机号码已被注册，请重新输入 ");
                    break;
                case 1:
                    requestCaptcha();
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case 4:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    goToCaptcha();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断电话号码是否被注册
     */
    public void checkPhoneRegistered() {
        // PhoneNumCheckCallback turns the result into message 1, 0 or 2.
        UserProxy.getInstance(mContext).vertifyPhoneNumExist(usernameEdit.getText().toString().trim(),
                new RegistFragment.PhoneNumCheckCallback());
        // Overwrites the AppContext credentials with the current field contents.
        AppContext.appContext.registName = usernameEdit.getText().toString().trim();
        AppContext.appContext.registPsw = passwordEdit.getText().toString();
    }

    /**
     * 填充验证码
     */
    private void goToCaptcha() {
        // The "have_capata" flag goes to CaptchaFragment, and the back-stack entry makes back
        // return to this form.
        CaptchaFragment captchaFragment = new CaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("have_capata", true);
        captchaFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.addToBackStack("registfragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), captchaFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showAgreement() {
        // Opened with pushFragment, unlike login and captcha, which replace the container
        // directly.
        AgreementFragment agreementFragment = new AgreementFragment(true);
        pushFragment(agreementFragment);
    }

    /**
     * A free number (canRegister true) posts 1, a taken one posts 0, and a failed request posts 2.
     */
    public class PhoneNumCheckCallback implements UserProxy.VertifyPhoneNumCallback {
        @Override
        public void onSuccess(boolean canRegister) {
            if (canRegister) {
                handler.obtainMessage(1).sendToTarget();
            } else {
                handler.obtainMessage(0).sendToTarget();
            }
        }

        @Override
        public void onFailed(int errorCode) {
            handler.obtainMessage(2).sendToTarget();
        }
    }

    // 注册时根据输入类型来获取验证码
    private void requestCaptcha(){
        // Chooses business type "04" when AppContext marks a phone registration and "03"
        // otherwise; the type is also the suffix of both SharedPreferences keys.
        phoneRegist=AppContext.isPhoneRegist;
        String phoneNum = AppContext.appContext.registName;
        MsgCode msgCode = new MsgCode();
        msgCode.BUSINESS_TYPE = phoneRegist?"04":"03";
        // 同一天内发送次数超限则不再发送
        if(DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(),"login_verify_send_time_"+msgCode.BUSINESS_TYPE))
                && SpUtils.getIntToSp(getActivity(),"login_verify_send_count_"+msgCode.BUSINESS_TYPE,0)>=10){
            // Blocks the request when the stored send time for this type is today and its stored
            // count is at least 10. For example, a count of 10 recorded earlier today dismisses
            // the dialog and shows the limit toast.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
            return;
        }
        // The captcha goes to the number saved in AppContext.registName, not to the live field
        // contents.
        UserProxy.getInstance(mContext).getCaptcha(phoneNum,msgCode.BUSINESS_TYPE,new CaptchaCallback());
    }

    /**
     * Turns the captcha result into message 4 on success or 3 on failure.
     */
    private class CaptchaCallback implements UserProxy.getCaptchaCallback{
        @Override
        public void onSuccess() {
            handler.obtainMessage(4).sendToTarget();
        }

        @Override
        public void onFailed(int errorCode) {
            handler.obtainMessage(3).sendToTarget();
        }
    }
}
