/*
 * Collects a user's real name, ID card number and up to three card photos, checks them, and
 * submits them for real-name verification. A tap on a photo slot records the slot in currentSide
 * and opens a camera/gallery popup. The chosen image comes back through onActivityResult and
 * applyImage stores it in the slot's bitmap field. Submitting validates the input and refreshes
 * the access ticket, logging in again if needed, then sends the request. Every asynchronous
 * outcome is posted to handler as a numbered message, which runs the next step on the thread that
 * created it. The submit button's enabled state is recomputed from the agreement flag, the first
 * two photos and both text fields whenever any of them changes.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MultilTouchImageFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.idcard.IdCardValidator;
import com.zalneno.smw.template.T1000.widget.ClearEditText;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.z012.qujing.sc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Acts as the click listener for its own views and for the buttons of the photo-picker popup, so
 * onClick tells them apart by identity.
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = "RealNameFragment";


    View rootView;
    /**
     * currentSide is the slot that the next returned image is put into; onClick sets it just
     * before the picker popup opens, and applyImage reads it.
     */
    ImageView sideOne, sideTwo, sideThree, currentSide, closeOne, closeTwo, closeThree;
    Button commitButton;
    ClearEditText usernameEdit, passwordEdit;
    UpdateUserAvatar avatarDialog;
    /**
     * Set when a camera capture starts. onActivityResult case 0 loads the full image from this
     * file when the camera returns no thumbnail in the "data" extra.
     */
    File photoFile;
    Uri photoUri;

    ImageView agreementCheck;
    TextView linkText, agreementText;
    
    /**
     * The first two bitmaps are required to enable and pass submission, while the third is
     * optional; a null field means its slot shows its placeholder drawable.
     */
    Bitmap sideOneBitmap, sideTwoBitmap, sideThreeBitmap;
    /**
     * Natural pixel size of the real_name1 placeholder, read in onCreateView. It sets the slot
     * aspect ratio, the mismatch test in applyImage and the decode target size (three times the
     * width).
     */
    int imageWidth, imageHeight;
    /**
     * One shared params object sizes all three slots identically; setting it again after a bitmap
     * is shown keeps the view at slot size.
     */
    RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * Set by applyImage, which runs in onActivityResult before the following onResume. That
     * onResume then only updates the button and leaves the freshly set slot images alone.
     */
    boolean skipNextResume = false;
    TextView text3View;


    /**
     * onComplete is invoked from message 6, after a successful submission and user-detail reload.
     */
    public interface RealNameListener{
        void onComplete();
     }
    Dialog progressDialog;
    /**
     * Starts true to match the selected agreement icon set in findView; only toggleAgreement flips
     * it.
     */
    boolean agreed = true;

    /**
     * Created with the no-argument Handler constructor, so messages run on the creating thread's
     * Looper. Network callbacks post here rather than touching views directly. Codes: 3 submit, 4
     * and 5 failure, 6 success, 7 ID already verified, 8 server error, 9 and 10 final toasts.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s;
            switch (msg.what) {
                // Posted once the access ticket is refreshed or a silent re-login succeeded, so
                // the real submission runs only with a fresh ticket.
                case 3:
                    submitRealName();
                    break;
                // Both codes close the progress dialog, but only 4 shows the failure toast; 5 is
                // posted when the login screen has been opened instead.
                case 4:
                case 5:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (msg.what == 4) {
                        DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    }
                    break;
                // Success path: broadcasts the status change, asks for points, refreshes the home
                // page if one was given, and notifies the listener.
                case 6:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    sendStatusBroadcast();

                    SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
                    SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);

                    // The points result is re-posted as message 9 (carrying the points) or 10.
                    // Either one shows the final toast and leaves the page, so the page closes
                    // whether or not points were granted.
                    PointProxy2.getInstance(mContext).claimPoints("PT00000000001006", new PointProxy2.SignInCallback() {
                        @Override
                        public void onSignIn(int points, int continuous_count) {
                            handler.obtainMessage(9, points).sendToTarget();
                        }

                        @Override
                        public void onError(String s, String s1) {
                            handler.sendEmptyMessage(10);
                        }
                    });


                    // homePageFragment is only assigned by the deprecated constructor; otherwise
                    // this step is skipped.
                    if (homePageFragment != null) {
                        homePageFragment.loadActiveUser();
                    }
                    // 回调更新页面
                    if (null != listener){
                        listener.onComplete();
                    }

                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "此身份证号已被实名认证过，请选择其他身份证。");
                    break;
                // Maps a server error code to a user-facing message. For example, obj "004002"
                // yields the "front photo empty" text.
                case 8:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // the message carries no error code when fetching user details failed
                    s = msg.obj == null ? "" : (String) msg.obj;

                    // Default text, kept for any code not listed below and for the empty string
                    // from a detail-reload failure.
                    String text = "提交失败，请稍后重新提交";
                    if (s.equals("001001")) {
                        text = "提交失败";
                    } else if (s.equals("004001")) {
                        text = "用户姓名为空";
                    } else if (s.equals("004002")) {
                        text = "用户正面照片为空";
                    } else if (s.equals("004003")) {
                        text = "用户反面照片为空";
                    } else if (s.equals("004004")) {
                        text = "用户申请站点ID为空";
                    } else if (s.equals("999999")) {
                        text = "请求过程中产生未知异常";
                    } else if (s.equals("001024")) {
                        text = "用户身份证号为空";
                    }
                    DialogUtil.toast(mContext, text);
                    break;
                case 9:
                    // obj is the points count posted from onSignIn.
                    DialogUtil.toast(mContext, msg.obj.toString() + "积分\n实名审核已提交，请耐心等待1-3个工作日。");
                    // goBack ignores its argument and always pops this fragment.
                    goBack(true);
                    break;
                case 10:
                    DialogUtil.toast(mContext, "实名审核已提交，请耐心等待1-3个工作日。");
                    goBack(true);
                    break;
            }

        }

    };
    MyHomePageFragment homePageFragment;
    String argument;
    private RealNameListener listener;

    public RealNameFragment() {
    }

    /*刷新主页Fragment*/
    @Deprecated
    public RealNameFragment(MyHomePageFragment myHomePageFragment){
        // Keeps a home page reference so message 6 can reload its active user.
        this.homePageFragment = myHomePageFragment;
    }

    public RealNameFragment(String argument){
        this.argument = argument;
    }

    /**
     * Sizes the three photo slots from the screen width. For example, a 1080 px wide display gives
     * size = (int)(1080 * 0.8 / 3) = 288. With a 240x150 placeholder, scale = 1.2 and h = 180, so
     * each slot is 288x180 with 3 dp right and top margins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("realname_fragment"), container, false);

        // get image info
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; it only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable("real_name1"), options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        // set scale factor based on width
        int size = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8 / 3);
        float scale = (float) size / imageWidth;
        int h = (int) (imageHeight * scale);
        imageLayoutParams = new RelativeLayout.LayoutParams(size, h);
        imageLayoutParams.rightMargin = UIUtil.dip2px(mContext, 3);
        imageLayoutParams.topMargin = UIUtil.dip2px(mContext, 3);

        return rootView;
    }

    /**
     * Looks up every view by resource name through ResUtil. The agreement icon starts selected to
     * match agreed = true.
     */
    @Override
    protected void findView() {
        // image views
        sideOne = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_side_one"));
        sideTwo = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_side_two"));
        sideThree = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_side_three"));
        closeOne = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_close1"));
        closeTwo = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_close2"));
        closeThree = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_close3"));

        commitButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_commit"));
        usernameEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_username"));
        passwordEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_password"));
        text3View = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text3"));

        agreementCheck = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
        agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        linkText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
        linkText.setText(CityConfig.getProtocoalHeadName() + "实名认证服务协议");

        agreementText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
        agreementText.setClickable(false);

        initTitleBar();
    }


    /**
     * Builds the title bar from getView(), which is non-null only after onCreateView has returned.
     */
    private void initTitleBar() {
        titleView = new TitleView(getView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("实名认证");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setBackgroundResource(R.drawable.btn_close_selector);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button first dismisses an open picker popup and stays on the page;
                // only a second press hides the keyboard and leaves.
                if ((avatarDialog != null) && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                    return;
                }
                // hide soft if it's active
                UIUtil.hideSoftInput(mContext, passwordEdit);
                UIUtil.hideSoftInput(mContext, usernameEdit);
                goBack(false);
            }
        });
    }

    /**
     * Recomputes the submit button on every resume, even when the repaint below is skipped. The
     * repaint then shows each stored bitmap with its close icon, or the placeholder, so the slots
     * are restored when the view comes back, for example after the image viewer is popped.
     */
    @Override
    public void onResume() {
        super.onResume();
        setSubmitEnabled(agreed && (sideOneBitmap != null) && (sideTwoBitmap != null)
                && (usernameEdit.getText().length() > 0)
                && (passwordEdit.getText().length() > 0));

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (sideOneBitmap != null) {
            sideOne.setImageBitmap(sideOneBitmap);
            showCloseButton(1);
        } else {
            sideOne.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name1"));
        }
        sideOne.setLayoutParams(imageLayoutParams);
        if (sideTwoBitmap != null) {
            sideTwo.setImageBitmap(sideTwoBitmap);
            showCloseButton(2);
        } else {
            sideTwo.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name2"));
        }
        sideTwo.setLayoutParams(imageLayoutParams);
        if (sideThreeBitmap != null) {
            sideThree.setImageBitmap(sideThreeBitmap);
            showCloseButton(3);
        } else {
            sideThree.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name3"));
        }
        sideThree.setLayoutParams(imageLayoutParams);
        if (agreed) {
            agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        } else {
            agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
        }
        agreementText.setClickable(false);

        // Removes any click handlers from the three caption texts.
        rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text1")).setOnClickListener(null);
        rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text2")).setOnClickListener(null);
        rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_text3")).setOnClickListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setListener() {
        sideOne.setOnClickListener(this);
        sideTwo.setOnClickListener(this);
        sideThree.setOnClickListener(this);
        closeOne.setOnClickListener(this);
        closeTwo.setOnClickListener(this);
        closeThree.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        agreementCheck.setOnClickListener(this);
        linkText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    /**
     * keyCode 4 is the back key. Returns true only when the back press was used to close the
     * picker popup; otherwise it returns false and the caller handles back.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            // hide soft if it's active
            UIUtil.hideSoftInput(mContext, passwordEdit);
            UIUtil.hideSoftInput(mContext, usernameEdit);
            if ((avatarDialog != null) && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Both watchers apply the same enable rule: both required photos, non-empty name and ID, and
     * agreement accepted. Editing either field re-evaluates the submit button.
     */
    TextWatcher usernameWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            usernameEdit.setClearIconVisible(s.length() > 0);
            boolean b = (sideOneBitmap != null) && (sideTwoBitmap != null)
                    && (usernameEdit.getText().length() > 0)
                    && (passwordEdit.getText().length() > 0);
            b = b & agreed;
            setSubmitEnabled(b);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            passwordEdit.setClearIconVisible(s.length() > 0);
            boolean b = (sideOneBitmap != null) && (sideTwoBitmap != null)
                    && (usernameEdit.getText().length() > 0)
                    && (passwordEdit.getText().length() > 0);
            b = b & agreed;
            setSubmitEnabled(b);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Sets the button from the state being switched to, before flipping agreed. For example, with
     * agreed true the icon turns unselected, the button is disabled and agreed becomes false. From
     * false, the button follows the photo and field checks, and agreed becomes true.
     */
    private void toggleAgreement() {
        if (agreed) {
            agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled((sideOneBitmap != null) && (sideTwoBitmap != null)
                    && (usernameEdit.getText().length() > 0)
                    && (passwordEdit.getText().length() > 0));
            agreementCheck.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
        }
        agreed = !agreed;
    }

    private void setSubmitEnabled(boolean enabled) {
        if (enabled == false) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * The popup receives this fragment as its click listener, so its capture, select and close
     * buttons arrive in onClick below.
     */
    void showAvatarPicker() {
        avatarDialog = new UpdateUserAvatar(mContext, this);
        avatarDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Counts the present bitmaps to size the array, then fills it in slot order one, two, three.
     * It returns without opening anything when no slot holds a bitmap. index is passed to the
     * viewer as the starting picture.
     */
    void showImageViewer(int index) {
        FragmentTransaction transaction;
        int count = 0;
        if (sideOneBitmap != null) {
            count ++;
        }
        if (sideTwoBitmap != null) {
            count ++;
        }
        if (sideThreeBitmap != null) {
            count ++;
        }
        if (count == 0) {
            Log.i(TAG, "Inner Error!");
            return;
        }
        Bitmap[] pictures = new Bitmap[count];
        count = 0;
        if (sideOneBitmap != null) {
            pictures[count ++] = sideOneBitmap;
        }
        if (sideTwoBitmap != null) {
            pictures[count ++] = sideTwoBitmap;
        }
        if (sideThreeBitmap != null) {
            pictures[count ++] = sideThreeBitmap;
        }
        // The replace is added to the back stack so back returns to this form.
        // commitAllowingStateLoss lets the commit go through even after the activity's state was
        // saved.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // add this transaction to the back stack, so fragment change can be rollback.
        transaction.addToBackStack("MultiView");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new MultilTouchImageFragment(pictures, index));
        transaction.commitAllowingStateLoss();
    }

    /**
     * A visible close icon marks a slot that already holds an image, so tapping it opens the
     * viewer at that slot. Otherwise the tap selects the slot and opens the picker.
     */
    @Override
    public void onClick(View v) {
        if (v == sideOne) {
            if (closeOne.getVisibility() == View.VISIBLE) {
                showImageViewer(0);
            } else {
                currentSide = sideOne;
                showAvatarPicker();
            }
        } else if (v == sideTwo) {
            if (closeTwo.getVisibility() == View.VISIBLE) {
                showImageViewer(1);
            } else {
                currentSide = sideTwo;
                showAvatarPicker();
            }
        } else if (v == sideThree) {
            if (closeThree.getVisibility() == View.VISIBLE) {
                showImageViewer(2);
            } else {
                currentSide = sideThree;
                showAvatarPicker();
            }
        } else if (v == closeOne) {
            clearImage(1);
        } else if (v == closeTwo) {
            clearImage(2);
        } else if (v == closeThree) {
            clearImage(3);
        } else if (v == commitButton) {
            String username = usernameEdit.getText().toString();
            // The lower-cased ID is used only for the checks here; submitRealName reads the field
            // text again as typed.
            String idcard = passwordEdit.getText().toString().toLowerCase();
            if (TextUtils.isEmpty(username)) {
                DialogUtil.toast(mContext, "请输入您的真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idcard)) {
                DialogUtil.toast(mContext, "请输入您的身份证号码");
                return;
            }
            // The validator reports success with the string "YES"; any other value counts as
            // invalid.
            if (!IdCardValidator.validate(idcard).equals("YES")) {
                DialogUtil.toast(mContext, "身份证号格式不正确");
                return;
            }
            // True when either required photo is missing, which blocks submission.
            boolean uploadSuc = (sideOneBitmap == null) || (sideTwoBitmap == null);
            if (uploadSuc) {
                DialogUtil.toast(mContext, "请上传您的身份证正/反面照片");
                return;
            }
            // The progress dialog is closed later by handler messages 4 through 8, or by
            // onActivityResult when returning from the login screen.
            progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
            refreshAccessTicket();
        }  else if ((avatarDialog != null) && (v == avatarDialog.capture_pic_bt)) { // take photo with camera
            try {
                // use standard intent to capture an image
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Gives the camera a timestamp-named file in external storage as EXTRA_OUTPUT, so
                // the full-size image is written there. Request code 0 brings the result back to
                // onActivityResult.
                photoFile = new File(Environment.getExternalStorageDirectory(),
                        "dfh_" + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(captureIntent, 0);

                if ((avatarDialog != null) && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
            } catch (Exception e) {
                DialogUtil.toast(mContext, "无法打开相机");
            }
        } else if ((avatarDialog != null) && (v == avatarDialog.select_pic_bt)) { // select photo from library
            try {
                // Opens a picker for any openable image under request code 1. Failures to start it
                // are ignored silently.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                if ((avatarDialog != null) && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
            } catch (Exception e) {
            }
        } else if ((avatarDialog != null) && (v == avatarDialog.close_update_avatar)) {
            if ((avatarDialog != null) && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (v == agreementCheck){
            toggleAgreement();
        } else if (v == linkText){
            openAgreement();
        }
    }

    /**
     * Always pops this fragment; popOne does not change the behaviour.
     */
    void goBack(boolean popOne) {
        popBack();
    }

    void openAgreement(){
        // Pushes the agreement page on top of this form.
        pushFragment(new AgreementFragment(false));
    }

    /**
     * Refreshes the stored access ticket before submitting, and every outcome becomes a handler
     * message. Success posts 3. With no stored ticket, nothing is requested and 4 is posted.
     */
    private void refreshAccessTicket(){

        String access_ticket = SpUtils.getStringToSp(getActivity(),
                CachConstants.CURRENT_ACCESS_TICKET);
        // When no ticket is stored, nothing is requested and message 4 is posted.
        if(!access_ticket.isEmpty()){
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(
                    access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {

                        @Override
                        public void onSuccess(String ticket) {
                            handler.obtainMessage(3).sendToTarget();

                        }

                        @Override
                        public void onFailed(int errorCode) {
                            handler.obtainMessage(4).sendToTarget();
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            // Only error code "900902" leads to a new login; every other string
                            // error posts 4. If USER_INFO03 is 1, the stored USER_INFO01 and
                            // USER_INFO02 values are sent as username and password for a silent
                            // login. Otherwise the user is sent to the login screen.
                            if (errorCode.equalsIgnoreCase("900902")) {
                                if (SpUtils.getIntToSp(getActivity(),
                                        CachConstants.USER_INFO03) == 1) {
                                    String username = SpUtils.getStringToSp(
                                            getActivity(), CachConstants.USER_INFO01);
                                    String password = SpUtils.getStringToSp(
                                            getActivity(), CachConstants.USER_INFO02);
                                    UserProxy.VertifyLoginCallback vertifyLoginCallback = new UserProxy.VertifyLoginCallback() {
                                        @Override
                                        public void onSuccess(String access_ticket) {
                                            handler.obtainMessage(3).sendToTarget();
                                        }
                                        @Override
                                        public void onFailed(String errorMsg) {
                                            handler.obtainMessage(4).sendToTarget();
                                        }

                                    };
                                    String phone = "";
                                    UserProxy.getInstance(getActivity())
                                            .vertifyUserLoginInfo(username, password, phone,
                                                    vertifyLoginCallback);
                                } else {
                                    // Marks the active local account inactive and drops the stored
                                    // ticket before the login screen opens. Its result returns
                                    // under request code 3.
                                    UserModel currentUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                    if (currentUser != null) {
                                        String idString = currentUser.getmUserid();
                                        // 修改当前用户的登入状态为失效
                                        AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(idString, false);
                                    }
                                    SpUtils.remove(getActivity(),
                                            CachConstants.CURRENT_ACCESS_TICKET);
                                    Intent intent = new Intent(getActivity(),
                                            LoginActivity.class);
                                    intent.putExtra("CLOSE_REALNAME", true);
                                    startActivityForResult(intent, 3);
                                    // Message 5 closes the progress dialog without a toast, since
                                    // the login screen takes over.
                                    handler.sendEmptyMessage(5);
                                }
                            } else {
                                handler.obtainMessage(4).sendToTarget();
                            }

                        }
                    });
        } else {
            handler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Compresses each present bitmap to JPEG at quality 100 and Base64-encodes it with
     * Base64.DEFAULT, which inserts line breaks. The request carries image1 as the front picture
     * and image2 as the back picture, with the ID text as typed.
     */
    private void submitRealName(){
        String username = usernameEdit.getText().toString();
        String idcard = passwordEdit.getText().toString();
        String image1 = null, image2 = null, image3 = null;
        if (sideOneBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sideOneBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            image1 = encodeBase64(bytes);
        }
        if (sideTwoBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sideTwoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            image2 = encodeBase64(bytes);
        }
        if (sideThreeBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            sideThreeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            image3 = encodeBase64(bytes);
        }
        VerifyRealNameRequest verifyRealNameRequest = new VerifyRealNameRequest();
        verifyRealNameRequest.setIdCardCode(idcard);
        verifyRealNameRequest.setName(username);
        verifyRealNameRequest.setFpicture(image1);
        verifyRealNameRequest.setBpicture(image2);

        // On success, user details are reloaded before success (6) is posted; a failed reload
        // posts 8 without a code. A verify failure with "001035" posts 7; any other failure posts
        // 8 carrying the code.
        UserProxy.getInstance(mContext).verifyRealName(verifyRealNameRequest,
                new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        UserProxy.getInstance(mContext).getUserDetailInfo(
                                new UserProxy.UserOperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        handler.obtainMessage(6).sendToTarget();

                                    }

                                    @Override
                                    public void onFailed(int i) {

                                        handler.obtainMessage(8).sendToTarget();

                                    }
                                });

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (errorMsg.equals("001035")) { // 身份证号已被认证
                            handler.obtainMessage(7).sendToTarget();
                        } else {
                            handler.obtainMessage(8, errorMsg).sendToTarget();
                        }
                    }

                });
    }

    private void sendStatusBroadcast() {
        // Announces the status change to any receivers registered for the "user_status_success"
        // action.
        Intent intent = new Intent("user_status_success");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is dismissed before the result check. Cancelling the login screen gives a
        // non-OK result, and the dialog must still close in that case.
        if ((requestCode == 3) && (progressDialog != null)) {
            progressDialog.dismiss();
        }
        // When it's failed to take or select an image, do nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            Bitmap tmpBitmap = null;

            // Request codes: 0 camera, 1 gallery, 2 bitmap in the extras, 3 return from login. Any
            // exception, such as null data, is swallowed and the image is not applied.
            switch (requestCode) {
                case 0:
                    // The camera may return a thumbnail in the "data" extra. Without one, the
                    // image is loaded from photoFile with three times the placeholder width as the
                    // target size.
                    if ((data != null) && data.hasExtra("data")) {
                        tmpBitmap = (Bitmap) data.getParcelableExtra("data");
                    }
                    if (tmpBitmap == null) {
                        tmpBitmap = ImageUtil.loadMipmap(photoFile.getAbsolutePath(), // try to load scaled image from SD card
                                imageWidth * 3);
                    }
                    applyImage(tmpBitmap);
                    break;
                case 1:
                    Log.i(TAG, "REQUEST_CODE_CHOOSE_LIB");
                    Uri uri = data.getData();
                    if (uri != null) {
                        tmpBitmap = ImageUtil.loadMipmap(mContext, uri, imageWidth * 3);
                        applyImage(tmpBitmap);
                    }
                    break;
                case 2:
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        Bitmap photoBmp = extras.getParcelable("data");
                        applyImage(photoBmp);
                    }
                    break;

                case 3: // close page after returning from login
                    goBack(false);
                    break;

            }
        } catch (Exception e) {
            // if any error, do nothing;
        }

    }

    /**
     * Shows the bitmap in currentSide and stores it in that slot's field. Any slot other than one
     * and two is treated as slot three. Layout params are reapplied when the bitmap's size differs
     * from the placeholder, so the view keeps the slot size. A null bitmap is only logged.
     */
    private void applyImage(Bitmap updateAvatar) {
        if (null == updateAvatar) {
            Log.e(TAG, "updateAvatar is null");
            return;
        }
        int imageWidth = this.imageWidth, imageHeight =  this.imageHeight;
        Log.i(TAG, "applyImage");
        currentSide.setImageBitmap(updateAvatar);
        if ((updateAvatar.getWidth()!= (int) imageWidth)
                || (updateAvatar.getHeight() != (int) imageHeight)){
            currentSide.setLayoutParams(imageLayoutParams);
        }
        if (currentSide == sideOne) {
            sideOneBitmap = updateAvatar;
            showCloseButton(1);
        } else if (currentSide == sideTwo) {
            sideTwoBitmap = updateAvatar;
            showCloseButton(2);
        } else {
            sideThreeBitmap = updateAvatar;
            showCloseButton(3);
        }
        skipNextResume = true;
    }

    /**
     * Besides showing the close icon, this marks the slot as filled for onClick and recomputes the
     * submit button. Any side other than 1 or 2 maps to slot three.
     */
    private void showCloseButton(int side) {
        switch (side) {
            case 1:
                closeOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                closeTwo.setVisibility(View.VISIBLE);
                break;
            default:
                closeThree.setVisibility(View.VISIBLE);
                break;
        }
        boolean b = (sideOneBitmap != null) && (sideTwoBitmap != null)
                && (usernameEdit.getText().length() > 0)
                && (passwordEdit.getText().length() > 0);
        b = b & agreed;
        setSubmitEnabled(b);
    }

    /**
     * Restores the placeholder and slot size, and hides the close icon so the next tap opens the
     * picker again. The bitmap's pixels are recycled before the field is cleared, and the submit
     * button is then recomputed.
     */
    private void clearImage(int side) {
        switch (side) {
            case 1:
                closeOne.setVisibility(View.INVISIBLE);
                sideOne.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name1"));
                sideOne.setLayoutParams(imageLayoutParams);
                sideOneBitmap.recycle();
                sideOneBitmap = null;
                break;
            case 2:
                closeTwo.setVisibility(View.INVISIBLE);
                sideTwo.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name2"));
                sideTwo.setLayoutParams(imageLayoutParams);
                sideTwoBitmap.recycle();
                sideTwoBitmap = null;
                break;
            default:
                closeThree.setVisibility(View.INVISIBLE);
                sideThree.setImageResource(ResUtil.getResofR(mContext).getDrawable("real_name3"));
                sideThree.setLayoutParams(imageLayoutParams);
                sideThreeBitmap.recycle();
                sideThreeBitmap = null;
                break;
        }
        setSubmitEnabled(agreed && (sideOneBitmap != null) && (sideTwoBitmap != null)
                && (usernameEdit.getText().length() > 0)
                && (passwordEdit.getText().length() > 0));
    }

    /**
     * Returns null for null input; otherwise it returns Base64.DEFAULT output with line breaks.
     */
    protected String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        } else {
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
    }

    /**
     * Fixed page code and page name returned to the base class's statistics hooks.
     */
    @Override
    protected String statisticalPageCode() {
        return "m051001";
    }

    @Override
    protected String statisticalPageName() {
        return "实名认证";
    }
}
