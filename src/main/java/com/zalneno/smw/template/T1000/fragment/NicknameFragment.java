/*
 * Runs the last registration step, where the user sets a nickname and an optional avatar, and then
 * registers, logs in and loads the new account before closing the host activity. The save click
 * validates the nickname and calls submitRegister. Its server callbacks post numbered messages to
 * handler, which chains the steps by what-code: 1 logs in, 6 loads user details and 8 finishes,
 * while 3, 4 and 10 report failures. The avatar goes from the picker dialog to a camera or gallery
 * activity, then to a crop activity and onActivityResult. That result is kept on the hosting
 * LoginActivity, and a JPEG Base64 copy is kept in mBase64Value. Account name, password and
 * verification code are read from AppContext fields.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.UserRegistRequest;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SHA1;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.widget.ClearEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class NicknameFragment extends BaseFragment implements View.OnClickListener {
	private LayoutInflater inflater;

	private LinearLayout rootView;

	private boolean isPhoneRegist = false;//是否手机注册
	private ClearEditText nicknameEdit;
	private Button saveButton;

	public CircleImageView avatarView;//头像
	private UpdateUserAvatar avatarDialog;//头像选择窗口

	private Bitmap mCurrentCustomIcon;

	private String mBase64Value;

	private Dialog mSubmitDialog;//等待框
	/**
	 * Request codes for the camera, gallery and crop activities; they are final ints with constant
	 * initialisers, which lets onActivityResult use them as switch case labels.
	 */
	private final int mModeCapture = 0;
	private final int mModePick = 1;
	private final int mModeCrop = 2;
	private Uri mCaptureUri;
	private File fileCapture;
	private String mLoginToken;

	private ProgressDialog pd;


	/**
	 * Server callbacks only post messages here, so the UI work runs on the looper of the thread
	 * that built the fragment; if the fragment has lost its activity, the waiting dialog is
	 * dismissed and the message is dropped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				if (mSubmitDialog != null) {
					mSubmitDialog.dismiss();
				}
				return;
			}
			switch (msg.what) {
				case 1:
					loginAndRegister();
					break;
				// Device info is uploaded only while the preference flag is still empty; the login
				// broadcast is sent either way.
				case 2:
					//手机注册后设备信息只进行一次更新
					if (SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO").isEmpty()) {
						uploadDeviceInfo();
					}
					sendLoginBroadcast();
					break;
				case 3:
					if (mSubmitDialog != null) {
						mSubmitDialog.dismiss();
					}
					DialogUtil.toast(mContext, "注册失败 ");
					break;
				case 4:
					if (mSubmitDialog != null) {
						mSubmitDialog.dismiss();
					}
					DialogUtil.toast(mContext, "登录失败 ");
					break;
				// Reached after login whether or not the points call succeeded; the login token
				// saved in loginAndRegister is passed on to load details.
				case 6:
					DialogUtil.toast(getActivity(), "注册成功 ");
					loadUserDetail(mLoginToken);
					break;
				// End of the success path: the statistics event uses the same page code as
				// statisticalPageCode, and the host activity is closed after the broadcast.
				case 8:
					if (mSubmitDialog != null) {
						mSubmitDialog.dismiss();
					}
					DcStatisticalUtil.OnEvent(getActivity(), "m0502", "注册", "regsuccess");

					sendLoginBroadcast();

					getActivity().finish();

					break;
				// A detail-loading failure still refreshes the cached user model and closes the
				// activity, since the account was already registered and logged in.
				case 10:
					UserModelHolder.getInstance().refreshUserModel(mContext);
					DialogUtil.imgtoast(mContext, "获取用户信息失败", (String) msg.obj);
					getActivity().finish();
					break;
			}
		}
	};

	private void sendLoginBroadcast() {
		// Sent with no extras, so receivers can only react to the action name.
		Intent intent = new Intent("user_login_success");
		mContext.sendBroadcast(intent);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		isPhoneRegist = SpUtils.getBooleanToSp(mContext, "isPhoneRegist", false);
		rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("nickname_fragment"), container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 当选择的时候，会是onresume，再次获得初始化
		 * 
		 */
		if (((LoginActivity)getActivity()).getmRegistAvatar() != null) {
			// The avatar is held by the hosting LoginActivity, so every resume reads it back,
			// redisplays it and rebuilds the Base64 copy; the casts require the host to be
			// LoginActivity.
			mCurrentCustomIcon = ((LoginActivity)getActivity()).getmRegistAvatar();
			avatarView.setImageBitmap(mCurrentCustomIcon);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mCurrentCustomIcon.compress(Bitmap.CompressFormat.JPEG, 75, baos );
			mBase64Value = encodeToBase64( baos.toByteArray() );
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the avatar kept on the activity as well, so a later instance of this fragment
		// starts without it.
		mCurrentCustomIcon = null;
		((LoginActivity)getActivity()).setmRegistAvatar(mCurrentCustomIcon);
	}

	@Override
	protected void findView() {
		nicknameEdit = (ClearEditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etNickName"));
		avatarView = (CircleImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("rivHeadPhoto"));

		saveButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnSave"));

		initTitleView();
	}

	@Override
	protected void setListener() {

		saveButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);


		nicknameEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click except one on the nickname field itself.
		if(v != nicknameEdit){
			UIUtil.hideSoftInput(mContext,nicknameEdit);
		}

		if (v == titleView.getBtnBack()) {
			UIUtil.hideSoftInput(mContext,nicknameEdit);
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v == saveButton) {
			/**
			 * 点击保存按钮，开始调用接口
			 */
			Log.i("Nicker", "prepare");
			String nickname = nicknameEdit.getText().toString().trim();

			/**
			 * 未填写时使用默认昵称
			 */
			if (TextUtils.isEmpty(nickname)) {
				// An empty nickname is replaced by a fixed default and written back to the field,
				// so the user sees what will be submitted.
				nickname = "市民";
				nicknameEdit.setText(nickname);
			}

			if (TextUtils.isEmpty(nickname)) {
				DialogUtil.toast(mContext, "请填写昵称");
				return;
			}

			// Width is counted by getNicknameWidth, not by character count, so one Chinese
			// character counts as two.
			if(getNicknameWidth(nickname) < 2 || getNicknameWidth(nickname) > 30){
				DialogUtil.toast(mContext,"昵称格式为2-30位字符");
				return;
			}

			if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}

			UIUtil.hideSoftInput(getActivity(),nicknameEdit);

			// submitRegister checks the nickname again after stripping emoji, because filtering
			// can shrink a name that passed here below the minimum width.
			submitRegister();


		} else if (v == avatarView) {

			if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			if (avatarDialog == null) {
				avatarDialog = new UpdateUserAvatar(mContext, this);
			}
			// The picker is built once and reused; its buttons report back through this same
			// onClick, which is why the later branches compare against its fields.
			avatarDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

		} else if (avatarDialog != null && v == avatarDialog.capture_pic_bt) {
			if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			try {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String name = FileUtil.getImageName(AppContext.appContext.registName, FileUtil.INDEX_LARGE);
				// The photo is written to a file on external storage named from the registration
				// account; mCaptureUri is kept because the camera result carries no data and the
				// capture branch of onActivityResult crops from this URI.
				fileCapture = new File(Environment.getExternalStorageDirectory(), name);
				mCaptureUri = Uri.fromFile(fileCapture);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
				startActivityForResult(cameraIntent, mModeCapture);

				if (avatarDialog != null && avatarDialog.isShowing()) {
					avatarDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.toast(mContext, "无法打开相机");
			}
		} else if (avatarDialog != null && v == avatarDialog.select_pic_bt) {
			if (!((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			try {
				// Lets any app that can open images return one; the chosen URI comes back as
				// data.getData() in onActivityResult.
				Intent getImageByCamera = new Intent("android.intent.action.GET_CONTENT");
				getImageByCamera.addCategory(Intent.CATEGORY_OPENABLE);
				getImageByCamera.setType("image/*");
				startActivityForResult(getImageByCamera, mModePick);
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
		}
	}

	/**
	 * 用注册账号和密码登录
	 *
	 */
	public void loginAndRegister() {

		String userName = AppContext.appContext.registName;
		String password = SHA1.getDigestOfString(AppContext.appContext.registPsw.getBytes());

		// The password is hashed the same way as in submitRegister, so the login matches the
		// credentials just registered.
		UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName, password, "", new UserProxy.VertifyLoginCallback() {

			@Override
			public void onSuccess(String token) {
				mLoginToken = token;
				// Both callbacks post message 6, so a failure to consume points never blocks
				// loading the user's details.
				PointProxy2.getInstance(mContext).consumePoints("PT00000000001002", new PointProxy2.PointsCallback() {

					@Override
					public void onSuccess(String message) {
						handler.obtainMessage(6, message).sendToTarget();
					}

					@Override
					public void onError(String errorCode, String message) {
						handler.sendEmptyMessage(6);
					}
				});
			}

			@Override
			public void onFailed(String errorCode) {
				handler.obtainMessage(4).sendToTarget();
			}
		});

	}

	/**
	 * 当用户登录成功，请加载用户的详细信息
	 * 
	 */
	private final void loadUserDetail(String mLoginToken) {
		// Success posts 8 to finish the flow; failure posts 10, which still closes the activity.
		UserProxy.getInstance(mContext).getUserDetailInfo(new UserProxy.UserOperationCallback() {

			@Override
			public void onSuccess(){
				String siteId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
				handler.sendEmptyMessage(8);

			}

			@Override
			public void onFailed(int code) {
				handler.obtainMessage(10).sendToTarget();
			}
		});

	}

	/**
	 * Sums a display width: 2 for each character in the CJK range U+4E00 to U+9FA5 and 1 for
	 * anything else. For example, two Chinese characters followed by "ab" give 2+2+1+1 = 6, and a
	 * single "a" gives 1, below the minimum of 2.
	 */
	public static int getNicknameWidth(String value){
		int len = 0;
		for (int i = 0; i < value.length(); i++) {
			if (Character.toString(value.charAt(i)).matches("^[\u4E00-\u9FA5]{1}$")) {
				len += 2;
			} else {
				len += 1;
			}
		}
		return len;
	}

	public void submitRegister() {
		Log.i("Nicker", "toRegist");
		// Emoji are removed before validation, so the width checked here is that of the name
		// actually sent.
		String nickname = CommonUtil.filterEmoji(nicknameEdit.getText().toString().trim());
		int nicknameWidth = getNicknameWidth(nickname);
		if (TextUtils.isEmpty(nickname)) {
			DialogUtil.toast(mContext, "请填写昵称");
			return;
		}
		if (!(nicknameWidth >= 2 && nicknameWidth <= 30)) {
			DialogUtil.toast(mContext, "昵称格式为2-30位字符");
			return;
		}

		// The waiting dialog stays up until a handler message dismisses it, on either failure or
		// final success.
		mSubmitDialog = DialogUtil.showProgress(getActivity(), "提交中");

		// Strength is computed from the plain password before it is replaced by its SHA-1 digest
		// below.
		String pwdStrength = Integer.toString(CommonUtil.getPwdStrength(AppContext.appContext.registPsw));

		String password = SHA1.getDigestOfString(AppContext.appContext.registPsw.getBytes());


		String siteId = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_CODE);
		// With the default city configuration, the stored city code is replaced by a fixed site
		// id.
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.DEFAULT) {
			siteId = "100000";
		}
		// The account name, hashed password and the value 1 are stored before the request is sent,
		// so they stay in preferences even if registration fails.
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO01, AppContext.appContext.registName);
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO02, password);
		SpUtils.putValueToSp(mContext, CachConstants.USER_INFO03, 1);
		UserRegistRequest mRequest = new UserRegistRequest();
		mRequest.setNickName(nickname);
		mRequest.setPassword(password);
		mRequest.setPwdstrength(pwdStrength);
		mRequest.setLogin(AppContext.registUserName);
		mRequest.setCode(AppContext.appContext.vcode);
		mRequest.setMobilenum(AppContext.appContext.registName);
		mRequest.setSiteId(siteId);

		UserProxy.getInstance(mContext).UserRegist(mRequest, new UserProxy.VertifyRegistCallback() {

			@Override
			public void onSuccess(Object p) {
				Log.i("Nicker", "onSuccess");
				// Success only starts the login step; the waiting dialog remains until the chain
				// ends.
				handler.obtainMessage(1).sendToTarget();
			}

			@Override
			public void onFailed(String errorCode) {
				Log.i("Nicker", "onFailed: " + errorCode);
				handler.obtainMessage(3).sendToTarget();
			}
		});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Save is enabled only when the trimmed text is non-empty, so a name made only of
			// spaces leaves it disabled.
			if (nicknameEdit.getText().toString().trim().length() > 0) {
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
			// The clear icon follows the raw length, so it shows even for spaces only.
			nicknameEdit.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * encode to base64
	 *
	 */
	protected String encodeToBase64(byte[] binaryData) {
		if (binaryData == null)
			return null;
		// A null input gives null; Base64.DEFAULT wraps the output with line breaks.
		return Base64.encodeToString(binaryData, Base64.DEFAULT);
	}

	private void cropImage(Uri uri) {
		// 剪裁图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On KitKat and later, the content URI is first turned into a file path and handed to the
		// crop activity as a file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {		//4.4及以上先转换为文件路径
			String path = CommonUtil.getPath(mContext,uri);
			intent.setDataAndType(Uri.fromFile(new File(path)),"image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// Asks for a 320 by 320 square crop returned as a bitmap in the result extras under
		// "data", which the crop branch below reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, mModeCrop);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, leaving any earlier avatar in place.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		try {
			switch (requestCode) {
				case mModeCapture:
					// The camera returns no URI of its own, so the file URI chosen when the camera
					// was launched is cropped.
					cropImage(mCaptureUri);
					break;
				case mModePick:
					if (data != null) {
						cropImage(data.getData());
					}
					break;
				case mModeCrop:
					// Any exception here, including a missing data intent or bitmap, ends in the
					// failure toast below.
					Bundle extras = data.getExtras();

					if (extras != null) {
					/* new progress dialog */
						if (pd == null) {
							pd = new ProgressDialog(mContext);
							pd.setCanceledOnTouchOutside(false);
						}

						pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));


						mCurrentCustomIcon = (Bitmap) extras.getParcelable("data");
						// Bitmaps wider than 128 pixels are replaced by the ImageUtil result for
						// 128 and RGB_565 before being compressed to JPEG at quality 75.
						if (mCurrentCustomIcon.getWidth() > 128) {
							mCurrentCustomIcon = ImageUtil.scalerBitmapAndReleaseSource(mCurrentCustomIcon, 128, Bitmap.Config.RGB_565);
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						mCurrentCustomIcon.compress(Bitmap.CompressFormat.JPEG, 75, baos );
						avatarView.setImageBitmap(mCurrentCustomIcon);

						// Saving the bitmap on the activity is what lets onResume restore it.
						if(mCurrentCustomIcon != null){
							((LoginActivity)getActivity()).setmRegistAvatar(mCurrentCustomIcon);
						}
						mBase64Value = encodeToBase64( baos.toByteArray() );

					}
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.toast(mContext, "更新头像失败");
		}
	}

	// 接管返回键
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns true when back only closed the avatar picker, and false so the host handles back
		// otherwise.
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
			return true;
		}else {
			return false;
		}
	}

	//手机验证码登录后，上传用户设备信息
	private void uploadDeviceInfo() {

		UserModel activeAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		// With no active account, an empty user id is sent.
		String userID = activeAccount != null ? activeAccount.getmUserid() : "";

		String deviceID = CommonUtil.getDeviceID(mContext);
		String deviceType = CommonUtil.getSdkVersion(getActivity());
		final String deviceCategory = "1";//终端类别

		WifiManager wifiMan = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macId = wifiInf.getMacAddress();//获取MAC地址
		// The Wi-Fi MAC address is sent as the push id, and the fixed terminal category is "1".
		String pushId = macId;

		UserProxy.getInstance(getActivity()).uploadDeviceData(userID, deviceID, deviceCategory, pushId, deviceType);

	}

	private void initTitleView() {
		// getView() is non-null only after onCreateView has returned, so this must run after the
		// view is created.
		titleView = new TitleView(getView());
		titleView.setTitleText("完善信息");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
	}

	@Override
	protected String statisticalPageCode() {
		// This page code is also the event id logged in message 8.
		return "m0502";
	}

	@Override
	protected String statisticalPageName() {
		return "注册_完善信息";
	}
}
