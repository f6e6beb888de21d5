/*
 * Builds and runs a form for publishing a question with a title, a description of at most 2000
 * characters, an area, an optional type and up to three photos. Tapping publish validates the
 * form, then renews the stored access ticket, uploads any photo still lacking a remote URL, makes
 * sure the city record has an app id and finally sends the question. Network callbacks report back
 * through the Handler field, which chains each step on its thread. PhotoManager keeps the three
 * PhotoSlot views filled from the front. The draft is written to the "voicepublic" preferences in
 * onDestroy and read back in findView.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.question.widget.BadgeView;
import com.zalneno.dfh_sdk.common.ui.question.widget.ItemPicker;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityArea;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionType;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.ViewUtil;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.widget.AgreementDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One instance is handed out by getInstance and recorded in the static instance field, which
 * resetForm uses to clear the visible form.
 */
public class T1001VoicePublicFragment extends BaseFragment implements View.OnClickListener {
	private static final int GRAY_COLOR = Color.parseColor("#999999");
	private static final int ACCENT_COLOR = Color.parseColor("#1eb6b7");

	/**
	 * Stays false, so whether the type field shows is decided at runtime:
	 * MESSAGE_HIDE_QUESTION_TYPE hides it when the city has no question types.
	 */
	private static final boolean questionTypeHidden = false;
	PhotoManager photoManager;
	public static final Pattern emojiPattern = Pattern.compile( "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", 66);
	Spinner areaSpinner;
	ArrayAdapter<String> areaAdapter;
	PopupWindow pickerPopup;
	String areaCode;

	/**
	 * Set true in onCreateView and false in onDestroy.
	 */
	static boolean visible;
	/**
	 * Cleared in onDestroy, so resetForm only touches the form while this fragment is alive.
	 */
	static T1001VoicePublicFragment instance;
	/**
	 * Once true, onCreateView reuses rootView and findView returns at once, so views, listeners'
	 * targets and PhotoManager are built only once per fragment.
	 */
	boolean viewCreated;
	String questionContent;
	private Dialog progressDialog;
	private DisplayImageOptions displayOptions;
	View rootView;
	EditText titleEdit;
	EditText descriptionEdit;
	TextView countText;
	TextView locationText;
	TextView typeText;
	ImageView captureButton;
	View  imageContainer;
	LinearLayout locationLayout;
	FrameLayout photoContainer;
	Button publishButton;
	CheckBox agreementCheck;
	CheckBox publicCheck;
	CheckBox phoneCheck;
	TextView agreementLink;
	TextView warningText;
	UpdateUserAvatar avatarDialog;
	File captureFile;
	Uri captureUri;

	/**
	 * These defaults equal what the checkbox listeners write for a checked box; both flags are
	 * sent as strings to publishQuestionOfVoice.
	 */
	String publicFlag = "0";
	String phoneFlag = "1";
	private Dialog extraDialog = null;


	/**
	 * Filled by loadCities; publishQuestion searches it to turn the selected area name into an
	 * area code.
	 */
	List<CityArea> cityAreas = null;

	private boolean clearOnRetrieve = true;

	boolean canRefresh = true;

	/**
	 * Pixel sizes read from drawable bounds in onCreateView: the icon size sets the badge margin
	 * and three times bgWidth is the size argument passed when decoding picked photos.
	 */
	int iconWidth;
	int iconHeight;
	int bgWidth;
	int bgHeight;

	/**
	 * Index 0 holds the area picker, index 1 the question type picker.
	 */
	PickerState[] pickerStates = new PickerState[2];
	/**
	 * Always true here; every SharedPreferences read or write of the draft checks it first.
	 */
	private static final boolean storageEnabled;
	static {
		storageEnabled = true;
	}

	/**
	 * Fills both picker states so later code can index them without null checks.
	 */
	private T1001VoicePublicFragment() {
		pickerStates[0] = new PickerState();
		pickerStates[1] = new PickerState();
	}

	/**
	 * Each call makes a fresh fragment and replaces the static instance with it.
	 */
	public static T1001VoicePublicFragment getInstance(){
		instance = new T1001VoicePublicFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		visible = true;
		if( !viewCreated ) {
			Log.i(LOG_TAG, "onCreateView");
			// Only restoreData's ImageLoader calls use these options: the default head drawable
			// shows while loading, on an empty URI or on failure. Bitmaps are cached in memory
			// only, and RGB_565 takes 2 bytes per pixel instead of 4.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
					.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
					.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head")).cacheInMemory(true).cacheOnDisk(false)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("t1001_voice_public_fragment"), container,
					false);

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// Only the dimensions are decoded, with no pixels allocated; the same options object
			// is reused, so the second decode overwrites outWidth and outHeight.
			decodeOptions.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable("t1001_icon_delete"),
					decodeOptions);
			iconWidth = decodeOptions.outWidth;
			iconHeight = decodeOptions.outHeight;

			BitmapFactory.decodeResource(getResources(),ResUtil.getResofR(mContext).getDrawable("t1001_add_image_bg2"),
					decodeOptions);
			bgWidth = decodeOptions.outWidth;
			bgHeight = decodeOptions.outHeight;
		} else {
			Log.i(LOG_TAG, "Retrive View!");
			// The kept rootView may still sit in its old container; adding a view that already has
			// a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if( parent != null ) {
				parent.removeView(rootView);
			}

			// clearOnRetrieve is false only after openImageViewer, so returning from the viewer
			// keeps the description and both picker selections. It is reset to true right after for the next return.
			if( clearOnRetrieve ) {
				// Clear editor contents.
				descriptionEdit.getText().clear();
				pickerStates[0].selected = null;
				pickerStates[1].selected = null;
			}
		}
		// Reset here so the keep-contents behaviour lasts for a single return from the image
		// viewer.
		clearOnRetrieve = true;
		// Both lists are refreshed on every view creation without opening a picker; a failure only
		// shows a toast.
		loadCities(false);
		loadQuestionTypes(false);
		return rootView;
	}

	@Override
	protected void findView() {
		// Runs once per fragment; a second pass would rebuild slots and overwrite the restored
		// draft.
		if( viewCreated ) {
			return;
		}

		publishButton = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnPublish"));
		agreementCheck = (CheckBox) rootView.findViewById(ResUtil.getResofR(mContext).getId("cbAgreement"));
		titleEdit = (EditText)rootView.findViewById(ResUtil.getResofR(mContext).getId("et_title"));
		descriptionEdit = (EditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("et_description"));
		countText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_number"));
		locationText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_current_location"));
		typeText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_question_type"));
		agreementLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvGoToAgreement"));
		warningText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvWarning"));
		captureButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_capature"));
		imageContainer = rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_container"));
		publicCheck =  (CheckBox) rootView.findViewById(ResUtil.getResofR(mContext).getId("ispublish"));
		phoneCheck = (CheckBox) rootView.findViewById(ResUtil.getResofR(mContext).getId("isphone"));
		locationLayout = (LinearLayout)rootView.findViewById(ResUtil.getResofR(mContext).getId("ll_location"));
		photoContainer = (FrameLayout)rootView.findViewById(ResUtil.getResofR(mContext).getId("fl_container"));
		areaSpinner = (Spinner) rootView.findViewById(ResUtil.getResofR(mContext).getId("spinner_area_choose"));
		
		LinearLayout publish_panel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("publish_panel"));
		
		ImageView iv_picture1 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture1"));
		ImageView iv_picture2 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture2"));
		ImageView iv_picture3 = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("iv_picture3"));
		
		// The span covers characters 1 to 4 (the end index 5 is exclusive), so four characters of
		// the label turn red.
		SpannableString ss = new SpannableString("对受理部门公开电话");
		ss.setSpan(new ForegroundColorSpan(Color.RED), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneCheck.setText(ss);
        
        descriptionEdit.setText("");
		
		titleEdit.setHint("请输入标题，限50字哦~");
		titleEdit.setText("");
		
		// The spinner gets one fixed entry and its selection listener does nothing, so the area
		// actually sent comes from the area picker.
		areaAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
		areaAdapter.add("北京");

		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter( areaAdapter );

		countText.setText("");
		countText.setTextColor(Color.RED);
		locationText.setText("所属区域");
		// select and showPlaceholder write into these views, so the binding must exist before
		// restoreData runs below.
		pickerStates[0].valueView = locationText;
		pickerStates[1].valueView = typeText;
		
		if( questionTypeHidden ) {
			typeText.setVisibility(TextView.GONE);
		}

		// getView returns the view only after onCreateView has returned, so findView has to run
		// after that.
		titleView = new TitleView(getView());
		titleView.setTitleText("问题发布");
		titleView.getBtnBack().setOnClickListener(this);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		
		// On the first run, three slots are made around the layout's image views, and resetViews
		// shows only the first one as the add-photo placeholder. Otherwise the existing slots are
		// moved onto the new views by bindSlot.
		if(photoManager == null) {
			photoManager = new PhotoManager();
			photoManager.addSlot(new PhotoSlot(iv_picture1));
			photoManager.addSlot(new PhotoSlot(iv_picture2));
			photoManager.addSlot(new PhotoSlot(iv_picture3));
			photoManager.placeholder = BitmapFactory.decodeResource(getResources(), ResUtil.getResofR(mContext).getDrawable("t1001_add_image_bg2"));
			photoManager.resetViews();
		} else {
			photoManager.bindSlot(0, iv_picture1);
			photoManager.bindSlot(1, iv_picture2);
			photoManager.bindSlot(2, iv_picture3);
		}

		// Must follow the picker and slot setup above, because it calls select or showPlaceholder
		// and fills slots with the restored bitmaps.
		restoreData();

		viewCreated = true;
	}

	/**
	 * When showPickerWhenReady is true, the area picker opens once labels arrive. All UI work is
	 * posted through handler so it runs on the thread that built the fragment.
	 */
	void loadCities(boolean showPickerWhenReady) {
		CityListCache.getCityList(CityConfig.getCityCode(), new CityListCache.CityListCallback() {
			@Override
			public void onResult(String[] labels) {
				if( labels == null || labels.length == 0 ) {
					handler.obtainMessage(MESSAGE_INFO, "没有获取到该城市的地区信息").sendToTarget();
				} else {
					pickerStates[0].labels = labels;
					// Fetched with the same city code as the labels, so area names map to the
					// codes publishQuestion needs.
					cityAreas = CityListCache.getCityAreas(CityConfig.getCityCode());
					if( showPickerWhenReady ) {
						handler.obtainMessage(MESSAGE_SHOW_PICKER, pickerStates[0]).sendToTarget();
					}
				}
			}
		});
	}

	void loadQuestionTypes(boolean showPickerWhenReady) {
		CityListCache.getQuestionList(CityConfig.getCityCode(), new CityListCache.QuestionTypeCallback() {
			@Override
			public void onResult(List<QuestionType> types) {
				// A null list only shows a toast. An empty list stores empty arrays and hides the
				// type field, which also drops the type check in the publish flow.
				if( types == null ) {
					handler.obtainMessage(MESSAGE_INFO, "没有获取到该城市的问题类型").sendToTarget();
				} else {
					// labels and ids are parallel arrays; getSelectedId relies on entry i of each
					// describing the same type.
					String[] labels = new String[types.size()];
					String[] ids = new String[types.size()];
					for (int i = 0; i < types.size(); i++) {
						labels[i] = types.get(i).eventName;
						ids[i] = types.get(i).id;
					}

					PickerState pickerState = pickerStates[1];
					pickerState.labels = labels;
					pickerState.ids = ids;

					if( types.isEmpty() ) {
						handler.sendEmptyMessage(MESSAGE_HIDE_QUESTION_TYPE);
					} else if( showPickerWhenReady ){
						handler.obtainMessage(MESSAGE_SHOW_PICKER, pickerState).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	protected void setListener() {
		publishButton.setOnClickListener(this);
		locationText.setOnClickListener(this);
		typeText.setOnClickListener(this);
		captureButton.setOnClickListener(this);
		imageContainer.setOnClickListener(this);
		agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// Publishing is possible only while the agreement box is checked; unchecking
				// disables the button and shows the warning.
				if(isCheck){
					publishButton.setEnabled(true);
					warningText.setVisibility(View.INVISIBLE);
				}else{
					publishButton.setEnabled(false);
					warningText.setVisibility(View.VISIBLE);
				}
				
			}
		});
		agreementLink.setOnClickListener(this);

		publicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				// The mapping is inverted between the two boxes: a checked public box gives "0", a
				// checked phone box gives "1".
				publicFlag = isCheck?"0":"1";	
			}
		});

		phoneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				phoneFlag = isCheck?"1":"0";	
			}
		});
		
		descriptionEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ) {
					// Focusing the description closes any open picker so the keyboard and popup
					// don't overlap.
					dismissPicker();
				}
			}
		});
		descriptionEdit.addTextChangedListener( new TextWatcher() {
			int remaining;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Worked in onTextChanged and shown in afterTextChanged, which runs after it for
				// the same edit. With 1960 characters typed, 40 is shown; with 1900, remaining is
				// 100 and the counter is blank.
				remaining = 2000 - descriptionEdit.getText().toString().length();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Do nothing.
			}
			@Override
			public void afterTextChanged(Editable s) {
				if( remaining <= 50 ) {
					countText.setText(Integer.toString(remaining));
				} else {
					countText.setText("");
				}
			}
		});
		
		descriptionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Focuses the description and toggles the keyboard so typing can start at once.
		descriptionEdit.requestFocus();
		UIUtil.showOrHideKeyboard(mContext, descriptionEdit);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws filled slots with their bitmaps and shows their delete badges after returning
		// from the camera or gallery.
		if( photoManager != null ) {
			if( !canRefresh ) {
			    canRefresh = true;
			}
			photoManager.refreshViews();
		}
		if( photoManager != null ) {
	        int photoCount = photoManager.count;
	    }
	}

	/**
	 * Not shown while a picker popup is open. The dialog is built with this fragment as listener,
	 * so its buttons arrive in onClick and are matched by field.
	 */
	private void showAvatarDialog() {
		if (pickerPopup != null && pickerPopup.isShowing()) {
			return;
		}

		avatarDialog = new UpdateUserAvatar(mContext,this);
		avatarDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		avatarDialog.setTextColor(Color.parseColor("#333333"));
	}

	@Override
	public void onClick(View v) {
		if (v == publishButton) {
			// Repeated quick taps are dropped so one form is not submitted twice.
			if( ViewUtil.isFastClick() ) {
				return;
			}
			// Emoji are filtered before the length checks, so the 2000-character limit applies to
			// the filtered text.
			String description = CommonUtil.filterEmoji(descriptionEdit.getText().toString());
			Editable title = titleEdit.getText();
			if (title.toString().trim().length()<=0) {
				DialogUtil.toast(getActivity(), "标题不能为空");
				return;
			}
			
			if (title.length()<=0) {
				DialogUtil.toast(getActivity(), "标题不能为空");
				return;
			}
			if (description.length() == 0) {
				DialogUtil.toast(mContext, "问题内容不能为空");
				return ;
			}

			if (description.length() > 2000) {
				DialogUtil.toast(mContext, "您输入的文字太多啦，请删除一些吧");
				return ;
			}
			// Kept in a field because the text is sent later, at the end of the asynchronous
			// ticket, upload and app-id chain.
			questionContent = description;

			if( TextUtils.isEmpty(pickerStates[0].selected) ) {
				DialogUtil.toast(mContext, "为更好地解决您的问题，请选择所属区域");
				return;
			} else {
				Log.i("HciCloudOcrHelper", "location = " + pickerStates[0].selected);
			}

			// The type is required only while its field is visible; after
			// MESSAGE_HIDE_QUESTION_TYPE publishing goes on without it.
			if( !questionTypeHidden && typeText.getVisibility() != View.GONE ) {
				if (TextUtils.isEmpty(pickerStates[1].selected)) {
					DialogUtil.toast(mContext, "为更好地解决您的问题，请选择分类");
					return;
				}
				Log.i("HciCloudOcrHelper", "Question Type = " + pickerStates[1].selected);
			}

			// Without an active account, the login screen opens with not_clear_data set and
			// nothing is uploaded. With one, the progress dialog opens and stays until a handler
			// message dismisses it.
			UserModel account = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
			if( account == null ) {
				Intent intent = new Intent( mContext,LoginActivity.class);
				intent.putExtra("not_clear_data", true);
				startActivity(intent);
			} else {
				progressDialog = DialogUtil.showProgress(getActivity(), "提交中");
				refreshAccessTicket();
			}
		} else if (v == captureButton) {
			if (avatarDialog != null && avatarDialog.isShowing()) {
				return;
			}

			// All three slots are filled, so the add-photo dialog is not offered.
			if( photoManager.count == 3 ) {
				return;
			}

			canRefresh = false;
			UIUtil.hideSoftInput(mContext, descriptionEdit);
			UIUtil.hideSoftInput(mContext, titleEdit);
			showAvatarDialog();
		} else {
			if (avatarDialog != null && v == avatarDialog.capture_pic_bt) {
	            try {
	                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                // The camera writes to a timestamped file in the external storage root;
	                // onActivityResult reads it back through captureUri.
	                captureFile = new File(Environment.getExternalStorageDirectory(), "dfh_" + System.currentTimeMillis() + ".jpg");
	                captureUri = Uri.fromFile(captureFile);
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
	                canRefresh = false;
		            // Request code 0 marks the camera and 1 the gallery; onActivityResult switches
		            // on these values.
		            startActivityForResult(intent, 0);
	                dismissAvatarDialog();
	            } catch (Exception e) {
	                DialogUtil.toast(mContext, "无法打开相机");
	            }
			} else if (avatarDialog != null && v == avatarDialog.select_pic_bt) {
				try {
					Intent it = new Intent(Intent.ACTION_GET_CONTENT);
					it.addCategory(Intent.CATEGORY_OPENABLE);
					it.setType("image/*");
					startActivityForResult(it, 1);
					dismissAvatarDialog();
				} catch (Exception e) {
				}
			} else if (avatarDialog != null && v == avatarDialog.close_update_avatar) {
				dismissAvatarDialog();
			} else if (v == titleView.getBtnBack()) {
				// Back closes the photo dialog first, then the picker, and leaves the screen only
				// when neither was open.
				if( dismissAvatarDialog() ) {
					return;
				}

				if( dismissPicker() ) {
					return;
				}
				
				UIUtil.hideSoftInput(mContext, descriptionEdit);
				UIUtil.hideSoftInput(mContext, titleEdit);

				getActivity().getSupportFragmentManager().popBackStack();
			} else if( v == locationText ) {
				UIUtil.hideSoftInput(mContext, descriptionEdit);
				UIUtil.hideSoftInput(mContext, titleEdit);
				descriptionEdit.clearFocus();

				// Null labels mean the list has not loaded yet, so it is fetched and the picker
				// opens from MESSAGE_SHOW_PICKER when it arrives.
				if (pickerStates[0].labels == null) {
					loadCities(true);
				} else {
					showPicker(pickerStates[0]);
				}
			} else if( v == typeText ) {
				UIUtil.hideSoftInput(mContext, descriptionEdit);
				UIUtil.hideSoftInput(mContext, titleEdit);
				descriptionEdit.clearFocus();

				if (pickerStates[1].labels == null) {
					loadQuestionTypes(true);
				} else {
					showPicker(pickerStates[1]);
				}
			} else if (v == agreementLink) {
				new LoadAgreementTask().execute();
			}
		}
	}

	/**
	 * Returns true only when a popup was actually closed, which lets back handling stop there. The
	 * window alpha dimmed by showPicker is restored.
	 */
	private boolean dismissPicker() {
		if( pickerPopup != null && pickerPopup.isShowing() ) {
			pickerPopup.dismiss();
			pickerPopup = null;
			setWindowAlpha(1.0F);
			return true;
		}
		return false;
	}

	private boolean dismissAvatarDialog() {
		if( avatarDialog != null && avatarDialog.isShowing() ) {
			avatarDialog.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * The stored draft is cleared and clearOnRetrieve is set false, so the form keeps its live
	 * contents when the viewer is popped. getBitmaps drops empty slots, and filled slots are
	 * always contiguous from 0, so selectedIndex still points at the clicked photo.
	 */
	private void openImageViewer( int selectedIndex ) {
		clearSavedData();

		clearOnRetrieve = false;
		T1001MultilTouchImageFragment fragment = new T1001MultilTouchImageFragment(photoManager.getBitmaps(), selectedIndex);
		fragment.setPointsVisible(true);
		FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
		tx.addToBackStack("ImageViewFragment");
		tx.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		// Unlike commit, this does not throw if the activity has already saved its state.
		tx.commitAllowingStateLoss();
	}

	private void refreshAccessTicket(){
		String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
		// Success starts the photo upload on the handler thread. Failures dismiss the progress
		// dialog with a failure toast, except the 900902 case below.
		AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
			
			@Override
			public void onSuccess(String accessTicket) {
				handler.obtainMessage(MESSAGE_START_UPLOAD).sendToTarget();
			}
			
			@Override
			public void onFailed(int errorCode) {
				handler.obtainMessage(MESSAGE_LOADING_OFF).sendToTarget();
			}

			@Override
			public void onFailed(String resultCode) {
				// For result code 900902, the dialog closes without a toast, the active account is
				// marked inactive, the stored ticket is removed and the login screen opens.
				if( resultCode.equalsIgnoreCase("900902") ) {
					handler.obtainMessage(MESSAGE_LOADING_OFF_SAFE).sendToTarget();
					UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
					if( user != null ) {
						String userId = user.getmUserid();
						AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
					}
					SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);

					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					handler.obtainMessage(MESSAGE_LOADING_OFF).sendToTarget();
				}
			}
		});
	}

	/**
	 * Collects filled slots (index below count) whose url is still null, meaning uploadPhoto
	 * failed or has not finished. With three photos where only slot 1 lacks a URL, one upload runs
	 * and total is 1.
	 */
	private void uploadImages() {
		PhotoSlot[] unuploaded = new PhotoSlot[3];
		int unuploadCount = 0;
		for( int i = 0; i < photoManager.count; i++ ) {
			PhotoSlot slot = photoManager.slots.get(i);
			if( slot.url == null ) {
				unuploaded[unuploadCount] = slot;
				unuploadCount++;
			}
		}

		if( unuploadCount > 0 ) {
			// Shared counters for this batch; every callback below updates them under the same
			// lock.
			finishedCount = 0;
			successCount = 0;
			for( int i = 0; i < unuploadCount; i++ ) {
				final PhotoSlot slot = unuploaded[i];
				Bitmap bitmap = slot.bitmap;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
				byte[] buffer = outputStream.toByteArray();
				String imagePath = encodeBase64(buffer);
				// The last callback to finish decides: if all succeeded, MESSAGE_ENSURE continues
				// the publish; if any failed, MESSAGE_UPLOAD_FAILED. With total 2 and one failure,
				// finishedCount ends at 2 and successCount at 1, so the upload fails, while the
				// URL already saved on the other slot spares it on the next try.
				final int total = unuploadCount;
				QuestionProxy.getInstance(mContext).uploadImageOfVoice(imagePath, null, new UserProxy.VertifyLoginCallback() {
					@Override
					public void onSuccess(String imageUrl) {
						synchronized (unuploaded) {
							finishedCount++;
							successCount++;
							slot.url = imageUrl;
							if( finishedCount == total ) {
								if( successCount == total ) {
									handler.sendEmptyMessage(MESSAGE_ENSURE);
								} else {
									handler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
								}
							}
						}
					}

					@Override
					public void onFailed(String resultCode) {
						synchronized (unuploaded) {
							finishedCount++;
							if( finishedCount == total ) {
								handler.sendEmptyMessage(MESSAGE_UPLOAD_FAILED);
							}
						}
					}
				});
			}
		} else {
			// Nothing to upload, so the chain goes straight to the app-id check.
			ensureCityAppId();
		}
	}

	/**
	 * Publishes at once when the local city record has a non-empty app id; otherwise fetchHttpHead
	 * runs first and publishes on success.
	 */
	private void ensureCityAppId() {
		String cityCode = CityConfig.getCityCode();
		CityListModel model = CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(cityCode);
		if( model != null ) {
			String appId = model.getAppID();
			if( appId != null && ! appId.isEmpty() ) {
				publishQuestion();
			} else {
				fetchHttpHead();
			}
		} else {
			fetchHttpHead();
		}
	}

	private void fetchHttpHead() {
		QuestionProxy.getInstance(getActivity()).getHttpHead(new QuestionProxy.QuestionProxyCallback() {
			@Override
			public void onSuccess() {
				publishQuestion();
			}

			@Override
			public void onFailed(int errorCode) {
				handler.obtainMessage(MESSAGE_UPLOAD_FAILED).sendToTarget();
			}
		});
	}

	private void publishQuestion() {
		// 隐藏键盘
		UIUtil.hideSoftInput(mContext, descriptionEdit);
		UIUtil.hideSoftInput(mContext, titleEdit);

		// Only slots with an uploaded URL are joined, comma separated.
		String imagePaths = photoManager.joinUrls();

		String ticket = SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET);
		
		AppContext app = (AppContext)getActivity().getApplicationContext(); 
		// A missing ticket is sent as an empty string.
		if( ticket == null ){
			ticket = "";
		}
		
		// Case-insensitive match on the area name; the first hit wins. With no hit, areaCode keeps
		// whatever value it already held.
		if( cityAreas != null ) {
			for( CityArea area : cityAreas ) {
				if( area.getAreaname().equalsIgnoreCase(pickerStates[0].selected) ) {
					areaCode = area.getAreacode();
					break;
				}
			}
		}
		
		// An empty string when no type is selected or the label has no match.
		String type = pickerStates[1].getSelectedId();
		
		QuestionProxy.getInstance(mContext).publishQuestionOfVoice(titleEdit.getText().toString(), questionContent,ticket, "", "", pickerStates[0].selected, imagePaths, areaCode,false, type,publicFlag,phoneFlag, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String message) {
				handler.obtainMessage(MESSAGE_PUBLISH_SUCCESS).sendToTarget();
			}

			@Override
			public void onFailed(String resultCode) {
				handler.obtainMessage(MESSAGE_UPLOAD_FAILED).sendToTarget();
			}
		});
	}

	/**
	 * Wipes the whole draft store, including saved image paths, without deleting the image files.
	 */
	void clearSavedData() {
		if( !storageEnabled ) {
			return;
		}

		Context context = getActivity();
		SharedPreferences sp = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * When a live fragment exists, it deletes the image files recorded for its filled slots,
	 * recycles the bitmaps, resets the slots, empties both text fields and restores the picker
	 * placeholders. The stored draft is cleared in every case.
	 */
	public static void resetForm(Context context) {
		if( ! storageEnabled ) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);

		if( instance != null ) {
			for( int i = 0; i < instance.photoManager.count; i++ ) {
				String imagePath = sp.getString("path" + i , null);
				if( imagePath != null ) {
					imagePath = imagePath.replace("file:///", "");
					FileUtil.deleteFile(imagePath);
				}
			}

			instance.photoManager.recycleAll();
			instance.photoManager.resetViews();
			instance.descriptionEdit.getText().clear();
			instance.titleEdit.getText().clear();
			instance.pickerStates[0].showPlaceholder("所属区域");
			instance.pickerStates[1].showPlaceholder("最新分类");
		}
		sp.edit().clear().commit();
	}

	private static final String LOG_TAG = "T1001VoicePublicFragment";
	/**
	 * Stores text, selections, photo count, and each photo's JPEG path and remote URL under keys
	 * indexed by slot, e.g. "path0" and "url0".
	 */
	void saveData() {
		if( ! storageEnabled ) {
			return;
		}

		Log.i(LOG_TAG, "saveData");
		Context context = mContext;
		SharedPreferences sp = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("description", descriptionEdit.getText().toString());
		editor.putString("title", titleEdit.getText().toString());
		String location = pickerStates[0].selected;
		if(location !=null) {
			editor.putString("location", location);
		}
		String questionLocation = pickerStates[1].selected;
		if(questionLocation !=null) {
			editor.putString("question_location", questionLocation);
		}
		editor.putInt("imageCount", photoManager.count);
		for( int i = 0; i < photoManager.count; i++ ) {
			// A slot's bitmap is written to disk only once; setBitmap resets saved, so a newly
			// placed bitmap gets a new file. For saved slots the path key is not rewritten.
			if( ! photoManager.slots.get(i).saved ) {
				// The name is the current millisecond time plus a random 0 to 9999, in hex, with
				// ".jpg" appended.
				String imageFileName = Long.toHexString( System.currentTimeMillis() + ((long) (Math.random() * 10000))) + ".jpg";
				String imagePath = FileUtil.saveBitmapAsJpg(imageFileName, photoManager.slots.get(i).bitmap);
				Log.i("Voice", imagePath);
				editor.putString("path"+i, imagePath);
				photoManager.slots.get(i).saved = true;
			}
			editor.putString("url"+i, photoManager.slots.get(i).url);
		}

		editor.commit();
	}

	void restoreData() {
		if( ! storageEnabled ) {
			return;
		}

		Log.i(LOG_TAG, "restoreData");

		Context context = mContext;
		SharedPreferences sp = context.getSharedPreferences("voicepublic", Context.MODE_PRIVATE);
		String description = sp.getString("description", null);
		if( description != null ) {
			descriptionEdit.setText(description);
		}
		
		String title=sp.getString("title", null);
		if (title != null) {
			titleEdit.setText(title);
		}
		
		// An empty or missing selection shows the placeholder text and leaves selected null.
		String selectedLocation = sp.getString("location","");
		if(selectedLocation.length()>0){
			pickerStates[0].select(selectedLocation);
		}else {
			pickerStates[0].showPlaceholder("所属区域");
		}
		String questionLocation = sp.getString("question_location", "");
		if(questionLocation.length()>0){
			pickerStates[1].select(questionLocation);
		}else {
			pickerStates[1].showPlaceholder("最新分类");
		}
		int imageCount = sp.getInt("imageCount", 0);

		Log.i("VoicePublic", "imageCount = " + imageCount);

		String imageUrls[] = null;
		if( imageCount > 0 ) {
			imageUrls = new String[imageCount];
		}
		// URLs are kept by index and put into slots together with their loaded bitmaps.
		final String savedUrls[] = new String[imageCount];
		for( int i = 0; i < imageCount; i++ ) {
			String url = sp.getString("url"+i, null);
			savedUrls[i] = url;
			imageUrls[i] = "file:///" + sp.getString("path"+i, null);
			Log.i("VoicePublic", "uri = " + imageUrls[i]);
		}
		
		// Indexed by original position, so bitmaps arriving in any order are put back in saved
		// order. finishedCount is shared with the callbacks below.
		final Bitmap bitmaps[] = new Bitmap[imageCount];
		finishedCount = 0;
		
		final int imagesCount = imageCount;
		// Each load deletes its file after success, failure or cancellation, so restored photos
		// live only in memory until the next saveData writes new files.
		for( int i = 0; i < imageCount; i++ ) {
			final int position = i;
			ImageLoader.getInstance().loadImage( imageUrls[i], displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					// Do nothing.
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason b) {
					synchronized (bitmaps) {
						finishedCount ++;
						s = s.replace("file:///", "");
						FileUtil.deleteFile(s);
						// Whichever callback is last fills slots in saved order and skips failed
						// loads. With three images where the second fails, slots 0 and 1 get
						// images 0 and 2 with their saved URLs.
						if( finishedCount == imagesCount ) {
							for( int i = 0; i < imagesCount; i++ ) {
								if( bitmaps[i] != null ) {
									photoManager.fillNextSlot(bitmaps[i]).url = savedUrls[i];
								}
							}
						}
					}
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					Log.i("VoicePublic", "imageUri" + s);
					synchronized (bitmaps) {
						bitmaps[position] = bitmap;
						finishedCount ++;
						s = s.replace("file:///", "");
						FileUtil.deleteFile(s);
						if( finishedCount == imagesCount ) {
							for( int i = 0; i < imagesCount; i++ ) {
								if( bitmaps[i] != null ) {
									photoManager.fillNextSlot(bitmaps[i]).url = savedUrls[i];
								}
							}
						}
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					synchronized (bitmaps) {
						finishedCount ++;
						s = s.replace("file:///", "");
						FileUtil.deleteFile(s);
						if( finishedCount == imagesCount ) {
							for( int i = 0; i < imagesCount; i++ ) {
								if( bitmaps[i] != null ) {
									photoManager.fillNextSlot(bitmaps[i]).url = savedUrls[i];
								}
							}
						}
					}
				}
			} );
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1:
			try {
				if (data != null) {
					Uri selectedImage = data.getData();
					// Records the gallery URI on the slot that uploadPhoto is about to fill,
					// because getCurrentSlot returns slots[count].
					photoManager.getCurrentSlot().uri = selectedImage;
					String path = CommonUtil.getPath(mContext, selectedImage);
					// Passes three times the placeholder background width as the size argument for
					// decoding.
					Bitmap bitmap = ImageUtil.loadMipmap(path, bgWidth * 3);
					uploadPhoto(bitmap);
				}
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			break;
		case 0:
			try {
				String path = CommonUtil.getPath(mContext, captureUri);
				Bitmap bitmap = ImageUtil.loadMipmap(path, bgWidth * 3);
				uploadPhoto(bitmap);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			break;
		case 2:
			try {
				// This case reads a bitmap from the result's "data" extra.
				final Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					uploadPhoto(photo);
				}
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The slot is filled at once so the photo shows, and the upload runs in the background. A
	 * success stores the URL on the slot, a failure leaves it null, and uploadImages retries such
	 * slots at publish time.
	 */
	private void uploadPhoto(Bitmap bitmap) {
		canRefresh = false;
		Log.i(LOG_TAG, "crop_width = " + bitmap.getWidth() + ", crop_height = " + bitmap.getHeight());

		final PhotoSlot slot = photoManager.fillNextSlot(bitmap);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
		// JPEG quality 60 keeps the Base64 payload small; the same settings are used by
		// uploadImages.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
		byte[] buffer = outputStream.toByteArray();
		String imagePath = encodeBase64(buffer);

		QuestionProxy.getInstance(mContext)
		.uploadImageOfVoice(imagePath, null,new UserProxy.VertifyLoginCallback() {

			@Override
			public void onSuccess(String result) {
				Log.e("BaseAgent", "上传图片成功！ imageURL = " + result);
				slot.url = result;
			}

			@Override
			public void onFailed(String resultCode) {
				slot.url = null;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The draft is persisted whenever the fragment is destroyed; clearing instance stops
		// resetForm from touching views that are gone.
		saveData();
		visible = false;
		instance = null;
	}

	@Override
	public boolean onkeyDown(int keycode, KeyEvent event) {
		Log.i("Voice", "onkeyDown: keycode = " + keycode);
		if( keycode == KeyEvent.KEYCODE_BACK ) {
			// Short-circuit order means one back press closes at most one thing, the photo dialog
			// before the picker; true tells the caller the key was handled.
			return  dismissAvatarDialog() || dismissPicker();
		} else {
			return false;
		}
	}

	protected String encodeBase64(byte[] input) {
		if (input == null)
			return null;
		// DEFAULT flags make the encoder insert line breaks every 76 characters.
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	/**
	 * Values dispatched by the handler below; each network callback picks one so the UI work runs
	 * on the handler's thread.
	 */
	public static final int MESSAGE_PUBLISH_SUCCESS = 6;
	public static final int MESSAGE_LOADING_OFF_SAFE = 5;
	public static final int MESSAGE_UPLOAD_FAILED = 7;
	public static final int MESSAGE_LOADING_OFF = 4;
	public static final int MESSAGE_START_UPLOAD = 3;
	public static final int MESSAGE_INFO = 9;
	public static final int MESSAGE_SHOW_PICKER = 12;
	public static final int MESSAGE_HIDE_QUESTION_TYPE = 13;
	public static final int MESSAGE_ENSURE = 8;
	public static final int MESSAGE_PUBLISH = 10;
	public static final int MESSAGE_POINTS_FAILED = 11;

	int successCount = 0;
	int finishedCount = 0;

	/**
	 * Created with the default constructor, so it runs messages on the thread that built the
	 * fragment.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_PUBLISH_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Clears the form and the stored draft so the next visit starts empty; the
				// selections are nulled again on this fragment.
				resetForm(mContext);
				pickerStates[0].selected = null;
				pickerStates[1].selected = null;
				
				// Posts 0 on the event bus, then consumes points with a fixed code. Its result
				// arrives later as MESSAGE_PUBLISH, while the screen is popped at once without
				// waiting.
				OttoUtil.getBusInstance().post(0);
				PointProxy2.getInstance(mContext).consumePoints("APP0000000001002", new PointProxy2.PointsCallback() {
					@Override
					public void onSuccess(String message) {
						obtainMessage(MESSAGE_PUBLISH, message).sendToTarget();
					}

					@Override
					public void onError(String resultCode, String message) {
						sendEmptyMessage(MESSAGE_POINTS_FAILED);
					}
				});
				popBack();
				break;

			case MESSAGE_PUBLISH:
				DialogUtil.imgtoast(mContext, "发布问题成功", msg.obj.toString());
				break;

			// Used when the login screen is opening, so no failure toast is shown.
			case MESSAGE_LOADING_OFF_SAFE:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			case MESSAGE_UPLOAD_FAILED:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext,"提交失败，请稍后重新提交");
				break;

			case MESSAGE_LOADING_OFF:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.toast(mContext,"提交失败，请稍后重新提交");
				break;

			case MESSAGE_START_UPLOAD:
				uploadImages();
				break;

			case MESSAGE_ENSURE:
				ensureCityAppId();
				break;

			case MESSAGE_INFO:
				DialogUtil.toast(mContext, (String) msg.obj);
				break;

			case MESSAGE_SHOW_PICKER:
				showPicker((PickerState) msg.obj);
				break;

			case MESSAGE_HIDE_QUESTION_TYPE:
				typeText.setVisibility(TextView.GONE);
				break;
			}
		}
	};

	/**
	 * At most one picker popup at a time. The previous selection is focused, or position 0 when
	 * there is none; OK closes the popup and writes the focused label into the picker state.
	 */
	void showPicker(final PickerState pickerState) {
		if(pickerPopup!=null&&pickerPopup.isShowing()) {
			return;
		}

		View view = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("simple_picker"), null);
		final ItemPicker picker = (ItemPicker) view.findViewById(ResUtil.getResofR(mContext).getId("item_picker"));
		picker.setDisplayValues(pickerState.labels);
		picker.setVisibleItemCount(7);
		picker.setTextSize(UIUtil.dip2px(mContext, 18.0F));
		picker.setVerticalPadding(UIUtil.dip2px(mContext, 12.0F));
		// ARGB values with full alpha: darker grey for the focused item, lighter grey for the
		// others.
		picker.setFocusedItemColor(0xFF333333);
		picker.setTextColor(0xFF777777);
		picker.setDividerColor(0xFFCCCCCC);
		picker.setDividerWidth(2);
		if( pickerState.selected != null && pickerState.selected.length() > 0 ) {
			picker.setFocusedItem(pickerState.selected);
		} else {
			picker.setFocusedItemPosition(0);
		}

		Button buttonOK = (Button) view.findViewById(ResUtil.getResofR(mContext).getId("btn_sure"));

		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPicker();
				String selected = picker.getSelectedItem();
				pickerState.select(selected);
			}
		});
		
		pickerPopup = new PopupWindow(mContext);
		pickerPopup.setContentView(view);
		pickerPopup.setBackgroundDrawable(null);
		pickerPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

		// Dims the whole activity window while the popup is open; dismissPicker sets it back to
		// 1.0.
		setWindowAlpha(0.7F);
	}
	
	/**
	 * Skipped when the fragment is detached and getActivity returns null.
	 */
	private void setWindowAlpha( float alpha ) {
		Activity context = getActivity();
		if( context == null ) {
			return;
		}
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = alpha;
		context.getWindow().setAttributes(params);
	}
	
	/**
	 * Reads the agreement text off the main thread and shows it in a dialog on the main thread.
	 */
	class LoadAgreementTask extends AsyncTask<Void, Void, CharSequence> {

		@Override
		protected CharSequence doInBackground(Void... params) {
			int resId = ResUtil.getResofR(mContext).getRaw("publish_agreement");
			InputStream inputStream = mContext.getResources().openRawResource(resId);
			InputStreamReader hangqing_srReader;
			StringBuilder AllHangQingData = new StringBuilder(1024);
			String AllLine;
			try {
				// The raw resource is decoded as GB2312; each line is followed by a newline.
				hangqing_srReader = new InputStreamReader(inputStream, "gb2312");
				BufferedReader reader_hang_qing = new BufferedReader(hangqing_srReader);
				while ((AllLine = reader_hang_qing.readLine()) != null) {
					AllHangQingData.append(AllLine);
					AllHangQingData.append('\n');
				}
				reader_hang_qing.close();
				inputStream.close();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Null when nothing was read, so showAgreement shows no dialog.
			return AllHangQingData.length() == 0 ? null : AllHangQingData;
		}

		@Override
		protected void onPostExecute(CharSequence agreement) {
			showAgreement(agreement);
		}

		protected void showAgreement(CharSequence agreement) {
			if( TextUtils.isEmpty(agreement) ) {
				return;
			}
			AgreementDialog.newInstance("市民网微观编写须知", agreement.toString())
					.show(getFragmentManager(), "AgreementDialog");
		}
	}

	/**
	 * Holds one picker's labels, optional parallel ids, the chosen label and the view that shows
	 * it; selected is null while the placeholder is shown.
	 */
	private static final class PickerState {
		String[] labels;
		String[] ids;
		String selected;
		TextView valueView;

		void showPlaceholder(String text) {
			selected = null;
			valueView.setText(text);
		}

		/**
		 * Maps the chosen label to the id at the same index. With labels {"A","B"}, ids {"7","9"}
		 * and "B" selected, the result is "9"; with no labels, no selection or no match, the
		 * result is "".
		 */
		String getSelectedId() {
			if( labels == null || labels.length == 0 ) {
				return "";
			}

			if( selected == null ) {
				return "";
			}

			for( int i = 0; i < labels.length; i++ ) {
				if( labels[i].equals(selected) ) {
					return ids[i];
				}
			}
			return "";
		}

		void select(String selected) {
			this.selected = selected;
			this.valueView.setText(selected);
		}
	}

	/**
	 * Identifies a clicked slot by index and says whether the image or its delete badge was hit.
	 */
	final class TargetInfo {
		int index;
		// true when the image itself was clicked, false for its delete badge
		boolean isImage;

		public TargetInfo( int index, boolean isImage ) {
			this.index = index;
			this.isImage = isImage;
		}
	}

	/**
	 * Null bitmaps are skipped, so callers can pass an empty slot's bitmap.
	 */
	void recycleBitmap( Bitmap bitmap ) {
		if( bitmap != null ) {
			bitmap.recycle();
		}
	}

	/**
	 * Keeps slots 0 to count-1 filled with photos. Slot count, if one exists, shows the visible
	 * add-photo placeholder, and later slots stay invisible; count ranges from 0 to the number of
	 * slots.
	 */
	final class PhotoManager implements View.OnClickListener {
		int count;
		Bitmap placeholder;
		List<PhotoSlot> slots = new ArrayList<PhotoSlot>();

		public void addSlot(PhotoSlot slot) {
			slot.setClickListener(this);
			slots.add(slot);
		}

		/**
		 * Requires count below the slot count, otherwise List.get throws; the capture button
		 * refuses to open at three photos.
		 */
		public PhotoSlot getCurrentSlot() {
			return slots.get(count);
		}
		
		/**
		 * Fills the slot at count and reveals the next one as placeholder. With count 1, slot 1
		 * gets the bitmap, count becomes 2 and slot 2 shows the placeholder; at count 3 no slot
		 * follows.
		 */
		public PhotoSlot fillNextSlot(Bitmap bitmap) {
			PhotoSlot slot = slots.get(count);
			slot.setBitmap(bitmap);
			count++;
			if( count < slots.size() ) {
				slots.get(count).clearSlot(placeholder, false);
			}
			return slot;
		}

		/**
		 * Returns only slots holding a bitmap, in slot order.
		 */
		public Bitmap[] getBitmaps() {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>(slots.size());
			for( PhotoSlot slot : slots ) {
				if( slot.bitmap != null ) {
					bitmaps.add(slot.bitmap);
				}
			}
			return bitmaps.toArray(new Bitmap[bitmaps.size()]);
		}

		/**
		 * Recycled bitmaps are nulled along with their URL so nothing draws or uploads them later.
		 */
		void recycleAll() {
			for( PhotoSlot slot : slots ) {
				if( slot.bitmap != null ) {
					slot.bitmap.recycle();
					slot.bitmap = null;
					slot.url = null;
				}
			}
		}

		void refreshViews() {
			for( PhotoSlot slot : slots ) {
				if( slot.bitmap != null ) {
					slot.imageView.setImageBitmap(slot.bitmap);
					if( !slot.badge.isShown() ) {
						slot.badge.toggle();
					}
				}
			}
		}

		/**
		 * Shows only the first slot as placeholder, hides every badge, drops bitmap references
		 * without recycling and sets count to 0.
		 */
		void resetViews() {
			int index = 0;
			for( PhotoSlot slot : slots ) {
				if( index == 0 ) {
					slot.imageView.setVisibility(View.VISIBLE);
				} else {
					slot.imageView.setVisibility(View.INVISIBLE);
				}
				if( slot.badge.isShown() ) {
					slot.badge.toggle();
				}
				slot.imageView.setImageBitmap(placeholder);
				slot.bitmap = null;
				index++;
			}
			count = 0;
		}

		/**
		 * Tapping a filled image opens the viewer, tapping the empty placeholder opens the photo
		 * dialog, and tapping a badge removes that photo.
		 */
		@Override
		public void onClick(View view) {
			TargetInfo ec = findTarget(view);
			if( ec == null ) {
				Log.e(getTag(), "Inner Error: ec is null.");
			} else {
				if( ec.isImage ) {
					if( slots.get(ec.index).bitmap != null ) {
						openImageViewer(ec.index);
					} else {
						showAvatarDialog();
					}
				} else {
					removeSlot(ec.index);
				}
			}
		}

		/**
		 * Empty-URL slots are skipped and the trailing comma removed; URLs a, null, c give "a,c".
		 */
		public String joinUrls() {
			StringBuilder imagePaths = new StringBuilder();
			for( PhotoSlot slot : slots ) {
				if( slot.url != null ) {
					imagePaths.append(slot.url);
					imagePaths.append(',');
				}
			}
			if( imagePaths.length() > 0 ) {
				imagePaths.deleteCharAt(imagePaths.length() - 1);
			}

			return imagePaths.toString();
		}

		/**
		 * Moves a slot onto a new image view: builds a fresh badge, copies the photo or
		 * placeholder, badge state and visibility from the old view, and takes over the click
		 * routing.
		 */
		public void bindSlot(int index, ImageView imageView) {
			PhotoSlot slot = slots.get(index);
			BadgeView badge = new BadgeView(mContext, imageView);
			badge.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("t1001_icon_delete"));
			badge.setBadgeMargin(iconWidth / 2);
			if( slot.bitmap != null ) {
				imageView.setImageBitmap(slot.bitmap);
				if( ! badge.isShown() ) {
					badge.toggle();
				}
			} else {
				imageView.setImageBitmap(placeholder);
				if( badge.isShown() ) {
					badge.toggle();
				}
			}
			imageView.setVisibility(slot.imageView.getVisibility());
			imageView.setOnClickListener(this);
			badge.setOnClickListener(this);
			slot.imageView = imageView;
			slot.badge = badge;
		}

		/**
		 * Shifts later photos left by one. With count 3 and index 0, slot 0 takes slot 1's photo
		 * and recycles its own, slot 1 takes slot 2's, and slot 2 turns into the placeholder
		 * without recycling, since its bitmap now sits in slot 1; count drops to 2.
		 */
		void removeSlot( int index ) {
			for( int i = index; i < count; i++ ) {
				PhotoSlot slot = slots.get(i);
				boolean hasNext = i < count - 1;
				// Only the removed photo's bitmap is recycled; the others were moved into earlier
				// slots and stay in use.
				final boolean recycleBitmap = i == index;
				if( hasNext ) {
					slot.moveFrom(slots.get(i + 1), recycleBitmap);
				} else {
					slot.clearSlot(placeholder, recycleBitmap);
				}
			}
			// The old placeholder slot, now one past the new placeholder, is hidden so only one
			// add-photo slot shows.
			if( count < slots.size() ) {
				slots.get(count).hide();
			}
			count--;
		}

		/**
		 * A badge only counts while shown, so taps on an empty slot's hidden badge are ignored.
		 */
		TargetInfo findTarget( View view ) {
			int i = 0;
			for( PhotoSlot slot : slots ) {
				if( slot.imageView == view ) {
					return new TargetInfo(i, true);
				} else if( slot.badge == view && slot.badge.isShown() ) {
					return new TargetInfo(i, false);
				}
				i++;
			}
			return null;
		}
	}

	/**
	 * One photo position: its views, the in-memory bitmap, the uploaded URL, the gallery URI and
	 * whether the bitmap has been written to disk for the draft.
	 */
	final class PhotoSlot {
		ImageView imageView;
		BadgeView badge;
		Bitmap bitmap;
		String url;
		Uri uri;
		boolean saved;

		public PhotoSlot(ImageView imageView) {
			this.imageView = imageView;
			badge = new BadgeView(mContext, imageView);
			badge.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("t1001_icon_delete"));
			badge.setBadgeMargin(iconWidth / 2);
		}

		/**
		 * Takes the other slot's bitmap and URL; the old bitmap is recycled only when the caller
		 * says it is being discarded.
		 */
		void moveFrom( PhotoSlot slot, boolean recycleBitmap ) {
			Bitmap originalBitmap = this.bitmap;
			setBitmap(slot.bitmap);
			url = slot.url;
			if( recycleBitmap ) {
				recycleBitmap(originalBitmap);
			}
		}

		void hide() {
			imageView.setVisibility(View.INVISIBLE);
		}

		/**
		 * A new bitmap has not been written to disk yet, so saved is reset for saveData.
		 */
		void setBitmap( Bitmap bitmap ) {
			this.bitmap = bitmap;
			saved = false;
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
			if( ! badge.isShown() ) {
				badge.toggle();
			}
		}

		void setClickListener( View.OnClickListener listener ) {
			imageView.setOnClickListener(listener);
			badge.setOnClickListener(listener);
		}

		/**
		 * The slot stays visible as the add-photo placeholder with its badge hidden; its bitmap
		 * and URL are dropped.
		 */
		void clearSlot(Bitmap placeholder, boolean recycleBitmap) {
			imageView.setImageBitmap(placeholder);
			imageView.setVisibility(View.VISIBLE);
			if( badge.isShown() ) {
				badge.toggle();
			}
			if( recycleBitmap ) {
				recycleBitmap(bitmap);
			}
			bitmap = null;
			url = null;
		}
	}
}
