/*
 * Lets a user start password recovery by entering the phone number the account was registered
 * with, checking it with the server, and moving on to the new-password page. Typing enables the
 * next button through a text watcher. A tap on that button checks the length and the network,
 * shows a progress dialog and asks UserProxy whether the number exists. The proxy callback posts a
 * message code to the fragment's Handler, which dismisses the dialog and then either shows a toast
 * or runs the navigation step. The entered number is kept in AppContext.appContext.registName for
 * the next page.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

/**
 * 忘记密码页面
 * 输入手机号，检查手机号是否存在
 */
public class ForgetPasswordFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Root layout inflated in onCreateView; findView looks up the button and the phone field
     * through it.
     */
    private LinearLayout rootView;
    private ClearEditText phoneEdit;// 登录用户名，即用户注册时填写的手机号
    private Button nextButton;
    /**
     * Tracks whether the phone field holds text. It is updated only while the field has focus, and
     * it decides whether the next button is enabled.
     */
    private boolean hasInput = false;

    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * fragment. Codes posted by PhoneCheckCallback: 1 opens the new-password page, 2 reports an
     * unregistered number, and anything else only closes the dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before anything else, so it closes for every code, including
            // when the page has already been detached.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A reply that arrives after the page has closed has no page to show it.
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {

                case 1:
                    navigateToNewPassword();

                    break;
                case 2:
                    DialogUtil.toast(mContext,
                            "手机号尚未注册");
                    break;
                default:

                    break;
            }
        }
    };
    private Dialog progressDialog;

    public ForgetPasswordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("forgetpsw_fragment"),
                container, false);

        return rootView;
    }

    @Override
    protected void findView() {

        initTitleBar();
        nextButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        phoneEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));

    }

    @Override
    protected void setListener() {

        phoneEdit.addTextChangedListener(phoneWatcher);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        UIUtil.hideSoftInput(mContext, phoneEdit);
        // The title bar's back button shares this listener (see initTitleBar), so clicks are told
        // apart by view id. Back pops one entry off the activity's fragment back stack.
        if (v.getId() ==ResUtil.getResofR(mContext).getId("btn_back")) {
            getActivity().getSupportFragmentManager().popBackStack();

        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // Returns early when UIUtil.isFastDoubleClick reports a rapid repeat tap.
            if (UIUtil.isFastDoubleClick()) {
                return;
            }
            // An empty field returns silently, and only a length of exactly 11 goes on. For
            // example, a 10-character entry gets the 11-digit toast instead.
            if (phoneEdit.getText().length() == 0) {
                return;
            }
            if (phoneEdit.getText().length() == 11) {
                // The network flag comes from the application object, cast to AppContext.
                if (!((AppContext) this.getActivity().getApplicationContext())
                        .getNetworkAvailable()) {

                    DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                } else {
                    UIUtil.hideSoftInput(mContext, phoneEdit);
                    checkPhoneNumExist();

                }
            } else {
                DialogUtil.toast(mContext,
                        "手机号码应为11位数字 ");

            }

        }

    }

    /**
     * 检查手机号码是否已经存在
     */
    public void checkPhoneNumExist() {
        // Stored before the request so the next page can read the number; navigateToNewPassword
        // stores it again just before switching pages.
        AppContext.appContext.registName = phoneEdit.getText()
                .toString();
        UserProxy proxy = UserProxy.getInstance(mContext);
        // Kept in a field so the Handler or onFailed can close it when the reply arrives.
        progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
        proxy.vertifyPhoneNumExist(phoneEdit.getText().toString(), new PhoneCheckCallback());
    }

    /**
     * Turns the proxy's answer into Handler codes: a true result posts 2, the unregistered toast,
     * and false posts 1, which navigates on. Failures bypass the Handler: they close the dialog
     * and toast the numeric error code directly.
     */
    public class PhoneCheckCallback implements UserProxy.VertifyPhoneNumCallback {
        @Override
        public void onSuccess(boolean returnResult) {
            if (returnResult) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onFailed(int errorCode) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            DialogUtil.toast(mContext,
                    String.valueOf(errorCode));
        }
    }

    /**
     * 进入设置新密码页面
     */
    private void navigateToNewPassword() {
        // Daily attempt limit: the user is stopped when the stored send time falls on today and
        // the stored count, read with a default of 0, is 10 or more. For example, a count of 10
        // with today's time blocks the user, while a count of 12 with yesterday's time lets them
        // through.
        if (DateUtil.isSameDay(SpUtils.getStringToSp(getActivity(),"login_verify_send_time_04"))
                && (SpUtils.getIntToSp(getActivity(),"login_verify_send_count_04",0))>= 10) {
            DialogUtil.toast(mContext,
                    "您已超出尝试次数，请明天再试");
            return;
        }

        AppContext.appContext.registName = phoneEdit.getText()
                .toString();

        NewPasswordFragment fragmentTwo = new NewPasswordFragment();

        android.support.v4.app.FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // The back-stack entry lets back navigation from the new-password page return here.
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state.
        transaction.addToBackStack("forgetpassword");
        transaction.replace(
                ResUtil.getResofR(mContext).getId("fragment_container"), fragmentTwo);

        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 找回密码 判断输入框是否已经输入
     */
    TextWatcher phoneWatcher = new TextWatcher() {

        // hasInput changes only while the field is focused, so text set while it is unfocused
        // leaves the button state as it was.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (phoneEdit.isFocused()) {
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
            phoneEdit.setClearIconVisible(s.length() > 0);
        }
    };

    private void initTitleBar() {

        // Built from getView(), so the fragment's view must already exist. Its back button is
        // routed to onClick.
        titleView = new TitleView(getView());
        titleView.setTitleText("找回密码");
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
        return "m0503";
    }

    @Override
    protected String statisticalPageName() {
        return "找回密码";
    }

}
