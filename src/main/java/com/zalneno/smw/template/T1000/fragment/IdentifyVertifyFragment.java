/*
 * Checks the signed-in user's login password before letting them change the bound phone number. A
 * tap on next first checks the password locally (length 8–20, PasswordValidator, no spaces) and
 * the network. It then shows a progress dialog and refreshes the stored access ticket. Only after
 * the refresh succeeds does it send the SHA-1 digest of the password together with the current
 * ticket. Every asynchronous result becomes a message code on the shared Handler, which runs the
 * next step, closes the dialog and shows the outcome. Success opens UpdatePhoneNumFragment; the
 * 900902 ticket failure either re-verifies the login with saved credentials or sends the user to
 * LoginActivity.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.PasswordValidator;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 验证身份页面
 * 输入登录密码验证身份，通过后进入修改绑定手机号页面
 */
public class IdentifyVertifyFragment extends BaseFragment implements
        View.OnClickListener {

    public TextView messageView;
    private LinearLayout rootView;
    private ClearEditText passwordEdit;
    private Button nextButton;
    /**
     * Tracks whether the password field holds text. It is updated only while the field has focus,
     * and it decides whether the next button is enabled.
     */
    private boolean hasInput = false;
    private LayoutInflater inflater;
    /**
     * Account currently marked active in AccountsDbAdapter, read in findView; it may be null.
     */
    private UserModel activeAccount;
    /**
     * Shown when a submission starts and kept up through the ticket refresh and the password
     * check. Whichever Handler code ends the sequence closes it.
     */
    private Dialog progressDialog;

    public IdentifyVertifyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("identity_verification_fragment"),
                container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        initTitleBar();
        nextButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        passwordEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
        messageView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeAccount != null) {
            String isMMB = activeAccount.getmMobilesBound();
            if (isMMB != null && isMMB.equalsIgnoreCase("01")) {
                TextUtils.isEmpty(activeAccount.getmMobileNum());
            }
        }
    }

    @Override
    protected void setListener() {

        passwordEdit.addTextChangedListener(passwordWatcher);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        UIUtil.hideSoftInput(mContext, passwordEdit);
        // The title bar's back button shares this listener, so clicks are told apart by view id;
        // back pops one fragment off the back stack.
        if (v.getId() ==ResUtil.getResofR(mContext).getId("btn_back")) {
            getActivity().getSupportFragmentManager().popBackStack();

        }
        if (v.getId() ==ResUtil.getResofR(mContext).getId("btnNext")) {
            String passwordStr = passwordEdit.getText().toString();
            // A non-empty entry passes through the local checks in order: length,
            // PasswordValidator, then spaces. Each failure shows a toast and returns before any
            // network call. For example, a 7-character or 21-character password is rejected by the
            // length check before the validator runs.
            if (passwordStr.length() > 0) {
                if (TextUtils.isEmpty(passwordStr)) {
                    DialogUtil.toast(mContext, "密码不能为空!");
                    return;
                } else if (passwordStr.length() < 8
                        || passwordStr.length() > 20) {
                    DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");

                    return;
                }
                if (!PasswordValidator.isValidPassword(passwordStr)) {
                    DialogUtil.toast(
                            mContext,
                            "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                    return;

                } else if (passwordStr.contains(" ")) {
                    DialogUtil.toast(
                            mContext,
                            "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                    return;

                }

                UIUtil.hideSoftInput(mContext, passwordEdit);
                // The network flag comes from the application object, cast to AppContext.
                if (!((AppContext) this.getActivity().getApplicationContext())
                        .getNetworkAvailable()) {

                    DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                } else {
                    // The dialog opens here and is closed later by Handler codes 1, 3, 4, 6 or 7.
                    // Code 2 leaves it showing while the password is submitted.
                    progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
                    verifyAccessTicket();
                }
            } else {

                DialogUtil.toast(mContext,
                        "请填写密码!");
            }

        }

    }

    /**
     * 进入修改已绑定手机号页面
     */
    private void navigateToUpdatePhone() {
        UpdatePhoneNumFragment fragment = new UpdatePhoneNumFragment();
        android.support.v4.app.FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction.addToBackStack("IdentifyVertifyFragment");
        transaction.replace(
                ResUtil.getResofR(mContext).getId("fragment_container"), fragment);

        transaction.commitAllowingStateLoss();

    }

    /**
     * 使用保存的accessTicket重新获取accessTicket，成功后提交密码
     */
    private void verifyAccessTicket() {

        // Reads the saved ticket from preferences. An empty string skips the refresh and posts
        // code 3, the generic failure toast.
        String accessTicketInfo = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if (!accessTicketInfo.isEmpty()) {

            // Routes refresh outcomes: success posts 2 to submit the password, and a numeric
            // failure posts 3. A string failure is checked for the 900902 code.
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicketInfo, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String accessTicketInfo) {
                    handler.obtainMessage(2).sendToTarget();
                }

                @Override
                public void onFailed(int errorCode) {
                    handler.obtainMessage(3).sendToTarget();
                }

                @Override
                public void onFailed(String errorCode) {
                    // For 900902, the saved-credentials flag decides what happens. A value of 1
                    // re-verifies the login with the stored name and password, passing an empty
                    // third argument. Any other value posts code 4, deactivates the active account
                    // and opens LoginActivity. Every other string code posts 3.
                    if (errorCode.equalsIgnoreCase("900902")) {
                        int isRemeberInfo = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
                        if (isRemeberInfo == 1) {
                            String name = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String pwd = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
                            UserProxy userProxy = UserProxy.getInstance(getActivity());

                            // Success here follows the same path as a refreshed ticket and posts 2
                            // to submit the password; failure posts 3.
                            userProxy.vertifyUserLoginInfo(name, pwd, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String userId) {
                                    handler.obtainMessage(2).sendToTarget();
                                }

                                @Override
                                public void onFailed(String errorCode) {
                                    handler.obtainMessage(3).sendToTarget();
                                }
                            });
                        } else {

                            // Code 4 only closes the dialog, with no toast, before the login
                            // screen opens.
                            handler.obtainMessage(4).sendToTarget();
                            // Marks the current account inactive by its user id, but only when an
                            // active account exists.
                            UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            if (account != null) {
                                String userId = account.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);

                        }

                    } else {
                        handler.obtainMessage(3).sendToTarget();
                    }
                }
            });
        } else {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * 提交密码
     * 完成accessticket验证后，进行密码提交
     */
    private void submitPassword() {

        // The password is read again from the field at submit time and hashed with
        // SHA1.getDigestOfString over its bytes in the platform default charset. Only that digest
        // is passed to verifyPassword.
        String passwordStr = passwordEdit.getText().toString();
        final String pswd = SHA1.getDigestOfString(passwordStr.getBytes());
        // The ticket is read from preferences here rather than passed along from the refresh step.
        String currentAcesssTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        UserProxy.getInstance(mContext).verifyPassword(pswd, currentAcesssTicket, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String result) {
                handler.obtainMessage(1).sendToTarget();
            }

            @Override
            public void onFailed(String result) {
                // A result of "-1" maps to code 7, the wrong-password toast; any other failure
                // maps to 6, the generic failure toast.
                if (result.equals("-1")) {
                    handler.obtainMessage(7).sendToTarget();
                } else {
                    handler.obtainMessage(6).sendToTarget();
                }
            }
        });

    }

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment. It is where each result code becomes a UI action: 1 navigates, 2 submits the
     * password, 3 and 6 show a generic failure, 4 only closes the dialog, 5 toasts success and
     * goes back, and 7 reports a wrong password.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Navigation needs getActivity() for the fragment manager, so it is skipped
                    // once the fragment is detached; the dialog is still closed.
                    if (getActivity() != null) {
                        navigateToUpdatePhone();
                    }
                    break;
                case 2:
                    // Code 2 leaves the dialog open while verifyPassword runs.
                    submitPassword();
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
                case 4:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 5:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交成功");
                    getActivity().getSupportFragmentManager().popBackStack();

                    break;
                case 6:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");

                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "您输入的登录密码不正确");

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据输入内容控制下一步按钮是否可用
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // hasInput changes only while the field is focused, so text set while it is unfocused
            // leaves the button state as it was.
            if (passwordEdit.isFocused()) {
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

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows whenever the field is non-empty, focused or not.
            passwordEdit.setClearIconVisible(s.length() > 0);
        }
    };

    /**
     * Moves the hint into the view's tag when the field gains focus and puts it back when focus is
     * lost, which hides the hint while typing. Restoring needs focus to have been gained first,
     * because the tag is set only then.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText etEditText = (EditText) v;
            if (!hasFocus) {
                etEditText.setHint(etEditText.getTag().toString());
            } else {
                etEditText.setTag(etEditText.getHint().toString());
                etEditText.setHint("");
            }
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

    private void initTitleBar() {

        // Built from getView(), so the fragment's view must already exist. Its back button is
        // routed to onClick.
        titleView = new TitleView(getView());
        titleView.setTitleText("验证身份");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected String statisticalPageCode() {
        // Page code and name are reported through BaseFragment's statistics hooks.
        return "m051002";
    }

    @Override
    protected String statisticalPageName() {
        return "绑定手机号验证身份页";
    }
}
