/*
 * Lets a logged-in user change their login password. onCreateView inflates rootView, and findView
 * looks up the two password fields and the submit button inside it; setListener then attaches
 * listeners to those fields, so it only works after findView has run. The submit button starts
 * disabled, and onTextChanged enables it once both fields contain text. A click runs local checks
 * on the new password. It then fetches an access ticket and sends SHA-1 digests of both passwords
 * through UserProxy. The result callbacks show a toast on the UI thread, and on success they close
 * the host activity.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.PasswordValidator;
import com.zalneno.smw.template.T1000.widget.ShowHidePasswordEditText;

/**
 * A single instance is both the text watcher for both password fields and the click listener for
 * the submit and back buttons, so each callback tells its source apart by view identity.
 */
public class ResetPasswordFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    View rootView;
    Button submitButton;
    ShowHidePasswordEditText oldPasswordEdit;
    ShowHidePasswordEditText newPasswordEdit;
    /**
     * Drawable resource ids that findView looks up by name through ResUtil.
     */
    int hidePasswordIcon;
    int showPasswordIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime. rootView is kept because findView searches
        // for every child view inside it.
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("reset_password_fragment"), container, false);
        return rootView;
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
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        hidePasswordIcon = res.getDrawable("hide_password");
        showPasswordIcon = res.getDrawable("show_password");
        oldPasswordEdit = (ShowHidePasswordEditText) rootView.findViewById(res.getId("et_old_password"));
        newPasswordEdit = (ShowHidePasswordEditText) rootView.findViewById(res.getId("et_new_password"));
        submitButton = (Button) rootView.findViewById(res.getId("btn_login"));

        // The button stays disabled until onTextChanged sees text in both fields.
        submitButton.setEnabled(false);
        // The city code saved in shared preferences is used as the key for a city-list database
        // lookup. If no city row is found, or the row has no service number, the fixed fallback
        // number is used.
        CityListModel cm = CityListDbAdapter.getInstance(getActivity()).searchSingleCityByCode(SpUtils.getStringToSp(mContext, CityConfig.getCityCode()));
        String tel = null;
        if (cm == null) {
            tel = "0000-5550100";
        } else {
            tel = cm.getServiceTel();

            if (tel == null) {
                tel = "0000-5550100";
            }

        }

        String prefixText = "客服电话：";
        String phone = prefixText + tel;

        SpannableStringBuilder ssb = new SpannableStringBuilder(phone);
        // The span indices count characters. The prefix is 5 characters, so with the 12-character
        // fallback number the grey span covers 0..5 and the teal span covers 5..17.
        ssb.setSpan(new ForegroundColorSpan(0xff999999), 0, prefixText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xff1eb6b7), prefixText.length(), phone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // titleView is an inherited field. initTitleBar builds it here, and onClick relies on it
        // to recognise the back button.
        initTitleBar();
    }

    @Override
    protected void setListener() {
        submitButton.setOnClickListener(this);
        newPasswordEdit.addTextChangedListener(this);
        oldPasswordEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back hides the soft keyboard first, so it does not stay on screen after the host
        // activity finishes.
        if (v == (titleView.getBtnBack())) {
            hideKeyboard();
            getActivity().finish();
        } else if (submitButton == v) {
            hideKeyboard();
            // Both values are final so that the ticket and result callbacks can capture them.
            final String oldPw = oldPasswordEdit.getText().toString();
            final String newPw = newPasswordEdit.getText().toString();

            // The checks run in order: empty old, empty new, length, validator, spaces. The first
            // failure shows a toast and returns before any network work starts.
            if(TextUtils.isEmpty(oldPw)){
                DialogUtil.toast(mContext, "请输入旧密码");
                return;
            }

            if(TextUtils.isEmpty(newPw)){
                DialogUtil.toast(mContext, "请输入新密码");
                return;
            }
            //检查密码
            if (TextUtils.isEmpty(newPw)) {
                DialogUtil.toast(mContext, "密码不能为空!");
                return;
            }
            // The length counts Java chars, so a 7-character password fails here and a
            // 20-character one passes on to PasswordValidator.
            if (newPw.length() < 8 || newPw.length() > 20) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }
            if (PasswordValidator.isValidPassword(newPw) == false) {
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }
            if (newPw.contains(" ")) { //密码中不能包含空格
                DialogUtil.toast(mContext, "密码为8-20个字符，只能包含大小写字母、数字和符号（除空格），且必须包含字母及数字");
                return;
            }

            // The password request is only built inside the ticket callback, so no request is sent
            // until a ticket has been obtained.
            AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {
                @Override
                public void onTakenTicket(String accessTicket) {
                    // Only the SHA-1 digests of the raw bytes leave the device, never the plain
                    // text. getBytes uses the platform default charset.
                    final String oldPwSha1 = SHA1.getDigestOfString(oldPw.getBytes());
                    String newPwSha1 = SHA1.getDigestOfString(newPw.getBytes());
                    // The integer strength score from CommonUtil is sent as a decimal string next
                    // to the digests.
                    String pwStrength = Integer.toString(CommonUtil.getPwdStrength(newPw));
                    UserProxy.getInstance(mContext).resetLoginPassword(oldPwSha1, newPwSha1, pwStrength, accessTicket, new UserProxy.UserModifyPswCallback() {
                        @Override
                        public void onSuccess() {
                            // The callback may arrive after the fragment has been detached. In
                            // that case getActivity is null and the result is dropped without a
                            // toast.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            // Posting to the UI thread means the toast and finish run on the main
                            // thread, whatever thread UserProxy calls back on.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.toast(mContext, "修改密码成功");
                                    activity.finish();
                                }
                            });

                        }

                        @Override
                        public void onFailed(String errCode) {
                            final String message;
                            // Only error code "001010" maps to the wrong-old-password message. Any
                            // other code, including null, gets the generic failure text.
                            if ("001010".equals(errCode)) {
                                message = "用户旧密码错误！ ";
                            } else {
                                message = "修改密码失败！";
                            }
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.toast(mContext, message);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Both fields are cleared of the keyboard because either one may hold focus.
     */
    void hideKeyboard() {
        UIUtil.hideSoftInput(mContext, oldPasswordEdit);
        UIUtil.hideSoftInput(mContext, newPasswordEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The state is recomputed from both fields rather than from charSequence. The same watcher
        // serves both fields, so it does not matter which one changed.
        boolean cb1 = newPasswordEdit.getText().length() > 0;
        boolean cb2 = oldPasswordEdit.getText().length() > 0;
        if (cb2 && cb1) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The keyboard is hidden on the back key, but false is returned in every case, so the key is
     * never reported as handled here.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * The back button's clicks go to onClick, which matches them against titleView.getBtnBack().
     */
    private void initTitleBar() {
        titleView = new TitleView(getView());
        titleView.setTitleText("修改密码");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
}
