/*
 * Shows the active account's avatar, nickname and sex, lets the user change each one, and offers
 * logout. onCreateView loads the active account and the temporary photo paths. findView binds the
 * views, fills them and builds the title bar, and setListener sends every tap to the single
 * onClick. An avatar change runs from the picker dialog to the camera (request 0) or the gallery
 * (request 1), then to the crop result (request 2), then refreshTicketAndUpload and
 * uploadUserAvatar, and ends in updateHandler message 1 or 2. Nickname and sex edits replace this
 * fragment in fragment_container and go on the back stack.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.PermissionUtils;
import com.zalneno.dfh_sdk.utils.PhotoUtils;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.UserSession;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.activity.UserInfoActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Implements OnClickListener so that one onClick serves the rows, the title back button and the
 * buttons of the avatar dialog, which receives this fragment as its listener.
 */
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

    private TextView nicknameView, sexView, logoutButton;
    private CircleImageView avatarView;
    private LinearLayout avatarLayout, nicknameLayout, sexLayout;
    private RelativeLayout rootView;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    /**
     * captureUri is set in takePhoto and read back in request 0. cropUri is set in request 0 or 1
     * and read again in request 2 to decode the cropped image, so the crop step must come before
     * that result.
     */
    private Uri captureUri, cropUri;
    private DisplayImageOptions displayOptions;
    /**
     * Both files are created only when an active account exists at view creation. Their names
     * carry the current time in milliseconds.
     */
    private File tempPhotoFile, cropTempFile;
    private UserModel currentUser;
    private UpdateUserAvatar avatarDialog;
    /**
     * Holds the bitmap being uploaded so the success message can show it directly.
     */
    private Bitmap avatarBitmap;
    private AccountsDbAdapter accountsDbAdapter;
    private OnPersonalStateChangedListener stateListener;
    /**
     * Consumed once by showUserInfo and reset there, so a later refill does not reopen the dialog.
     */
    private boolean openAvatarOnStart;
    private ImageView sexMoreIcon;

    /**
     * Framework re-instantiation goes through this constructor, which leaves openAvatarOnStart
     * false.
     */
    public PersonalInfoFragment() {

    }

    /**
     * @param openAvatarOnStart 打开后立即显示更新用户头像对话框
     */
    public PersonalInfoFragment(boolean openAvatarOnStart) {
        this.openAvatarOnStart = openAvatarOnStart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the default head drawable while loading, for an empty URL and on failure. Images
        // are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.inflater = inflater;
        rootView = (RelativeLayout) this.inflater.inflate(ResUtil.getResofR(mContext).getLayout("persional_info_activity"), null);
        accountsDbAdapter = AccountsDbAdapter.getInstance(mContext);
        // Read once here and refreshed only after a successful avatar upload. When it is null, the
        // fields are not filled and no avatar is loaded.
        currentUser = accountsDbAdapter.getActiveAccount();
        if (currentUser != null) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp" + System.currentTimeMillis() + ".jpg");
            cropTempFile = new File(Environment.getExternalStorageDirectory(), "crop_temp" + System.currentTimeMillis() + ".jpg");
        }
        return rootView;
    }

    @Override
    protected void findView() {
        avatarView = (CircleImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("rcivHead"));
        // The avatar is fetched only when an account is active.
        if (currentUser != null && !TextUtils.isEmpty(ServerUrls.getAvatarUrl() + currentUser.getmUserid() + ".jpg" + MyHomePageFragment.getPicTimeSuffix(getActivity()))) {
            loadUserHead(avatarView);
        }

        nicknameView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvNickName"));
        logoutButton = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("logout_button"));
        sexView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvSex"));
        avatarLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llHead"));
        nicknameLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llNickName"));
        sexLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llSex"));
        sexMoreIcon= (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("sex_more_ic"));
        showUserInfo();
        initTitleView();
    }

    /**
     * Builds the URL as avatar base URL + user id + ".jpg" + the suffix from getPicTimeSuffix.
     * ImageLoader then fetches it with the cache rules set in onCreateView.
     */
    private void loadUserHead(ImageView avatar) {
        String url = ServerUrls.getAvatarUrl() + currentUser.getmUserid() + ".jpg" + MyHomePageFragment.getPicTimeSuffix(getActivity());
        Log.i("Person", "showUserHead: url = " + url);
        ImageLoader.getInstance().displayImage(url, avatar, displayOptions, null);
    }

    @Override
    protected void setListener() {
        avatarLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * 填充用户数据
     */
    private void showUserInfo() {
        // Maps sex codes to labels: "1" or "01" gives the male label, "2" or "02" the female
        // label, and anything else the not-set label. For example, "02" fails the first test and
        // matches the second.
        if (currentUser != null) {
            if (currentUser.getmSex().equalsIgnoreCase("1") || currentUser.getmSex().equalsIgnoreCase("01")) {
                sexView.setText("男");
            } else if (currentUser.getmSex().equalsIgnoreCase("2") || currentUser.getmSex().equalsIgnoreCase("02")) {
                sexView.setText("女");
            } else {
                sexView.setText("未设置");
            }

            // Level is read fresh from the database. For the listed codes the arrow is hidden, and
            // onClick refuses sex changes for the same codes, so both lists must stay in step.
            String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
            if("0201".equals(level) || level.equals("0203") || level.equals("0204") || level.equals("0205") || level.equals("02") || level.equals("03")){
                sexMoreIcon.setVisibility(View.INVISIBLE);
            }

             /*设置昵称尾部样式，进行截取*/
            String nickName = currentUser.getmNickname();
            // A nickname over 11 characters keeps its first 10 and gains "...". A 12-character
            // name shows as 13 characters, while an 11-character name is shown whole.
            if (nickName.length() > 11) {
                nickName = nickName.substring(0, 10)+"...";
            }
            nicknameView.setText(nickName);
        }

        if (openAvatarOnStart) {
            // The flag is cleared before the click is simulated so the dialog opens only once. The
            // simulated click still goes through the network check.
            openAvatarOnStart = false;
            onClick(avatarLayout);
        }
    }



    /**
     * The listener gets onRefreshContent on back, onLogout on logout and onHeadChanged after a
     * successful upload. It may be null, and every call checks for that.
     */
    public void setStateListener(OnPersonalStateChangedListener listener) {
        this.stateListener = listener;
    }

    /**
     * 查询当前激活账户
     */
    public void loadActiveAccount() {
        AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
    }

    /**
     * Matches the tapped view by identity. The dialog's buttons are compared only when
     * avatarDialog exists, which guards against a null dialog before the first avatar tap.
     */
    @Override
    public void onClick(View v) {
        if (v == titleView.getBtnBack()) {
            // The listener is told to refresh before leaving. Inside UserInfoActivity the whole
            // activity is finished; otherwise popBack is called.
            if (stateListener != null) {
                stateListener.onRefreshContent();
            }
            if (getActivity() != null && getActivity() instanceof UserInfoActivity) {
                getActivity().finish();
            } else {
                popBack();
            }
        } else if (v == logoutButton) {
            ((BaseActivity) getActivity()).logout();
            UserSession.loggedIn = false;
            UserSession.setVirtualIdCardNo("");
            if (stateListener != null) {
                stateListener.onLogout();
            }
            popBack();

           loadActiveAccount();
        } else if (v == avatarLayout) {
            // Every editing action first checks AppContext's network flag; when offline it shows a
            // toast and stops.
            if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            }
            // A new dialog is built on each tap, with this fragment as its click listener so its
            // buttons come back to onClick.
            avatarDialog = new UpdateUserAvatar(mContext, this);
            avatarDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (avatarDialog != null && v == avatarDialog.capture_pic_bt) {
            if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            }
            // Uses permission request code 1, and the camera opens only after both permissions are
            // granted. The dialog is dismissed right after the request is made, whatever the
            // outcome.
            PermissionUtils.requestPermissions(mContext, 1,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            takePhoto();
                        }

                        @Override
                        public void onPermissionDenied() {
                            DialogUtil.toast(mContext, "未取得相机权限，相机功能无法正常使用！");
                        }
                    });
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (avatarDialog != null && v == avatarDialog.select_pic_bt) {
            if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                if (avatarDialog != null && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (avatarDialog != null && v == avatarDialog.close_update_avatar) {
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (v == nicknameLayout) {
            if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            }
            showUpdateNicknameFragment();
        } else if (v == sexLayout) {
            if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                return;
            }
            // Listed level codes get a toast saying the sex can't be changed; any other level
            // opens the gender page.
            String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
            if("0201".equals(level) || level.equals("0203") || level.equals("0204") || level.equals("0205") || level.equals("02") || level.equals("03")){
                DialogUtil.toast(mContext, "性别不能修改");
            }else{
               showChangeGenderFragment();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result of any request is ignored, so backing out of the camera,
        // gallery or crop changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: the photo is already at captureUri, and the crop writes to
            // cropTempFile. The trailing 2 matches the crop case below.
            case 0:
                try {
                    cropUri = Uri.fromFile(cropTempFile);
                    PhotoUtils.cropImageUri(getActivity(), captureUri, cropUri, 1, 1, 320, 320, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Gallery result: needs an SD card. The picked content URI is turned into a path by
            // PhotoUtils.getPath and parsed back into the crop source. Exceptions, such as from
            // missing data, are logged.
            case 1:
                try {
                    if (CommonUtil.hasSdcard()) {
                        cropUri = Uri.fromFile(cropTempFile);
                        Uri newUri = Uri.parse(PhotoUtils.getPath(mContext, data.getData()));
                        PhotoUtils.cropImageUri(getActivity(), newUri, cropUri, 1, 1, 320, 320, 2);
                    } else {
                        DialogUtil.toast(mContext, "设备没有SD卡!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Crop result: decodes the cropped file. A null bitmap ends here with no message;
            // otherwise the ticket is refreshed before uploading.
            case 2:
                Bitmap bitmap = null;
                try {
                    bitmap = PhotoUtils.getBitmapFromUri(cropUri, mContext);
                    if (bitmap != null) {
                        refreshTicketAndUpload(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * An empty stored ticket ends the flow with no progress dialog or toast. A successful refresh
     * uploads on the UI thread, since the upload shows a dialog and touches views.
     */
    private void refreshTicketAndUpload(final Bitmap bitmap) {
        String currentTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if (!currentTicket.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(currentTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i("Person", "onSucess");
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            uploadUserAvatar(bitmap);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    // Only error code "900902" is handled here; other string errors are ignored.
                    // If USER_INFO03 is 1, the saved credentials are used to log in again and then
                    // upload.
                    if (error.equalsIgnoreCase("900902")) {
                        if (SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03) == 1) {
                            String userName = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String passWord = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, passWord, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onSuccess(String access_Ticket) {
                                    uploadUserAvatar(bitmap);
                                }

                                @Override
                                public void onFailed(String error) {
                                    // If the re-login fails, the failure message is posted and the
                                    // login screen opens.
                                    updateHandler.sendEmptyMessage(2);
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            });

                        } else {
                            //状态重置为未激活状态
                            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            if (userModel != null) {
                                String id = userModel.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(id, false);
                            }
                            SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
                            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent2);
                        }
                    }
                }

                @Override
                public void onFailed(int error) {
                    // A numeric failure reports an upload failure through the handler.
                    updateHandler.sendEmptyMessage(2);
                }
            });
        }
    }


    /**
     * Must run before the camera result arrives, since request 0 reads captureUri. The camera
     * writes into tempPhotoFile.
     */
    private void takePhoto() {
        captureUri = Uri.fromFile(tempPhotoFile);
        PhotoUtils.takePicture(getActivity(), captureUri, 0);
    }


    /**
     * 处理头像上传结果
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //保存更新图片的时间
                    SpUtils.putValueToSp(mContext, CachConstants.CURRENT_PIC_TIME, Long.toString(System.currentTimeMillis()));
                    Log.i("Person", "MSG_UPDATE_AVATAR_SUCCESS");
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    // Reloads the account from the database and shows the uploaded bitmap, falling
                    // back to fetching the URL.
                    currentUser = accountsDbAdapter.getActiveAccount();
                    if (currentUser != null) {
                        if (avatarBitmap != null) {
                            avatarView.setImageBitmap(avatarBitmap);
                        } else {
                            loadUserHead(avatarView);
                        }
                    }

                    if (stateListener != null) {
                        stateListener.onHeadChanged();
                    }
                    DialogUtil.toast(mContext, "设置头像成功");

                    // When hosted in MainActivity, that activity also refreshes its own fragment
                    // data.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).refreshSelfFragmentData(true);
                    }

                    break;
                case 2:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "更新头像失败");
                    break;
            }

        }
    };

    /**
     * 更新用户头像
     */
    private void uploadUserAvatar(Bitmap bitmap) {
        Log.i("Person", "updateUserInof");
        // The progress dialog is created once and reused for later uploads, and touches outside it
        // don't cancel it.
        if (null == progressDialog) {
            Log.i("Person", "Create dialog.");
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The custom layout is set after show() because ProgressDialog builds its own content on
        // first show, which would replace earlier content.
        progressDialog.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
        avatarBitmap = bitmap;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 75 in memory. Base64.DEFAULT then adds line breaks to the
        // encoded text.
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        String base64Photo = encodeToBase64(baos.toByteArray());
        final String currentTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        Log.i("Person", "Prepare to upload the image.");
        // Sends the user id, the Base64 photo and the stored ticket. Both outcomes go through
        // updateHandler rather than touching views from the callback.
        UserProxy.getInstance(mContext).updatePhotoByBase64(currentUser.getmUserid(), base64Photo, new UserProxy.UserOperationCallback() {

            @Override
            public void onSuccess() {
                Log.i("Person", "Upload image success.");
                updateHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int error) {
                Log.i("Person", "Upload image fail.");
                updateHandler.sendEmptyMessage(2);
            }
        }, currentTicket);
    }

    /**
     * 跳转修改昵称层
     */

    private void showUpdateNicknameFragment() {
        // Argument SET_OR_CHANGE_NICKNAME = 1 is passed to the nickname page. The transaction goes
        // on the back stack so back returns here, and commitAllowingStateLoss lets it commit even
        // after the state has been saved.
        UpdateNicknameFragment updateFragment = new UpdateNicknameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SET_OR_CHANGE_NICKNAME", 1);
        updateFragment.setArguments(bundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("updateNickFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updateFragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * 跳转修改性别层
     */
    private void showChangeGenderFragment() {
        // Same replace and back-stack pattern as the nickname page, with no arguments.
        ChangeGenderFragment changeGenderFragment = new ChangeGenderFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("changeGenderFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), changeGenderFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null input gives null; otherwise it returns the Base64 text with Base64.DEFAULT flags.
     */
    protected String encodeToBase64(byte[] input) {
        if (input == null) {
            return null;
        } else {
            return Base64.encodeToString(input, Base64.DEFAULT);
        }

    }

    @Override
    public boolean onkeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // On back, the listener is told to refresh even when only the dialog closes. An open
        // avatar dialog is dismissed and the key consumed; otherwise false lets the host handle
        // back.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            if (stateListener != null) {
                stateListener.onRefreshContent();
            }
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
                return true;
            }

        }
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

    private void initTitleView() {
        // Wraps getView(), which is non-null only after onCreateView has returned, so this must
        // run from findView after view creation. onClick recognises back by comparing against this
        // button.
        titleView = new TitleView(getView());
        titleView.setTitleText("个人信息");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    protected String statisticalPageCode() {
        return "m0511";
    }

    @Override
    protected String statisticalPageName() {
        return "个人账户";
    }
}
