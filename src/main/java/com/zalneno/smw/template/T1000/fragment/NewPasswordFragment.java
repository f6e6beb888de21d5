/*
 * Runs the "set new password" screen: it sends a verification code to the registered phone, then
 * submits the new password and logs in with it. Creating the view requests a code, and a per-day
 * counter in shared preferences limits sends to 10. Network callbacks do no UI work themselves.
 * Each one posts a numbered message to messageHandler, which updates widgets, the countdown timer
 * and stored credentials. After a successful change the chain continues through
 * loginWithNewPassword and then fetchUserDetail. It ends by finishing the activity, opening the
 * nickname screen, or showing an error toast.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.util.PasswordValidator;

/**
 * Handles clicks for the code button, the submit button and the title bar's back button through a
 * single onClick that tells views apart by resource id.
 */
public class NewPasswordFragment extends BaseFragment implements View.OnClickListener {

    private TextView messageText;
    private ClearEditText captchaEdit;
    private ClearEditText passwordEdit;
    private Button nextButton;
    private Button captchaButton;

    private String captchaHint;
    private LinearLayout layoutView;
    /**
     * Tracks whether each field is non-empty. The text watchers recompute both flags and enable
     * nextButton only when both are true.
     */
    private boolean passwordFilled;
    private boolean captchaFilled;
    /**
     * Becomes true only in handler case 4, after a send succeeds, so a failed send leaves it
     * false.
     */
    private boolean captchaSent = false;

    /**
     * A new timer is created on every successful send. It is cancelled on submit, on back and when
     * the view is destroyed.
     */
    private CaptchaTimer countDownTimer;
    private Dialog progressDialog;
    /**
     * Set only in the password-change success callback, before message 1 is posted, so case 1 can
     * log in with the password the user just typed.
     */
    private String newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are looked up by name through ResUtil rather than compiled R constants.
        layoutView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout(
                "newpassword_fragment"), container, false);
        // Requests a code automatically unless an earlier send on this instance already succeeded.
        if (!captchaSent) {
            requestCaptcha();
        }
        return layoutView;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard for both fields whichever button was pressed.
        UIUtil.hideSoftInput(mContext, passwordEdit);
        UIUtil.hideSoftInput(mContext, captchaEdit);
        if (v.getId() == ResUtil.getResofR(this.mContext).getId("btnGetCaptcha")) {
            requestCaptcha();
        } else if (v.getId() == ResUtil.getResofR(this.mContext).getId("btnNext")) {
            // Stops the countdown and restores the code button, so the user can ask for a fresh
            // code if this submission fails.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                resetCaptchaButton();
            }
            submitNewPassword();
        } else if (v.getId() == ResUtil.getResofR(this.mContext).getId("btn_back")) {
            // Cancelling stops onTick from writing to the button after the fragment is popped.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void findView() {
        nextButton = (Button) layoutView.findViewById(ResUtil.getResofR(this.mContext).getId("btnNext"));
        messageText = (TextView) layoutView.findViewById(ResUtil.getResofR(this.mContext).getId("tvMessage"));
        captchaButton = (Button) layoutView.findViewById(ResUtil.getResofR(this.mContext).getId("btnGetCaptcha"));
        captchaEdit = (ClearEditText) layoutView.findViewById(ResUtil.getResofR(this.mContext).getId("etCaptcha"));
        passwordEdit = (ClearEditText) layoutView.findViewById(ResUtil.getResofR(this.mContext).getId("etNewPassword"));

        // maskPhone calls length() on registName, so registName must be non-null here.
        String maskedPhoneNumber = maskPhone(AppContext.appContext.registName);
        captchaHint = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), maskedPhoneNumber);
        messageText.setText(captchaHint);

        // setupTitle builds the title bar from getView(), so this needs the fragment's root view
        // to exist already.
        setupTitle();
    }

    /**
     * Keeps the first three characters and everything from index 7 on, and puts four asterisks in
     * between. An 11-digit number therefore shows only its first 3 and last 4 digits. Strings
     * shorter than 11 are returned unchanged.
     */
    private String maskPhone(String phone) {
        // 13300000000
        if (phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    @Override
    protected void setListener() {
        nextButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        // Each field gets its own watcher. The two share the flag logic and differ only in which
        // field's clear icon they toggle.
        captchaEdit.addTextChangedListener(captchaWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    /**
     * Enforces the daily limit before calling the server. Sends are allowed on a new day whatever
     * the stored count is. On the same day, a stored count of 10 blocks the send and 9 allows it.
     * The count is only incremented in handler case 4, so failed sends do not use up the quota.
     */
    private void requestCaptcha() {
        String lastSendDate = SpUtils.getStringToSp(this.getActivity(), "login_verify_send_time_04");
        boolean isSameDay = DateUtil.isSameDay(lastSendDate);
        boolean canSend = !isSameDay ||
                        SpUtils.getIntToSp(this.getActivity(), "login_verify_send_count_04", 0) < 10;
        if (!canSend) {
            DialogUtil.toast(this.mContext, "您已超出尝试次数，请明天再试");
            return;
        }

        String phoneNumber = AppContext.appContext.registName;
        UserProxy.getInstance(this.mContext).getCaptcha(phoneNumber, "04", new CaptchaCallback());
    }

    /**
     * Maps the send result to handler codes. Success goes to 4, error 500501 goes to 1017 (the
     * daily-limit toast), and any other error goes to 3.
     */
    private class CaptchaCallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            messageHandler.obtainMessage(4).sendToTarget();
        }

        @Override
        public void onFailed(int errorCode) {
            if (errorCode == 500501){
                messageHandler.obtainMessage(1017).sendToTarget();
            }else{
                messageHandler.obtainMessage(3).sendToTarget();
            }
        }
    }

    /**
     * Counts down 100 seconds in 1-second ticks and shows whole seconds left on the button.
     * Integer division turns 99500 ms into 99.
     */
    class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            captchaButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Re-enables the button so another code can be requested once the countdown ends.
            resetCaptchaButton();
        }
    }

    /**
     * Undoes the disabled styling applied in handler case 4 and relabels the button for resending.
     */
    private void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        captchaButton.setTextColor(this.getResources().getColor(
                ResUtil.getResofR(this.mContext).getColor("white")));
        captchaButton.setText("重新发送");
        captchaButton.setBackgroundResource(ResUtil.getResofR(this.mContext).getDrawable(
                "btn_login"));
    }

    /**
     * Checks run in order: empty, length 8 to 20, PasswordValidator, then spaces. The first check
     * that fails shows a toast and returns before any network call. For example, a 7-character
     * password stops at the length check. The code field is not checked here; only nextButton's
     * enabled state depends on it.
     */
    private void submitNewPassword() {
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            DialogUtil.toast(this.mContext, "密码不能为空!");
            return;
        }
        if ((password.length() < 8) || (password.length() > 20)) {
            DialogUtil.toast(this.mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
            return;
        }

        if (!PasswordValidator.isValidPassword(password)) {
            DialogUtil.toast(this.mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
            return;
        }

        if (password.contains(" ")) {
            DialogUtil.toast(this.mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
            return;
        }

        String phoneNumber = AppContext.appContext.registName;

        ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // This dialog stays up through the whole change-then-login chain. It is dismissed by
        // handler cases 2, 1001, 1005, 1006 and 1017, but not by case 1.
        progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
        UserProxy.getInstance(this.mContext).userModifyPassWord(phoneNumber, captchaEdit.getText().toString(), password, new UserProxy.UserModifyPswCallback() {
            @Override
            public void onSuccess() {
                newPassword = password;
                messageHandler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onFailed(String error) {
                // The server's error text travels in msg.obj, and case 2 shows it as a toast.
                messageHandler.obtainMessage(2, error).sendToTarget();
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to default handling.
        return false;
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
    public void onDestroyView() {
        // Stops ticks from updating a button whose view is being torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Message codes: 1 means the password was changed, 2 means the change failed, 3 and 4 are code
     * send failure and success, 1017 means the daily code limit was hit, 1001 means login and
     * detail fetch succeeded, 1005 means login failed, and 1006 means the detail fetch returned
     * 5555.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    SpUtils.putValueToSp(mContext, "account", AppContext.appContext.registName);
                    SpUtils.putValueToSp(mContext, "password", AppContext.appContext.registPsw);
                    DialogUtil.toast(NewPasswordFragment.this.mContext, "设置新密码成功");
                    // Starts the automatic login with the password held in newPassword.
                    loginWithNewPassword(AppContext.appContext.registName, newPassword);

                    break;
                }

                case 2: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(NewPasswordFragment.this.mContext, msg.obj.toString());
                    break;
                }

                case 3: {
                    DialogUtil.toast(NewPasswordFragment.this.mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                }

                case 4: {
                    DialogUtil.toast(NewPasswordFragment.this.mContext, "验证码已发送，请注意查收");

                    captchaSent = true;

                    captchaButton.setEnabled(false);
                    captchaButton.setTextColor(NewPasswordFragment.this.getResources().getColor(
                            ResUtil.getResofR(NewPasswordFragment.this.mContext).getColor("white")));
                    captchaButton.setBackgroundResource(ResUtil.getResofR(NewPasswordFragment.this.mContext)
                            .getDrawable("btn_login_disable"));
                    // 100 × 1000 ms gives a 100-second lockout, ticking every second.
                    countDownTimer = new CaptchaTimer(100
                            * 1000, 1000);
                    countDownTimer.start();

                    // Updates the daily quota. With no stored date, it saves today with a count of
                    // 1. On the same day it increments the count, for example 3 becomes 4. On a
                    // later day it resets the date to today and the count to 1.
                    String lastSendDate = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04");
                    if (lastSendDate.isEmpty()) {
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                    } else {
                        boolean isSameDay = DateUtil.isSameDay(lastSendDate);
                        if (isSameDay) {
                            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0);
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", ++count);
                        } else {
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                        }
                    }
                    break;
                }

                case 1001:
                    // Uploads device data only while the HAVE_UPLOADED_DEVICE_INFO preference is
                    // empty.
                    String lastSendTime = SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
                    if(lastSendTime.isEmpty()){
                        uploadDeviceInfo();
                    }

                    UserModelHolder.getInstance().refreshUserModel(mContext);
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    // Posts a string event on the shared bus before closing the activity.
                    OttoUtil.getBusInstance().post("退出登录成功");
                    getActivity().finish();
                    break;

                case 1005:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(NewPasswordFragment.this.mContext, "登录失败，请稍后重新登录");
                    break;

                case 1006:
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    //登录验证成功后，跳转更新昵称的页面
                    openUpdateNickname();
                    break;

                case 1017:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(NewPasswordFragment.this.mContext, "您已超出尝试次数，请明天再试");
                    break;
            }
        }
    };
    /**
     * onTextChanged sets the flag of whichever field has focus and immediately toggles nextButton.
     * afterTextChanged then recomputes both flags from the fields' actual text but does not touch
     * the button.
     */
    TextWatcher captchaWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (captchaEdit.isFocused()) {
                if (s.length() > 0) {
                    captchaFilled = true;
                } else {
                    captchaFilled = false;
                }
            }
            if (passwordEdit.isFocused()) {
                if (s.length() > 0) {
                    passwordFilled = true;
                } else {
                    passwordFilled = false;
                }
            }
            if (passwordFilled && captchaFilled) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear icon only while this field has text.
            captchaEdit.setClearIconVisible(s.length() > 0);

            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                passwordFilled = false;
            } else {
                passwordFilled = true;
            }
            if (TextUtils.isEmpty(captchaEdit.getText().toString())) {
                captchaFilled = false;
            } else {
                captchaFilled = true;
            }
        }
    };

    /**
     * Same logic as captchaWatcher, but it toggles the password field's clear icon.
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (captchaEdit.isFocused()) {
                if (s.length() > 0) {
                    captchaFilled = true;
                } else {
                    captchaFilled = false;
                }
            }

            if (passwordEdit.isFocused()) {
                if (s.length() > 0) {
                    passwordFilled = true;
                } else {
                    passwordFilled = false;
                }
            }

            if (passwordFilled && captchaFilled) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordEdit.setClearIconVisible(s.length() > 0);

            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                passwordFilled = false;
            } else {
                passwordFilled = true;
            }
            if (TextUtils.isEmpty(captchaEdit.getText().toString())) {
                captchaFilled = false;
            } else {
                captchaFilled = true;
            }
        }
    };

    /**
     * 修改密码后自动登录
     * 步骤：
     * 1.SHA1 加密
     * 2.保存用户名
     * 3.保存密码
     * 4.登录验证
     */
    private void loginWithNewPassword(String userName, String psw) {
        // Hashes the password's default-charset bytes with SHA1. Only the hash is stored and sent,
        // alongside the user name, with USER_INFO03 set to 1.
        String encryptPsw = SHA1.getDigestOfString(psw.getBytes());
        SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, userName);
        SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, encryptPsw);
        SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 1);
        // Passes an empty string as the third argument. On success it moves on to fetchUserDetail;
        // on failure it posts 1005.
        UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName, encryptPsw, "", new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String token) {
                Log.e("BaseAgent", "onSucces");

                fetchUserDetail(token);
            }

            @Override
            public void onFailed(String error) {
                Log.e("BaseAgent", "onFailed: " + error);
                messageHandler.obtainMessage(1005).sendToTarget();
            }

        });
    }

    /**
     * Maps the detail request to handler codes. Success goes to 1001, error 5555 goes to 1006, and
     * any other error goes to 1005.
     */
    private final void fetchUserDetail(final String token) {
        UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                messageHandler.obtainMessage(1001).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                if (errorCode == 5555) {
                    messageHandler.obtainMessage(1006).sendToTarget();
                } else {
                    messageHandler.obtainMessage(1005).sendToTarget();
                }
            }

        });
    }

    /**
     * Sends the user id (empty when there is no active account), the device id, the Wi-Fi MAC
     * address, the SDK version and a fixed "1" to the server.
     */
    private void uploadDeviceInfo(){
        UserModel userModel = AccountsDbAdapter.getInstance(this.getActivity()).getActiveAccount();
        String userId = userModel != null ? userModel.getmUserid() : "";
        new Build();
        String deviceId = CommonUtil.getDeviceID(this.mContext);
        String sdkVersion = CommonUtil.getSdkVersion(this.getActivity());
        WifiManager wifiManager = (WifiManager) this.getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info.getMacAddress();
        SpUtils.getStringToSp(this.getActivity(), "BAIDU_PUSH_CHANNEL_ID");
        UserProxy.getInstance(this.getActivity()).uploadDeviceData(userId, deviceId, "1", mac, sdkVersion);
    }

    private void openUpdateNickname() {
        UpdateNicknameFragment mUpdateNicknameFragment = new UpdateNicknameFragment();
        //设置这个界面是第一次设置昵称
        Bundle arguments = new Bundle();
        // The value 0 is what marks first-time setup for the nickname screen.
        arguments.putInt("SET_OR_CHANGE_NICKNAME", 0);
        mUpdateNicknameFragment.setArguments(arguments);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack("updateNickFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), mUpdateNicknameFragment);
        // Replaces this fragment in fragment_container and keeps it on the back stack.
        // commitAllowingStateLoss avoids the exception an ordinary commit throws if this runs from
        // a handler message after the activity's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * titleView is inherited from BaseFragment. Making this fragment the back button's listener
     * routes back presses through onClick.
     */
    private void setupTitle() {
        titleView = new TitleView(getView());
        titleView.setTitleText("设置新密码");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    /**
     * Page code and name reported to the base class's page statistics.
     */
    @Override
    protected String statisticalPageCode() {
        return "m0503";
    }

    @Override
    protected String statisticalPageName() {
        return "设置新密码";
    }

}
