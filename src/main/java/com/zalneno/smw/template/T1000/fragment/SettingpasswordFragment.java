/*
 * Lets the user set a login password and then bind a phone number, using the phone and
 * verification code that the hosting MainActivity holds. A click on next runs local checks and a
 * network check, then refreshes the stored access ticket. If the ticket refresh succeeds, or a
 * stored-credential re-login after error 900902 succeeds, updatePhoneNumber sends phone, code and
 * password. Results come back as Message codes on messageHandler: 3 means bind success and starts
 * a points request, 4 carries error text, and 5 or 6 end the flow. findView must run before
 * setListener, because the listener wiring uses the views it assigns.
 */
package com.zalneno.smw.template.T1000.fragment;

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
import com.zalneno.dfh_sdk.manager.proxy.newProxy.PointProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.PasswordValidator;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.activity.MainActivity;

/**
 * 设置登录密码页面
 *
 */
public class SettingpasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; findView looks up every child view through it.
     */
    private LinearLayout rootView;

    private Button nextButton;
    private ClearEditText passwordInput;
    public TextView messageView;

    /**
     * Only updated while the password field has focus, so a text change made without focus leaves
     * the button state from the last focused edit.
     */
    private boolean hasInput = false;

    /**
     * Keeps the next button and the clear icon in step with the password text.
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (passwordInput.isFocused()) {
                if (s.length() > 0) {
                    hasInput = true;
                } else {
                    hasInput = false;
                }
            }
            // For example, typing "a" enables next, and deleting back to empty disables it again.
            if (hasInput) {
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
            // 控制清空按钮的
            if (s.length() > 0) {
                passwordInput.setClearIconVisible(true);
            } else {
                passwordInput.setClearIconVisible(false);
            }
        }
    };

    /**
     * Stores an EditText's hint in its tag and blanks the hint when the field gains focus, then
     * restores the hint from the tag when focus leaves; the tag carries the text between the two
     * events.
     */
    View.OnFocusChangeListener hintFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (!hasFocus) {
                et.setHint(et.getTag().toString());
            } else {
                et.setTag(et.getHint().toString());
                et.setHint("");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through ResUtil, and the cast requires the layout's root
        // to be a LinearLayout.
        rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_password_fragment"),
                container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // initTitleView calls getView(), so this only works after onCreateView has returned
        // rootView.
        initTitleView();
        this.nextButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        this.passwordInput = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));

        messageView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        messageView.setText("设置登录密码，以后就可以用手机号登录了");
    }

    @Override
    protected void setListener() {
        passwordInput.addTextChangedListener(passwordWatcher);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title back button is also wired to this listener in initTitleView, so this method
        // handles both buttons by id.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
            UIUtil.hideSoftInput(mContext, passwordInput);
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The checks run in order: empty, length, validator, space, then network; the first
            // one that fails shows a toast and stops the click.
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                DialogUtil.toast(mContext, "密码不能为空!");
                return;
            }

            // Length is counted in Java chars, so 7 is rejected, 8 and 20 pass, and 21 is
            // rejected.
            if (passwordInput.getText().toString().length() < 8
                    || passwordInput.getText().toString().length() > 20) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }

            if (!PasswordValidator.isValidPassword(passwordInput.getText().toString())) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }

            if (passwordInput.getText().toString().contains(" ")) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }

            // The cast requires the application object to be AppContext.
            if (!((AppContext) getActivity().getApplicationContext())
                    .getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            } else {

                // The keyboard is hidden only after every check has passed, just before the
                // request starts.
                UIUtil.hideSoftInput(mContext, passwordInput);
            }

            checkAccessTicket();
        }
    }


    /*
     * 刷新AccessTicket，成功后绑定手机号
     */
    private void checkAccessTicket() {
        // With an empty stored ticket, the method returns without a request or a message.
        String access_ticket = SpUtils.getStringToSp(getActivity(),CachConstants.CURRENT_ACCESS_TICKET);
        if(!access_ticket.isEmpty()){
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String s) {
                    updatePhoneNumber();
                }

                @Override
                public void onFailed(String errorCode) {

                    // Only this error code tries the stored-credential path; any other string code
                    // shows the generic failure.
                    if (errorCode.equalsIgnoreCase("900902")) {
                        // When this stored value is 1, the saved username and password are
                        // verified again and the bind goes ahead on success.
                        int islogin = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
                        if (islogin == 1) {
                            String username = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String password = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);

                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    updatePhoneNumber();
                                }

                                @Override
                                public void onFailed(String errorCode) {
                                    // The failure is routed through messageHandler so the toast
                                    // runs on that handler's looper thread.
                                    messageHandler.obtainMessage(4, "提交失败，请稍后重新提交").sendToTarget();
                                }
                            });

                        }else {
                            //退出，跳到登录页面
                            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            // The active account is marked inactive and the ticket is removed
                            // before LoginActivity starts, so login begins with no active session.
                            if(userModel != null){
                                String userId = userModel.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                            }
                            SpUtils.remove(getActivity(),CachConstants.CURRENT_ACCESS_TICKET);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        messageHandler.obtainMessage(4, "提交失败，请稍后重新提交").sendToTarget();
                    }
                }

                @Override
                public void onFailed(int statusCode) {
                    // Numeric status failures get the same generic text as non-900902 string
                    // codes.
                    messageHandler.obtainMessage(4, "提交失败，请稍后重新提交").sendToTarget();
                }
            });
        }
    }

    private void updatePhoneNumber(){

        // vcode and bindphone are fields the activity set earlier in the bind flow; a detached
        // fragment returns here without a request.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        String vcode = activity.vcode;
        String bindphone = activity.bindphone;

        BindPhoneNumListener bindPhoneNumListener = new BindPhoneNumListener();
        // The password is read from the field when the ticket callback arrives, not when next was
        // clicked.
        UserProxy.getInstance(activity).updatePhoneNum(bindphone, vcode, passwordInput.getText().toString(), bindPhoneNumListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * 类作用描述 手机号绑定接口回调处理
     *
     */
    private class BindPhoneNumListener implements UserProxy.BindPhoneNumCallback {

        /**
         * The boolean result is ignored; any success callback posts code 3.
         */
        @Override
        public void onSuccess(boolean result) {
            messageHandler.obtainMessage(3).sendToTarget();
        }

        @Override
        public void onFailed(String errorInfo) {
            messageHandler.obtainMessage(4, errorInfo).sendToTarget();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Requests points for a fixed code after a bind succeeds; the outcome is
                    // turned into code 5 (with the points value) or code 6.
                    PointProxy.getInstance(mContext).productPoint("PT00000000001005", new PointProxy.PointsCallback() {

                        @Override
                        public void onSuccess(String ponint) {
                            messageHandler.obtainMessage(5, ponint).sendToTarget();
                        }

                        @Override
                        public void onFailed(String errorCode, String errorInfo) {
                            messageHandler.obtainMessage(6).sendToTarget();
                        }
                    });
                    break;
                case 4:
                    // For code 4, obj is the error text from a callback.
                    String errorInfo = msg.obj.toString();
                    DialogUtil.toast(mContext, errorInfo);
                    break;

                case 5:
                    String point = msg.obj.toString();
                    DialogUtil.imgtoast(mContext, "已成功绑定手机号", point);
                    // Both success branches end with the same popBack(2); only the toast differs,
                    // with the points image shown here.
                    popBack(2);
                    break;

                case 6:
                    DialogUtil.toast(mContext, "已成功绑定手机号");
                    popBack(2);
                    break;
            }
        }
    };

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key events unhandled by this fragment.
        return false;
    }

    @Override
    protected String statisticalPageCode() {
        // The page code and name are returned for the base class's statistics hooks.
        return "m051002";
    }

    @Override
    protected String statisticalPageName() {
        return "设置新密码页";
    }

    private void initTitleView() {
        // titleView is the base class field; the back button is made visible and routed to
        // onClick.
        titleView = new TitleView(getView());
        titleView.setTitleText("设置登录密码");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
}
