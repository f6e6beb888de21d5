/*
 * Runs a real-name check: the user enters a name, phone and ID number, ticks an agreement, and
 * submits with a face photo path. validateAndSubmit checks the input locally, then verifyFace
 * sends the face check. A passing face check leads to requestRealNameVerify, which on success
 * refreshes the user details and then makes a points call. Every remote callback reports back by
 * posting a numbered message to one Handler, which shows the result dialog and drives the next
 * step. The agreement flag, photo path, built user and the two dialog references are shared
 * between the click handlers, the callbacks and that Handler.
 */
package com.zalneno.smw.sdk.widget.liveness_real_name;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AuthProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyAliveRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.sdk.widget.liveness_real_name.model.RealNameUser;
import com.zalneno.smw.template.T1000.fragment.AgreementFragment;
import com.zalneno.smw.template.T1000.idcard.IdCardValidator;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.z012.qujing.sc.R;

public class FaceRecognitionFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * The inflated layout, kept so the same view tree returned to the framework stays reachable
     * from the fragment.
     */
    View rootView;
    private TextView telText;
    private ClearEditText phoneEdit;
    private ClearEditText nameEdit;
    private TextView idLabel;
    private ClearEditText idCardEdit;
    private TextView deleteText;
    private ImageView agreementIcon;
    private TextView agreementText;
    private TextView linkText;
    private Button submitButton;
    private LinearLayout beforeLayout;
    private ImageView headImage;
    private RelativeLayout afterLayout;
    private ImageView photoImage;
    /**
     * Holds whichever result dialog was shown last; each Handler case overwrites it, and its
     * confirm button dismisses through this field.
     */
    private Dialog confirmDialog;

    /**
     * Set when the face check starts and left showing through messages 2 and 3; only the terminal
     * cases 1, 4, 5 and 6 or a face-check failure close it.
     */
    private Dialog progressDialog;
    /**
     * Must be non-empty before submit is allowed, and is sent as the photo of the face-check
     * request.
     */
    private String photoPath;
    /**
     * Built only after every local check passes; requestRealNameVerify reads its ID code and name,
     * so it must be set before message 2 arrives.
     */
    private RealNameUser realNameUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_face_recognition, container, false);
        // initViews has to run first because setupInputs and the lines below use the views it
        // looks up.
        initViews(rootView);
        setupInputs();

        // The icon is set to match the agreed flag, which starts true, so a fresh form shows the
        // agreement as ticked.
        if (agreed)
            agreementIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        else
            agreementIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);

        // Pre-fills the phone from the active stored account; if there is none the field stays
        // empty, which keeps the submit button disabled.
        UserModel currentUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (currentUser != null) {
            phoneEdit.setText(currentUser.getmMobileNum());
        }
        return rootView;
    }

    private void setupInputs() {
        // 监听输入
        nameEdit.addTextChangedListener(this);
        // Only name and ID are watched; the phone field has no watcher, so editing it alone does
        // not re-evaluate the submit button.
        idCardEdit.addTextChangedListener(this);
        // The agreement link text is the configured protocol head name followed by a fixed suffix.
        linkText.setText(CityConfig.getProtocoalHeadName() + "实名认证服务协议");
    }

    /**
     * Read by validateAndSubmit and by both button-enabling checks; toggled only by the agreement
     * icon.
     */
    boolean agreed = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void showAgreement() {
        // Opens the agreement page on top of this fragment through pushFragment.
        pushFragment(new AgreementFragment(false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void closeAfterSubmit(boolean success) {
        getActivity();
        // Pops this fragment off the stack; the success flag does not change what happens.
        popBack();
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast: name, ID present, ID
     * format, photo path, agreement. Phone is not checked here.
     */
    private void validateAndSubmit() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogUtil.toast(mContext, "请输入您的真实姓名");
            return;
        }

        String mobile = phoneEdit.getText().toString();
        // Lower-cased before validation and sending, so an ID whose check character is X is
        // validated and sent ending in x.
        String idCardNo = idCardEdit.getText().toString().toLowerCase();
        if (!TextUtils.isEmpty(idCardNo)) {
            // Only the exact string "YES" from the validator counts as valid; any other result
            // blocks submission.
            if (!IdCardValidator.validate(idCardNo).equals("YES")) {
                DialogUtil.toast(mContext, "身份证号格式不正确");
                return;
            }
        } else {
            DialogUtil.toast(mContext, "请输入您的身份证号码");
            return;
        }

        if (TextUtils.isEmpty(photoPath)) {
            DialogUtil.toast(mContext, "请您进行人像采集");
            return;
        }

        if (!agreed) {
            DialogUtil.toast(mContext, "请阅读" + CityConfig.getProtocoalHeadName() + "实名认证服务协议");
            return;
        }

        realNameUser = new RealNameUser(name, mobile, idCardNo);

         verifyFace(realNameUser);

    }

    private void verifyFace(final RealNameUser realNameUser){
        // When offline only a toast is shown: no progress dialog opens and no request is sent.
        if (CommonUtil.isNetworkAvailable(getContext())) {
            progressDialog = DialogUtil.showProgress(mContext,
                    "认证中，请稍后");
            VerifyAliveRequest verifyAliveRequest = new VerifyAliveRequest();
            verifyAliveRequest.setIdCode(realNameUser.getIdcode());
            verifyAliveRequest.setName(realNameUser.getName());
            verifyAliveRequest.setPhoto(photoPath);
            AuthProxy.getInstance(mContext).verifyAlive(verifyAliveRequest, new AuthProxy.verifyAliveCallback(){

                @Override
                public void onSuccess(String returnCode) {
                    // Only the exact string "false" means a mismatch (message 1); any other value,
                    // null included, counts as a pass and moves on to message 2.
                    if ("false".equals(returnCode)) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }

                @Override
                public void onFailed(String error) {
                    // A failed face call only logs and closes the progress dialog, with no dialog
                    // for the user.
                    LogUtil.logD("YanZhengMaFragment", "接口2 失败：" + DateUtil.getCurrentDateStr());
                    dismissProgress();
                }
            });
        }else {
            DialogUtil.toast(getContext(),"温馨提示：网络工程师正在努力链接网络，请稍等或者过会再试。");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivAgreement:
                if (!agreed) {
                    agreementIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
                    agreed = true;
                } else {
                    agreementIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
                    agreed = false;
                }

                // Re-evaluates the button after the toggle, so unticking the agreement disables it
                // even when all three fields are filled.
                if (nameEdit.getText().length() > 0 && phoneEdit.getText().length() > 0 && idCardEdit.getText().length() > 0 && agreed) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

                break;

            case R.id.real_name_shengenzheng_tv_delete:
                // Clearing the ID field fires the TextWatcher, which disables the submit button.
                idCardEdit.setText("");
                break;
            case R.id.real_name_btn:
                validateAndSubmit();
                break;

            case R.id.tvLink:
                showAgreement();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For example, with name "A", phone filled and ID empty, the button is disabled. When all
        // three are filled but agreed is false, the button is left as it was, since the agreement
        // click already set it.
        if (nameEdit.getText().length() > 0 && phoneEdit.getText().length() > 0 && idCardEdit.getText().length() > 0) {
            if (agreed) {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void setListener() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }



    private void initViews(View view) {
        titleView = new TitleView(view);
        titleView.setTitleText("实名认证");
        // The back button pops this fragment in the same way as a finished submission does.
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });

        telText = view.findViewById(R.id.real_name_tel_tvs);
        phoneEdit = view.findViewById(R.id.real_name_teltv);
        nameEdit = view.findViewById(R.id.real_name_nametv);
        idLabel = view.findViewById(R.id.real_name_shengenzheng_tv);
        idCardEdit = view.findViewById(R.id.real_name_shenfezhengtv);
        deleteText = view.findViewById(R.id.real_name_shengenzheng_tv_delete);
        agreementIcon = view.findViewById(R.id.ivAgreement);
        agreementText = view.findViewById(R.id.tvAgreement);
        linkText = view.findViewById(R.id.tvLink);
        submitButton = view.findViewById(R.id.real_name_btn);

        beforeLayout = view.findViewById(R.id.real_befor);
        headImage = view.findViewById(R.id.real_head);
        afterLayout = view.findViewById(R.id.real_after);
        photoImage = view.findViewById(R.id.real_photo);

        headImage.setOnClickListener(this);
        linkText.setOnClickListener(this);
        agreementIcon.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void dismissProgress() {
        // Guards against a dialog that was never created or is already closed, since several paths
        // call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Second step, reached only through message 2. It sends name, ID code, card type "02" and no
     * picture, then on success fetches user details before reporting.
     */
    private void requestRealNameVerify() {

        LogUtil.logD("verifyRealName",
                "接口4 开始时间：" + DateUtil.getCurrentDateStr());
        SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        VerifyRealNameRequest verifyRealNameRequest = new VerifyRealNameRequest();
        verifyRealNameRequest.setCpicture(null);
        verifyRealNameRequest.setIdCardCode(realNameUser.getIdcode());
        verifyRealNameRequest.setName(realNameUser.getName());
        verifyRealNameRequest.setCardType("02");
        UserProxy.getInstance(mContext).verifyRealName(verifyRealNameRequest,
                new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String returnCode) {
                        LogUtil.logD("verifyRealName",
                                "接口5 开始时间：" + DateUtil.getCurrentDateStr());
                        UserProxy userProxy = UserProxy.getInstance(mContext);
                        userProxy.getUserDetailInfo(new UserProxy.UserOperationCallback() {

                            @Override
                            public void onSuccess() {
                                LogUtil.logD("verifyRealName",
                                        "接口5 结束：" + DateUtil.getCurrentDateStr());
                                // Success here also means the user details were refreshed before
                                // message 3 updates the cached user model.
                                handler.obtainMessage(3).sendToTarget();
                            }

                            @Override
                            public void onFailed(int error) {
                                LogUtil.logD("verifyRealName",
                                        "接口5 失败：" + DateUtil.getCurrentDateStr());
                                // A details-fetch failure after a successful verification still
                                // shows the generic service dialog.
                                handler.obtainMessage(6).sendToTarget();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        // This one error code goes to message 4; any other code becomes message 6,
                        // which does not read the code attached as the message object.
                        if(error.equals("001035")){
                            handler.obtainMessage(4).sendToTarget();
                        }else {
                            handler.obtainMessage(6,error).sendToTarget();
                        }
                    }
                });
    }


    // 1: face mismatch, 2: face verified, 3: real name verified, 4: ID already used, 5: submitted, 6: service error
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Closes the progress dialog and leaves the form filled in so the user can
                    // correct it and submit again.
                    dismissProgress();
                    confirmDialog = DialogUtil.singleConfirm(getActivity(), "温馨提示", "您输入的姓名、身份证号码与人脸识别结果不匹配，请确认后重新输入！", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 2:
                    requestRealNameVerify();
                    break;
                case 3:
                    // Posts an event on the Otto bus, refreshes the cached user and marks its
                    // level as "02", then makes the points call.
                    OttoUtil.getBusInstance().post("人脸认证");
                    UserModelHolder.getInstance().refreshUserModel(getActivity());
                    UserModelHolder.getInstance().getUserModel().setmLevel("02");
                    PointProxy2.getInstance(mContext).consumePoints(
                            "PT00000000001006", new PointProxy2.PointsCallback() {

                                @Override
                                public void onSuccess(String message) {
                                    // Both success and error post message 5 back to this same
                                    // handler, so the success dialog appears whatever the points
                                    // call returns.
                                    sendEmptyMessage(5);
                                }

                                @Override
                                public void onError(String errorCode,
                                                    String errorMessage) {
                                    sendEmptyMessage(5);
                                }
                            });
                    break;

                case 4:
                    dismissProgress();
                    confirmDialog = DialogUtil.singleConfirm(getActivity(), "认证失败", "此身份证号已被实名认证过，请选择其他身份证。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    });


                    break;
                case 5:
                    dismissProgress();
                    confirmDialog = DialogUtil.singleConfirm(getActivity(), "提交成功", "提交成功，我们将尽快为您审核！   如您需要加急处理，可拨打客服电话0100-5550100", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // Only this dialog closes the fragment after confirming; the other
                            // dialogs just dismiss themselves.
                            closeAfterSubmit(true);
                        }
                    });

                    break;
                case 6:
                    dismissProgress();
                    confirmDialog = DialogUtil.singleConfirm(getActivity(), "温馨提示", "系统工程师正在努力连接认证服务，请稍等或者过会再试。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    });

                    break;

                default:
                    break;
            }

        }

    };
}
