/*
 * Sets or changes the user's nickname, with behaviour chosen by the SET_OR_CHANGE_NICKNAME
 * argument read into mode. Mode 0 is first-time setup: save starts disabled, success finishes the
 * activity, and a double back press logs out and broadcasts an app exit. Other modes refresh
 * MainActivity and pop the back stack on success. Save refreshes the access ticket first, and only
 * then does submitNickname validate a weighted length and send a ChangeUserInfoRequest. On success
 * the local account row is updated and resultHandler, which owns the progress dialog's dismissal
 * and the navigation, is signalled.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.activity.MainActivity;

/**
 * 修改昵称
 **/
public class UpdateNicknameFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootView;

    private ClearEditText nicknameInput;
    private Button saveButton;

    /**
     * The default is replaced in onCreateView; 0 selects setup mode and any other value selects
     * change mode.
     */
    private int mode = 1;

    private AccountsDbAdapter accountsDb;
    private UserModel currentUser;
    private UserProxy userProxy;

    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch.
     */
    private long lastBackTime;

    /**
     * Created in submitNickname and dismissed either by resultHandler or by the change-info
     * failure callback.
     */
    private Dialog progressDialog;

    /**
     * Handles any message the same way. The cached user model is refreshed before the null
     * activity check, so it is updated even after the fragment detaches.
     */
    private final Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            UserModelHolder.getInstance().refreshUserModel(mContext);
            if (getActivity() == null) {
                return;
            }
            if(mode == 0) {
                getActivity().finish();
            }else{

                // The profile screen data is refreshed only when the host is MainActivity, then
                // this fragment is popped.
                if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).refreshSelfFragmentData(true);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The active account is read once here; currentUser may be null, and later uses check for
        // that.
        accountsDb = AccountsDbAdapter.getInstance(getActivity());
        currentUser = accountsDb.getActiveAccount();
        userProxy = UserProxy.getInstance(mContext);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so missing arguments select setup mode.
        mode = bundle.getInt("SET_OR_CHANGE_NICKNAME");
        rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("modify_nickname_layout"),
                container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        initTitleView();

        nicknameInput = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etNickName"));
        // A stored literal "null" nickname is not shown in the field.
        if(currentUser != null && !currentUser.getmNickname().equalsIgnoreCase("null") ) {
            nicknameInput.setText(currentUser.getmNickname());
        }

        saveButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnSave"));
        // In other modes the button keeps its layout state until onResume or the watcher updates
        // it.
        if(mode == 0){
            saveButton.setEnabled(false);
        }
    }

    @Override
    protected void setListener() {
        saveButton.setOnClickListener(this);
        // Save is enabled whenever the field is non-empty, in either mode.
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nicknameInput.getText().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 控制清空按钮的
                if (s.length() > 0) {
                    nicknameInput.setClearIconVisible(true);
                } else {
                    nicknameInput.setClearIconVisible(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 点击后隐藏键盘
        UIUtil.hideSoftInput(getActivity(), nicknameInput);

        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
            popBack();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btnSave")) {
            // No validation happens here; submitNickname checks the text only after the ticket
            // refresh returns.
            checkAccessTicket();

        }
    }

    /*
     * 刷新AccessTicket，成功后提交昵称
     */
    private void checkAccessTicket() {
        String access_ticket = SpUtils.getStringToSp(getActivity(),CachConstants.CURRENT_ACCESS_TICKET);
        if(!access_ticket.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("Person", "onSucess");
                    // submitNickname touches views and shows a dialog, so this path hands it to
                    // the UI thread; the re-login success path below calls it directly.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitNickname();
                        }
                    });

                }

                @Override
                public void onFailed(String errorCode) {

                    // Same recovery as elsewhere: this code with a stored login flag of 1
                    // re-verifies the saved credentials, and otherwise the user is logged out to
                    // LoginActivity.
                    if (errorCode.equalsIgnoreCase("900902")) {
                        int islogin = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
                        if (islogin == 1) {
                            String username = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String password = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);

                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    submitNickname();
                                }

                                @Override
                                public void onFailed(String errorCode) {
                                    showSubmitFailed();
                                }
                            });

                        }else {
                            //退出，跳到登录页面
                            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            if(userModel != null){
                                String userId = userModel.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                            }
                            // This fragment is popped before the ticket is cleared and
                            // LoginActivity starts.
                            getActivity().getSupportFragmentManager().popBackStack();
                            SpUtils.remove(getActivity(),CachConstants.CURRENT_ACCESS_TICKET);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        showSubmitFailed();
                    }
                }

                @Override
                public void onFailed(int statusCode) {
                    showSubmitFailed();
                }
            });
        } else {
            // An empty stored ticket fails at once, without a request.
            DialogUtil.toast(mContext, "修改昵称失败");
        }
    }

    // 凭证回调在网络线程中返回，提示转到主线程显示
    private void showSubmitFailed() {
        // post runs the Runnable on the handler's looper without sending a Message, so the finish
        // or pop navigation in handleMessage is not triggered.
        resultHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.toast(mContext, "修改昵称失败");
            }
        });
    }

    private void submitNickname(){
        // The text is trimmed and emoji-filtered, and both the empty and length checks use this
        // filtered value.
        final String nickname = CommonUtil.filterEmoji(nicknameInput.getText().toString().trim());
        int nicknameLength = getNicknameLength(nickname);
        // Whitespace-only input becomes empty after trim and is rejected here.
        if(TextUtils.isEmpty(nickname)) {
            DialogUtil.toast(mContext, "请填写昵称");
            return;
        }
        // Uses the weighted length: "张三" counts 4 and passes, "a" counts 1 and fails, 15 Chinese
        // characters count 30 and pass, and 16 count 32 and fail.
        if (nicknameLength < 2 || nicknameLength > 30) {
            DialogUtil.toast(mContext, "昵称格式为2-30位字符");
            return;
        }

        progressDialog = DialogUtil.showProgress(getActivity(),"提交中");

        ChangeUserInfoRequest request2 = new ChangeUserInfoRequest();
        request2.setNickname(nickname);
        userProxy.changeUserInfo(request2, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                // The local copy and the database row are updated before the handler refreshes
                // UserModelHolder from them.
                if (currentUser != null) {
                    currentUser.setmNickname(nickname);
                    accountsDb.insertOrUpdateProfile(mContext.getApplicationContext(), currentUser);
                }
                // The message content does not matter; the handler treats any message as success.
                resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(int statusCode) {
                // A failure dismisses the dialog and leaves the screen open so the user can retry.
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                DialogUtil.toast(mContext, "修改昵称失败");
            }
        });


    }

    /**
     * Counts each char in U+4E00 to U+9FA5 as 2 and every other char as 1, one UTF-16 unit at a
     * time, so "ab中" gives 4 and a surrogate pair counts 2.
     */
    public static int getNicknameLength(String str){
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < str.length(); i++) {
            // 获取一个字符
            String temp = str.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clear icon and save button are resynced from the current text, so a prefilled
        // nickname enables save even in setup mode.
        CharSequence s = nicknameInput.getText();
        if (s.length() > 0) {
            nicknameInput.setClearIconVisible(true);
        } else {
            nicknameInput.setClearIconVisible(false);
        }

        // 控制保存按钮
        if (s.length() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {

        // The double-press exit applies only in setup mode; in other modes the key is not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == 0) {

            // The first press, or any press more than 2000 ms after the last toast, shows the
            // toast and restarts the window; a second press within 2000 ms exits.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                DialogUtil.toast(mContext, "再按一次退出应用");
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                // The account is deactivated and the ticket removed before the exit broadcast and
                // finish, so a later start finds no active session.
                accountsDb.setUserActiveStatus(currentUser.getmUserid(), false);
                SpUtils.remove(mContext, CachConstants.CURRENT_ACCESS_TICKET);

                // 广播退出应用
                Intent it = new Intent("exit_application");
                mContext.sendBroadcast(it);

                getActivity().finish();

                return true;
            }
        }
        return false;
    }

    @Override
    protected String statisticalPageCode() {
        // No page code is given for this screen; only the name below varies by mode.
        return null;
    }

    @Override
    protected String statisticalPageName() {
        if (mode == 0) {
            return "APP_设置昵称页";
        } else {
            return "APP_更新个人信息";
        }
    }

    private void initTitleView() {
        titleView = new TitleView(getView());
        // The title text follows mode, matching the statistics page name.
        if (mode == 0) {
            titleView.setTitleText("设置昵称");
        } else {
            titleView.setTitleText("修改昵称");
        }
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }
}
