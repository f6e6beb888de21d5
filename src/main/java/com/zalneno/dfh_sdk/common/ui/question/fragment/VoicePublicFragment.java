/*
 * Implements a form for composing a post: body text, an optional title, a city and a type picked
 * from bottom popups, two check values, and up to three cropped images. The first onCreateView
 * inflates and measures the layout, and later creations reuse the same root view. findView binds
 * the views, builds the image slots and restores a draft from SharedPreferences, which onDestroy
 * writes back. Submitting runs an asynchronous chain through mHandler: refresh the access ticket
 * (message 3), upload images that have no URL (message 8), check the city record, publish (message
 * 6), then clear the form and pop back. A static instance field lets clearData reach whichever
 * fragment getInstance created most recently.
 */
package com.zalneno.dfh_sdk.common.ui.question.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MultilTouchImageFragment;
import com.zalneno.dfh_sdk.common.ui.question.widget.BadgeView;
import com.zalneno.dfh_sdk.common.ui.question.widget.ItemPicker;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityArea;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionType;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.FileUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Form state lives in fields rather than the view hierarchy, because onCreateView hands back the
 * same rootView every time after the first inflation. The only constructor is private, so
 * instances come from getInstance.
 */
public class VoicePublicFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = StringLookup.lookup("");

    /**
     * Set by getInstance and cleared in onDestroy; the static clearData uses it to reset the live
     * form's images, text and labels.
     */
    static VoicePublicFragment instance;

    /**
     * Set true in onCreateView and false in onDestroy.
     */
    static boolean visible;

    View rootView;
    View dismissArea;
    TextView submitButton;
    UpdateUserAvatar avatarPopup;
    /**
     * The camera writes into this timestamped file under the external storage root; captureUri
     * must survive until onActivityResult crops it for request code 0.
     */
    File captureFile;
    Uri captureUri;
    EditText contentEdit;
    ImageGroup imageGroup;
    TextView wordCountText;
    /**
     * Bounds of a drawable read with inJustDecodeBounds; bgHeight / 4 becomes the top padding of
     * each image slot and bgWidth / 2 the badge margin.
     */
    int bgWidth, bgHeight;
    /**
     * Bounds of a second drawable; startCrop uses them as both the crop aspect and the output
     * size.
     */
    int iconWidth, iconHeight;
    /**
     * Filled in publishQuestion from the area whose name matches the chosen city; it keeps its
     * previous value when nothing matches.
     */
    String cityCode;
    TextView cityText;
    FrameLayout imageFrame;
    PopupWindow popupWindow;
    Spinner citySpinner;
    ArrayAdapter<String> spinnerAdapter;

    /**
     * Set at the end of findView; once true, onCreateView and findView skip inflation, measuring
     * and binding and reuse the existing views.
     */
    boolean viewInitialized;
    /**
     * Supplied through setHandler; after a successful publish it receives message 1005.
     */
    Handler callbackHandler;

    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    LinearLayout iconContainer;

    /**
     * Submit text color while the body is empty; enabledColor is used once there is text.
     */
    private static final int disabledColor = Color
            .parseColor(StringLookup.lookup(""));
    private static final int enabledColor = Color
            .parseColor(StringLookup.lookup(""));

    /**
     * Sent with the publish; each checkbox listener swaps its value between two looked-up strings.
     */
    String firstCheckValue = StringLookup.lookup("");
    String secondCheckValue = StringLookup.lookup("");

    /**
     * Constant false, so the type choice is required unless message 13 has hidden the type label.
     */
    private static final boolean singleType = false;

    TextView typeText;
    private Dialog unusedDialog = null;
    TextView cancelButton;
    ImageView addPhotoButton;
    List<CityArea> cityAreas = null;
    /**
     * Cleared only by openImagePreview, so returning from the preview keeps the typed text;
     * onCreateView sets it back to true after each use.
     */
    private boolean clearOnReturn = true;
    EditText titleEdit;
    /**
     * Set to false before leaving for the camera, the gallery or after a crop; onResume sets it
     * back to true.
     */
    boolean shouldRefresh = true;
    /**
     * Index 0 is always the city picker and index 1 the type picker; every method uses these fixed
     * indices.
     */
    BottomView[] bottomViews = new BottomView[2];

    /**
     * Creates both holders before any view exists, so the list loaders can store names into them
     * early; findView attaches their labels later.
     */
    private VoicePublicFragment() {
        bottomViews[0] = new BottomView();
        bottomViews[1] = new BottomView();
    }

    /**
     * Each call builds a new fragment and overwrites the static instance, so clearData only ever
     * reaches the most recent one.
     */
    public static VoicePublicFragment getInstance() {
        instance = new VoicePublicFragment();
        return instance;
    }

    /**
     * On the first call this builds the image options, inflates the layout and measures two
     * drawables. Later calls detach the cached rootView and may clear the body text and the
     * selections. Every call then starts both list loads with flag false, which only fills the
     * caches and opens no picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        visible = true;
        if (!viewInitialized) {
            LogUtil.log(logTag, StringLookup.lookup(""));
            // The options cache only in memory and use RGB_565, which needs two bytes per pixel
            // instead of four; restoreDraft uses them to load saved draft images.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable(
                            StringLookup.lookup("")))
                    .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable(
                            StringLookup.lookup("")))
                    .showImageOnFail(ResUtil
                            .getResofR(mContext)
                            .getDrawable(
                                    StringLookup.lookup("")))
                    .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
                    StringLookup.lookup("")), container, false);
            // inJustDecodeBounds fills only outWidth and outHeight and allocates no bitmap; the
            // same options object serves both decodes, so the first pair of sizes is copied out
            // before the second decode overwrites it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(
                    getResources(),
                    ResUtil.getResofR(mContext).getDrawable(
                            StringLookup.lookup("")),
                    options);
            bgWidth = options.outWidth;
            bgHeight = options.outHeight;
            BitmapFactory.decodeResource(
                    getResources(),
                    ResUtil.getResofR(mContext)
                            .getDrawable(
                                    StringLookup
                                            .lookup("")),
                    options);
            iconWidth = options.outWidth;
            iconHeight = options.outHeight;
        } else {
            LogUtil.log(logTag, StringLookup.lookup(""));
            // A view can have only one parent, and returning a view that is still attached to the
            // old container would throw when the framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // This clears the values but not the label text, so the labels still show the old
            // choices while onClick validation treats them as unset.
            if (clearOnReturn) {
                contentEdit.getText().clear();
                bottomViews[0].value = null;
                bottomViews[1].value = null;
            }
        }
        // Reset here so that only a single return from the image preview skips the clearing.
        clearOnReturn = true;
        loadCityList(false);
        loadQuestionTypes(false);
        return rootView;
    }

    /**
     * Returns at once after the first successful run, because the bound views and imageGroup live
     * on with rootView. restoreDraft has to run last, because it needs both the labels on
     * bottomViews and a built imageGroup.
     */
    @Override
    protected void findView() {
        if (viewInitialized)
            return;

        titleEdit = (EditText) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId(StringLookup
                        .lookup("")));
        contentEdit = (EditText) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        wordCountText = (TextView) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        cityText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId(StringLookup.lookup("")));
        typeText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext)
                .getId(StringLookup.lookup("")));
        addPhotoButton = (ImageView) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        dismissArea = rootView.findViewById(ResUtil.getResofR(mContext)
                .getId(StringLookup.lookup("")));

        firstCheckBox = (CheckBox) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        firstCheckBox.setText(StringLookup.lookup(""));
        secondCheckBox = (CheckBox) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));

        iconContainer = (LinearLayout) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        imageFrame = (FrameLayout) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));

        citySpinner = (Spinner) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));

        LinearLayout picLayout = (LinearLayout) rootView
                .findViewById(ResUtil.getResofR(mContext).getId(
                        StringLookup.lookup("")));

        ImageView image_1 = (ImageView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")));
        ImageView image_2 = (ImageView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")));
        ImageView image_3 = (ImageView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")));
        image_1.setImageResource(ResUtil
                .getResofR(getActivity()).getDrawable(
                        StringLookup.lookup("")));
        image_2.setImageResource(ResUtil
                .getResofR(getActivity()).getDrawable(
                        StringLookup.lookup("")));
        image_3.setImageResource(ResUtil
                .getResofR(getActivity()).getDrawable(
                        StringLookup.lookup("")));
        String hint = StringLookup.lookup("");
        contentEdit.setHint(hint);
        contentEdit.setText("");

        // The spinner gets a single looked-up entry, and its selection listener in setListener
        // ignores changes.
        spinnerAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item);
        spinnerAdapter.add(StringLookup.lookup(""));
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(spinnerAdapter);

        wordCountText.setText("");
        wordCountText.setTextColor(Color.RED);
        cityText.setText(StringLookup.lookup(""));

        // Attaching the labels lets setSelectedValue and showPlaceholder update the visible text
        // together with the stored value.
        bottomViews[0].label = cityText;
        bottomViews[1].label = typeText;

        if (singleType) {
            typeText.setVisibility(View.GONE);
        }

        // Each image slot takes a third of the screen width at a 39:27 width-to-height ratio; on a
        // 1080 px wide screen that is 360 px wide and 360 * 27 / 39 = 249 px tall after
        // truncation.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        int perWidth = screenWidth / 3;
        int perHeight = (int) (perWidth * 27f / 39f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                perWidth, perHeight);
        image_1.setLayoutParams(layoutParams);
        image_2.setLayoutParams(layoutParams);
        image_3.setLayoutParams(layoutParams);
        image_1.setPadding(3, bgHeight / 4, 0, 0);
        image_2.setPadding(3, bgHeight / 4, 0, 0);
        image_3.setPadding(3, bgHeight / 4, 0, 0);
        TextView titleText = (TextView) rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")));
        titleText.setText(StringLookup.lookup(""));
        titleText.setTextColor(getResources().getColor(
                ResUtil.getResofR(mContext).getColor(
                        StringLookup.lookup(""))));
        // The layout provides NumButton views for both buttons, and they are held through their
        // TextView type.
        cancelButton = (NumButton) rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")));
        cancelButton.setText("");
        cancelButton.setOnClickListener(this);
        cancelButton
                .setBackgroundResource(ResUtil.getResofR(mContext)
                        .getDrawable(
                                StringLookup.lookup("")));

        submitButton = (NumButton) rootView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        submitButton.setText(StringLookup.lookup(""));
        // Shrinks the label: the current size in pixels minus 4 is converted by UIUtil.px2dip and
        // set back as the text size.
        submitButton.setTextSize(UIUtil.px2dip(mContext,
                submitButton.getTextSize() - 4));
        // Submit starts in the disabled color; the text watcher and restoreDraft switch it once
        // there is body text.
        submitButton.setTextColor(disabledColor);
        submitButton.setVisibility(View.VISIBLE);

        rootView.findViewById(ResUtil
                .getResofR(mContext).getId(StringLookup.lookup("")))
                .setBackgroundColor(Color.parseColor(StringLookup.lookup("")));

        titleText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 上传图片
        if (imageGroup == null) {
            // Slots are added in display order, so slot index i always maps to image_i+1 and to
            // the draft keys with suffix i.
            imageGroup = new ImageGroup();
            imageGroup.add(new ImageIcon(image_1));
            imageGroup.add(new ImageIcon(image_2));
            imageGroup.add(new ImageIcon(image_3));
            imageGroup.placeholder = BitmapFactory.decodeResource(
                    getResources(),
                    ResUtil.getResofR(mContext).getDrawable(
                            StringLookup.lookup("")));
            // Puts the placeholder on all three slots, shows only the first as the add target and
            // sets currentIndex to 0.
            imageGroup.resetViews();
        } else {
            // Moves each existing slot's bitmap, badge state and visibility onto the newly found
            // views instead of discarding the images.
            imageGroup.update(0, image_1);
            imageGroup.update(1, image_2);
            imageGroup.update(2, image_3);
        }

        restoreDraft();
        viewInitialized = true;
    }

    /**
     * Fetches city names for the app id stored in preferences. A null or empty result posts
     * message 9, which shows a toast. Otherwise the names go into the city picker and the matching
     * areas are cached. flag is true only when a click found no names loaded, and then message 12
     * opens the picker once the data arrives; posting through mHandler runs the UI work on the
     * handler's thread.
     */
    void loadCityList(final boolean flag) {
        String appId = SpUtils.getStringToSp(mContext,
                StringLookup.lookup(""));
        CityListCache.getCityList(appId, new CityListCache.CityListCallback() {
            @Override
            public void onResult(String[] cityNames) {
                if (cityNames == null || cityNames.length == 0) {
                    mHandler.obtainMessage(
                            9,
                            StringLookup.lookup(""))
                            .sendToTarget();
                    return;
                }
                bottomViews[0].displayNames = cityNames;
                // Kept so publishQuestion can turn the chosen city name into an area code.
                cityAreas = CityListCache.getCityAreas(appId);
                if (flag) {
                    mHandler.obtainMessage(
                            12,
                            bottomViews[0]).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the question types and splits them into two parallel arrays, names for display and
     * ids for publishing, that share index i. A null list posts message 9, which shows a toast. An
     * empty list posts message 13, which hides the type label, and that also turns off the type
     * requirement in onClick. flag controls whether the picker opens once the data arrives, as in
     * loadCityList.
     */
    void loadQuestionTypes(final boolean flag) {
        String appId = SpUtils.getStringToSp(mContext,
                StringLookup.lookup(""));
        CityListCache.getQuestionList(appId, new CityListCache.QuestionTypeCallback() {
            @Override
            public void onResult(List<QuestionType> questionTypes) {
                if (questionTypes == null) {
                    mHandler.obtainMessage(
                            9,
                            StringLookup.lookup(""))
                            .sendToTarget();
                } else {
                    String[] realNames = new String[questionTypes.size()];
                    String[] ids = new String[questionTypes.size()];
                    for (int i = 0; i < questionTypes.size(); i++) {
                        realNames[i] = questionTypes.get(i).eventName;
                        ids[i] = questionTypes.get(i).id;
                    }
                    BottomView bottomView = bottomViews[1];
                    bottomView.displayNames = realNames;
                    bottomView.ids = ids;
                    // The arrays are stored even when empty; getSelectedId returns "" for a
                    // zero-length list, so nothing indexes into them.
                    if (questionTypes.isEmpty()) {
                        mHandler.sendEmptyMessage(13);
                        return;
                    }
                    if (flag) {
                        mHandler.obtainMessage(
                                12,
                                bottomView).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Wires the pickers, the add-photo button, the checkboxes and the body text behaviour, then
     * focuses the body and shows the keyboard.
     */
    @Override
    protected void setListener() {
        cityText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);

        dismissArea.setOnClickListener(this);
        // Each checkbox only swaps the string that publishQuestion sends; the boxes themselves are
        // never read.
        firstCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        firstCheckValue = StringLookup
                                .lookup(isChecked ? ""
                                        : "");
                    }
                });
        secondCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        secondCheckValue = StringLookup
                                .lookup(isChecked ? ""
                                        : "");
                    }
                });

        // Focusing the body closes an open picker, which also restores the window alpha.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePicker();
                }
            }
        });

        // onClick checks the same 2000-character limit again on the emoji-filtered text.
        final int wordMaxCount = 2000;

        contentEdit.addTextChangedListener(new TextWatcher() {

            int remaining;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // remaining comes from the whole text after the change; it equals the maximum only
                // when the body is empty, and then submit is made unclickable. At 1960 characters
                // remaining is 40, and afterTextChanged shows "40"; at 1940 it is 60 and the
                // counter is blank; at 2010 it shows "-10".
                remaining = wordMaxCount
                        - contentEdit.getText().toString().length();
                if (remaining == wordMaxCount) {
                    submitButton.setClickable(false);
                    submitButton.setTextColor(disabledColor);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setTextColor(enabledColor);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the remaining value that onTextChanged computed for the same edit, because
                // onTextChanged always fires before afterTextChanged.
                if (remaining <= 50) {
                    wordCountText.setText(Integer.toString(remaining));
                } else {
                    wordCountText.setText("");
                }
            }
        });

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                return false;
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        contentEdit.requestFocus();
        UIUtil.showOrHideKeyboard(mContext, contentEdit);
    }

    private Dialog progressDialog;

    /**
     * Draws each stored bitmap into its slot again and records a page-entry statistic that carries
     * the app id, the app version and the active user id, or "" when no account is active.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (imageGroup != null) {
            if (!shouldRefresh)
                shouldRefresh = true;
            imageGroup.refreshViews();
        }
        // 发布贴子-进入时统计
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
                .getActiveAccount();
        String userId = userModel != null ? userModel.getmUserid() : "";
        String appId = SpUtils.getStringToSp(getActivity(),
                StringLookup.lookup(""));
        Long currentTime = System.currentTimeMillis();
        StatisticTracker.getInstance().record(getActivity(),
                StringLookup.lookup(""),
                appId, CommonUtil.getVersion(getActivity()), "", userId,
                StringLookup.lookup(""), logTag);
    }

    /**
     * The guard looks at the picker popup, so the photo chooser does not open over an open picker.
     * Each call builds a new UpdateUserAvatar with this fragment as its listener, so its buttons
     * are handled in onClick.
     */
    private void showAvatarPopup() {
        if (popupWindow != null && popupWindow.isShowing())
            return;
        avatarPopup = new UpdateUserAvatar(mContext, this);
        avatarPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        avatarPopup.setTextColor(Color
                .parseColor(StringLookup.lookup("")));
    }

    /**
     * Dispatches on the identity of the clicked view; the avatar-popup branches check for null
     * first, because that popup exists only after showAvatarPopup.
     */
    @Override
    public void onClick(final View view) {
        if (view == submitButton) {
            // Unclickable means the text watcher or restoreDraft last saw an empty body.
            if (!view.isClickable())
                return;

            // Validation uses the emoji-filtered text, so a body made only of emoji counts as
            // empty and the length limit applies after filtering.
            final String filteredContent = CommonUtil
                    .filterEmoji(contentEdit.getText().toString());
            if (filteredContent.length() == 0) {
                return;
            }
            if (filteredContent.length() > 2000) {
                DialogUtil
                        .toast(mContext,
                                StringLookup.lookup(""));
                return;
            }
            // Kept in a field because publishQuestion runs later, at the end of the asynchronous
            // ticket and upload chain.
            this.filteredContent = filteredContent;
            // The city is required; a null or empty value, including one reset by showPlaceholder,
            // stops the submit with a toast.
            if (TextUtils.isEmpty(bottomViews[0].value)) {
                DialogUtil
                        .toast(mContext,
                                StringLookup.lookup(""));
                return;
            }
            LogUtil.log(StringLookup.lookup(""),
                    StringLookup.lookup("")
                            + bottomViews[0].value);
            // The type is required only while its label is visible; message 13 hides it when the
            // server has no types.
            if (!singleType && typeText.getVisibility() != View.GONE) {
                if (TextUtils.isEmpty(bottomViews[1].value)) {
                    DialogUtil
                            .toast(mContext,
                                    StringLookup
                                            .lookup(""));
                    return;
                }
                LogUtil.log(StringLookup.lookup(""),
                        StringLookup.lookup("")
                                + bottomViews[1].value);
            }

            AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(mContext);
            UserModel account = adapter.getActiveAccount();
            // With no active account, this opens the activity class named by a looked-up string,
            // with a boolean extra, and stops. Otherwise it shows progress and starts the chain:
            // ticket refresh, message 3 uploads, message 8 publishes, message 6 finishes.
            if (account == null) {
                Intent intent = null;
                try {
                    intent = new Intent(mContext, Class.forName(StringLookup
                            .lookup("")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra(
                        StringLookup.lookup(""), true);
                startActivity(intent);
                return;
            } else {
                progressDialog = DialogUtil.showProgress(getActivity(),
                        StringLookup.lookup(""));
                refreshAccessTicket();
            }
        } else if (view == addPhotoButton) {

            if (avatarPopup != null && avatarPopup.isShowing())
                return;

            // currentIndex counts the filled slots, so 3 means every slot holds an image and there
            // is nowhere to add one.
            if (imageGroup.currentIndex == 3)
                return;
            shouldRefresh = false;
            UIUtil.hideSoftInput(mContext, contentEdit);

            UIUtil.hideSoftInput(mContext, titleEdit);

            showAvatarPopup();
        } else if (avatarPopup != null && view == avatarPopup.capture_pic_bt) {// 拍照
            try {
                Intent intent = new Intent(
                        StringLookup.lookup(""));
                captureFile = new File(Environment.getExternalStorageDirectory(),
                        StringLookup.lookup("") + System.currentTimeMillis()
                                + StringLookup.lookup(""));

                captureUri = Uri.fromFile(captureFile);
                intent.putExtra(StringLookup.lookup(""), captureUri);
                shouldRefresh = false;
                startActivityForResult(intent, 0);

                dismissAvatarPopup();
            } catch (Exception e) {
                DialogUtil.toast(mContext, "无法打开相机");
            }
        } else if (avatarPopup != null && view == avatarPopup.select_pic_bt) {// 从本地选取
            try {
                Intent intent = new Intent(
                        StringLookup.lookup(""));
                intent.addCategory(StringLookup.lookup(""));
                intent.setType(StringLookup.lookup(""));
                startActivityForResult(intent, 1);

                dismissAvatarPopup();
            } catch (Exception e) {
            }
        } else if (avatarPopup != null
                && view == avatarPopup.close_update_avatar)
        {// close
            dismissAvatarPopup();
        } else if (view == cancelButton) {
            if (dismissAvatarPopup())
                return;
            if (hidePicker())
                return;

            UIUtil.hideSoftInput(mContext, contentEdit);

            UIUtil.hideSoftInput(mContext, titleEdit);

            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view == cityText) {
            UIUtil.hideSoftInput(mContext, contentEdit);

            UIUtil.hideSoftInput(mContext, titleEdit);
            contentEdit.clearFocus();

            if (bottomViews[0].displayNames == null) {
                loadCityList(true);
            } else
                showPicker(bottomViews[0]);
        } else if (view == typeText) {
            UIUtil.hideSoftInput(mContext, contentEdit);

            UIUtil.hideSoftInput(mContext, titleEdit);

            contentEdit.clearFocus();
            if (bottomViews[1].displayNames == null) {
                loadQuestionTypes(true);
            } else
                showPicker(bottomViews[1]);
        }
    }

    /**
     * Returns true when it closed the picker, so cancel and the back key use up the event; it also
     * undoes the 0.7 dimming from showPicker.
     */
    private boolean hidePicker() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            setWindowAlpha(1f);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the photo chooser was showing and is now dismissed.
     */
    private boolean dismissAvatarPopup() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Clears the saved draft and sets clearOnReturn to false, so the body text survives the trip
     * back through the back stack. The clicked slot index works as an index into getAllBitmaps
     * because filled slots always sit at the front.
     */
    private void openImagePreview(int index) {
        clearPreferences();
        clearOnReturn = false;
        MultilTouchImageFragment fragment = new MultilTouchImageFragment(
                imageGroup.getAllBitmaps(), index);
        fragment.setShowIcon(true);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(StringLookup.lookup(""));
        transaction.replace(
                ResUtil.getResofR(mContext).getId(
                        StringLookup.lookup("")), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Works only when a jabber id is stored. Success posts message 3, which starts the uploads; a
     * numeric failure posts 4. A string failure that matches a looked-up value leads, for
     * third-party logins (flag 1), to a re-check of the stored credentials, which posts 3 or 4.
     * For other logins it posts 5, marks the active account inactive, removes a preference and
     * opens a login activity. Any other error string posts 4.
     */
    private void refreshAccessTicket() {
        String jabberId = SpUtils.getStringToSp(getActivity(),
                StringLookup.lookup(""));
        if (!jabberId.isEmpty()) {
            AccessTicketProxy proxy = AccessTicketProxy
                    .getInstance(getActivity());
            AccessTicketProxy.reGetaccessTicketCallback callback = new AccessTicketProxy.reGetaccessTicketCallback() {

                @Override
                public void onSuccess(String accessTicketId) {
                    mHandler.obtainMessage(3)
                            .sendToTarget();
                }

                @Override
                public void onFailed(int type) {
                    mHandler.obtainMessage(4).sendToTarget();
                }

                @Override
                public void onFailed(String errorString) {
                    if (errorString
                            .equalsIgnoreCase(StringLookup.lookup(""))) {
                        int isThirdLogin = SpUtils.getIntToSp(
                                getActivity(),
                                StringLookup.lookup(""));
                        if (isThirdLogin == 1) {
                            String jabberId = SpUtils
                                    .getStringToSp(
                                            getActivity(),
                                            StringLookup.lookup(""));
                            String verityCode = SpUtils.getStringToSp(
                                    getActivity(), StringLookup.lookup(""));
                            UserProxy.getInstance(getActivity())
                                    .vertifyUserLoginInfo(jabberId, verityCode,
                                            "",
                                            new UserProxy.VertifyLoginCallback()
                                            {

                                                @Override
                                                public void onSuccess(
                                                        String dfUserId)
                                                {
                                                    mHandler.obtainMessage(3)
                                                            .sendToTarget();
                                                }

                                                @Override
                                                public void onFailed(
                                                        String errorString)
                                                {
                                                    mHandler.obtainMessage(4).sendToTarget();
                                                }
                                            });
                        } else {
                            mHandler.obtainMessage(5).sendToTarget();
                            UserModel uModel = AccountsDbAdapter.getInstance(
                                    getActivity()).getActiveAccount();
                            String userId = "";
                            if (uModel != null) {
                                userId = uModel.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity())
                                        .setUserActiveStatus(userId, false);
                            }
                            SpUtils.remove(getActivity(),
                                    StringLookup.lookup(""));
                            Intent intent = null;
                            try {
                                intent = new Intent(
                                        mContext,
                                        Class.forName(StringLookup.lookup("")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    } else {
                        mHandler.obtainMessage(4).sendToTarget();
                    }
                }
            };
            proxy.reGetaccessTicket(jabberId, callback);
        }
    }

    /**
     * Shows at most one picker at a time, filled from the BottomView's display names and focused
     * on its current value, or on the first item when there is none. The confirm button closes the
     * popup and writes the chosen name into the BottomView, which updates the label. The window is
     * dimmed to 0.7 while the picker is open.
     */
    void showPicker(final BottomView bottomView) {
        if (popupWindow != null && popupWindow.isShowing())
            return;
        View contentView = View.inflate(mContext, ResUtil.getResofR(mContext)
                .getLayout(StringLookup.lookup("")),
                null);
        final ItemPicker picker = (ItemPicker) contentView
                .findViewById(ResUtil.getResofR(mContext).getId(
                        StringLookup.lookup("")));
        picker.setDisplayValues(bottomView.displayNames);
        picker.setVisibleItemCount(7);
        picker.setTextSize(UIUtil.dip2px(mContext, 20));
        picker.setVerticalPadding(UIUtil.dip2px(mContext, 12));
        picker.setFocusedItemColor(0xff333333);
        picker.setTextColor(0xff777777);
        picker.setDividerColor(0xffcccccc);
        picker.setDividerWidth(2);

        String selectedItem = bottomView.value;
        if (selectedItem != null && selectedItem.length() > 0)
            picker.setFocusedItem(selectedItem);
        else
            picker.setFocusedItemPosition(0);
        Button button = (Button) contentView.findViewById(ResUtil.getResofR(
                mContext).getId(StringLookup.lookup("")));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePicker();
                String string = picker.getSelectedItem();
                bottomView.setSelectedValue(string);
            }
        });

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Does nothing when the fragment is detached and getActivity returns null.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * Counters shared by the upload callbacks; restoreDraft also reuses finishedCount for its load
     * callbacks.
     */
    int successCount = 0, finishedCount = 0;
    String filteredContent;

    /**
     * Collects the filled slots, those below currentIndex, whose url is still null; at most three
     * fit in the array. With none to upload it goes straight to checkCityThenPublish.
     */
    private void uploadImages() {
        final ImageIcon[] toUpload = new ImageIcon[3];
        int count = 0;
        for (int i = 0; i < imageGroup.currentIndex; i++) {
            ImageIcon icon = imageGroup.icons.get(i);
            if (icon.url == null) {
                toUpload[count++] = icon;
            }
        }
        if (count <= 0) {
            checkCityThenPublish();
            return;
        }
        finishedCount = 0;
        successCount = 0;
        for (int i = 0; i < count; i++) {
            final ImageIcon icon = toUpload[i];
            final int total = count;
            Bitmap bitmap = icon.bitmap;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Each image is sent as a JPEG at quality 60, encoded with Base64.DEFAULT, which wraps
            // its output with line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            byte[] bytes = bos.toByteArray();
            String imageData = encodeBase64(bytes);

            QuestionProxy.getInstance(mContext).uploadImageOfVoice(imageData,
                    null,
                    new UserProxy.VertifyLoginCallback() {
                        @Override
                        public void onSuccess(String url) {
                            // The callbacks synchronize on the shared local array while updating
                            // the counters, and only the last one to finish reports. With 3
                            // uploads where one fails, finishedCount reaches 3 with successCount
                            // 2, so message 7 shows the failure toast instead of message 8
                            // publishing.
                            synchronized (toUpload) {
                                finishedCount++;
                                successCount++;
                                icon.url = url;
                                if (finishedCount == total) {
                                    if (successCount == total) {
                                        mHandler.sendEmptyMessage(8);
                                    } else {
                                        mHandler.sendEmptyMessage(7);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String errorString) {
                            synchronized (toUpload) {
                                finishedCount++;
                                if (finishedCount == total) {
                                    mHandler.sendEmptyMessage(7);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the city record for the code stored in preferences. If that record has a non-empty
     * app id, it publishes directly. If the record is missing or its app id is empty, it fetches
     * the HTTP head first.
     */
    private void checkCityThenPublish() {
        CityListModel cityModel = CityListDbAdapter.getInstance(mContext)
                .searchSingleCityByCode(
                        SpUtils.getStringToSp(
                                mContext,
                                StringLookup.lookup("")));
        if (cityModel != null) {
            String appID = cityModel.getAppID();
            if (appID == null || appID.isEmpty()) {
                fetchHttpHeadThenPublish();
            } else {
                publishQuestion();
            }
        } else {
            fetchHttpHeadThenPublish();
        }
    }

    /**
     * Publishes only after getHttpHead succeeds; a failure posts message 7, which dismisses
     * progress and shows a toast.
     */
    private void fetchHttpHeadThenPublish() {
        QuestionProxy questionProxy = QuestionProxy.getInstance(getActivity());
        QuestionProxy.QuestionProxyCallback listener = new QuestionProxy.QuestionProxyCallback() {
            @Override
            public void onSuccess() {
                publishQuestion();
            }

            @Override
            public void onFailed(int type) {
                mHandler.obtainMessage(7).sendToTarget();
            }
        };
        questionProxy.getHttpHead(listener);
    }

    /**
     * Sends the post with the comma-joined image URLs, the stored user id (or "" if absent), the
     * city name and its matched area code, the type id and both check values. Success posts
     * message 6 and failure message 7. The arguments are positional, so their order must match
     * publishQuestionOfVoice.
     */
    private void publishQuestion() {
        UIUtil.hideSoftInput(mContext, contentEdit);

        UIUtil.hideSoftInput(mContext, titleEdit);
        String allImageURL = imageGroup.getAllImageURL();
        String myUserId = SpUtils.getStringToSp(mContext,
                StringLookup.lookup(""));
        BaseContext context = (BaseContext) getActivity()
                .getApplicationContext();
        String query = myUserId != null ? myUserId : "";
        // The match ignores case and stops at the first area whose name fits; with no match,
        // cityCode keeps its earlier value.
        if (cityAreas != null) {
            for (CityArea area : cityAreas) {
                if (area.getAreaname().equalsIgnoreCase(bottomViews[0].value)) {
                    cityCode = area.getAreacode();
                    break;
                }
            }
        }
        String title = titleEdit.getText().toString();
        QuestionProxy questionProxy = QuestionProxy.getInstance(mContext);
        String eventTypeId = bottomViews[1].getSelectedId();

        UserProxy.VertifyLoginCallback listener = new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String dfUserId) {
                mHandler.obtainMessage(6)
                        .sendToTarget();
            }

            @Override
            public void onFailed(String errorString) {
                mHandler.obtainMessage(7)
                        .sendToTarget();
            }
        };
        questionProxy
                .publishQuestionOfVoice(
                        title,
                        filteredContent,
                        query,
                        "",
                        "",
                        bottomViews[0].value,
                        allImageURL,
                        cityCode,
                        false,
                        eventTypeId,
                        firstCheckValue, secondCheckValue, listener);
    }

    /**
     * Wipes the draft preference file; openImagePreview calls it before opening the preview.
     */
    @SuppressWarnings("static-access")
    void clearPreferences() {
        if (!cacheEnabled)
            return;
        SharedPreferences sp = getActivity().getSharedPreferences(
                StringLookup.lookup(""),
                Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Static so it can be called without a fragment reference. When an instance exists, it deletes
     * the draft image files recorded for its filled slots, recycles and resets the slots, clears
     * the body and resets both labels to placeholders. The preference file is cleared in every
     * case.
     */
    public static void clearData(Context context) {
        if (!cacheEnabled)
            return;
        SharedPreferences sp = context.getSharedPreferences(
                StringLookup.lookup(""),
                Context.MODE_PRIVATE);
        if (instance != null) {
            // The path keys are a prefix plus the slot index, as written by saveDraft; a looked-up
            // substring is removed from each stored path before the file is deleted.
            for (int i = 0; i < instance.imageGroup.currentIndex; i++) {
                String path = sp.getString(
                        StringLookup.lookup("") + i, null);
                if (path != null)
                    FileUtil.deleteFile(path.replace(
                            StringLookup.lookup(""),
                            ""));
            }
            instance.imageGroup.recycleAll();
            instance.imageGroup.resetViews();
            instance.contentEdit.getText().clear();

            instance.bottomViews[0].showPlaceholder(StringLookup
                    .lookup(""));
            instance.bottomViews[1].showPlaceholder(StringLookup
                    .lookup(""));
        }
        sp.edit().clear().commit();
    }

    private static final boolean cacheEnabled = true;

    /**
     * Called from onDestroy. Stores the body, the title, the selections that are set, the image
     * count, and for each filled slot a saved JPEG path plus its upload URL. commit writes
     * synchronously, so the draft is on disk before the fragment goes away.
     */
    @SuppressWarnings("static-access")
    void saveDraft() {
        if (!cacheEnabled)
            return;

        LogUtil.log(logTag, StringLookup.lookup(""));
        SharedPreferences sp = mContext.getSharedPreferences(
                StringLookup.lookup(""),
                mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // 保存文本输入
        String content = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();
        editor.putString(StringLookup.lookup(""), content);
        editor.putString(StringLookup.lookup(""), title);
        // 保存选择的城市和问题类型
        String city = bottomViews[0].value;
        if (city != null)
            editor.putString(StringLookup.lookup(""), city);
        String type = bottomViews[1].value;
        if (type != null)
            editor.putString(StringLookup.lookup(""), type);
        // 保存选择的图片
        editor.putInt(StringLookup.lookup(""),
                imageGroup.currentIndex);
        for (int i = 0; i < imageGroup.currentIndex; i++) {
            // saved stops the same bitmap from being written to a new file on every destroy;
            // setBitmap clears it whenever a slot gets a new bitmap. The file name is the hex form
            // of the current millis plus a random 0 to 9999, so a sum of 4096 gives "1000".
            if (!imageGroup.icons.get(i).saved) {
                String filePath = FileUtil
                        .saveBitmapAsJpg(
                                Long.toHexString(System.currentTimeMillis()
                                        + (long) (Math.random() * 10000))
                                        + StringLookup
                                                .lookup(""),
                                imageGroup.icons.get(i).bitmap);
                LogUtil.log(StringLookup
                        .lookup(""),
                        filePath);
                editor.putString(
                        StringLookup.lookup("") + i,
                        filePath);
                imageGroup.icons.get(i).saved = true;
            }
            // The URL is written for every slot; a null URL removes the key, so restoreDraft reads
            // null and that image is uploaded again when the post is submitted.
            editor.putString(StringLookup.lookup("") + i,
                    imageGroup.icons.get(i).url);
        }

        editor.commit();
    }

    /**
     * Refills the body, title and selections. Stored images are loaded through ImageLoader, and
     * each backing file is deleted once its load ends. When the last load finishes, the images are
     * added in slot order with their saved URLs. An empty stored city or type resets its label to
     * a placeholder, which also clears its value.
     */
    void restoreDraft() {
        if (!cacheEnabled)
            return;

        LogUtil.log(logTag, StringLookup.lookup(""));
        SharedPreferences sp = mContext.getSharedPreferences(
                StringLookup.lookup(""),
                Context.MODE_PRIVATE);
        // 恢复文本输入
        String content = sp.getString(StringLookup.lookup(""), null);
        if (content != null) {
            contentEdit.setText(content);
            // Sets the submit state here so a restored non-empty body can be submitted at once.
            if (content.length() > 0) {
                submitButton.setClickable(true);
                submitButton.setTextColor(enabledColor);
            }
        }
        String title = sp.getString(StringLookup.lookup(""), null);
        if (title != null) {
            titleEdit.setText(title);
        }
        String city = sp.getString(StringLookup.lookup(""),
                "");
        if (city.length() > 0) {
            bottomViews[0].setSelectedValue(city);
        } else {
            bottomViews[0].showPlaceholder(StringLookup.lookup(""));
        }
        String type = sp.getString(StringLookup.lookup(""), "");
        if (type.length() > 0) {
            bottomViews[1].setSelectedValue(type);
        } else {
            bottomViews[1].showPlaceholder(StringLookup.lookup(""));
        }
        // 恢复选择的图片
        int count = sp.getInt(StringLookup.lookup(""), 0);
        LogUtil.log(StringLookup.lookup(""),
                StringLookup.lookup("") + count);

        String[] paths = count > 0 ? new String[count] : null;
        final String[] savedUrls = new String[count];
        for (int i = 0; i < count; i++) {
            String path = sp.getString(StringLookup.lookup("") + i, null);
            savedUrls[i] = path;
            paths[i] = StringLookup
                    .lookup("")
                    + sp.getString(StringLookup.lookup("") + i, null);
            LogUtil.log(StringLookup
                    .lookup(""),
                    StringLookup
                            .lookup("")
                            + paths[i]);
        }
        final Bitmap[] bitmaps = new Bitmap[count];
        // Reset because each load callback counts toward total in the shared field.
        finishedCount = 0;
        for (int i = 0; i < count; i++) {
            final int index = i;
            final int total = count;
            // Failed, completed and cancelled loads each count once and delete their file. The
            // last of them adds the surviving bitmaps in index order. With 3 saved images where
            // the second fails, slots 0 and 1 end up holding images 0 and 2, each with its own
            // saved URL.
            ImageLoader.getInstance().loadImage(paths[i], displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String path, View view,
                                FailReason failReason) {
                            synchronized (bitmaps) {
                                finishedCount++;
                                FileUtil.deleteFile(path.replace(
                                        StringLookup
                                                .lookup(""),
                                        ""));
                                if (finishedCount == total) {
                                    for (int j = 0; j < total; j++)
                                        if (bitmaps[j] != null)
                                            imageGroup.addImage(bitmaps[j]).url = savedUrls[j];
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String path, View view,
                                Bitmap bitmap) {
                            LogUtil.log(StringLookup
                                    .lookup(""),
                                    StringLookup
                                            .lookup("")
                                            + path);
                            synchronized (bitmaps) {
                                bitmaps[index] = bitmap;
                                finishedCount++;
                                FileUtil.deleteFile(path.replace(
                                        StringLookup
                                                .lookup(""),
                                        ""));
                                if (finishedCount == total) {
                                    for (int j = 0; j < total; j++)
                                        if (bitmaps[j] != null)
                                            imageGroup.addImage(bitmaps[j]).url = savedUrls[j];
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String path, View view) {
                            synchronized (bitmaps) {
                                finishedCount++;
                                FileUtil.deleteFile(path.replace(
                                        StringLookup
                                                .lookup(""),
                                        ""));
                                if (finishedCount == total) {
                                    for (int j = 0; j < total; j++)
                                        if (bitmaps[j] != null)
                                            imageGroup.addImage(bitmaps[j]).url = savedUrls[j];
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Ignores anything but RESULT_OK. Camera (0) and gallery (1) results both go to startCrop. The
     * crop result (2) puts the bitmap into the next slot and uploads it at once; if that upload
     * fails, the slot's url is set to null so uploadImages retries it on submit. Exceptions in
     * every branch are swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 0: // 拍照
                try {
                    startCrop(captureUri);
                } catch (Exception e) {
                }

                break;
            case 1:// 选择本地照片
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked Uri is stored on the slot that the cropped image will fill,
                        // because addImage later fills that same currentIndex slot.
                        imageGroup.getIcon().uri = uri;
                        startCrop(uri);
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        shouldRefresh = false;
                        Bitmap bitmap = extras.getParcelable(
                                StringLookup.lookup(""));
                        LogUtil.log(logTag,
                                StringLookup.lookup("")
                                        + bitmap.getWidth()
                                        + StringLookup.lookup("")
                                        + bitmap.getHeight());
                        // addImage expects a free slot; onClick refuses to open the chooser when
                        // currentIndex is 3.
                        final ImageIcon icon = imageGroup.addImage(bitmap);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                        byte[] bytes = bos.toByteArray();
                        String imageData = encodeBase64(bytes);

                        QuestionProxy questionProxy = QuestionProxy
                                .getInstance(mContext);
                        UserProxy.VertifyLoginCallback listener = new UserProxy.VertifyLoginCallback() {

                            @Override
                            public void onSuccess(String url) {
                                LogUtil.logE(StringLookup.lookup(""),
                                        StringLookup
                                                .lookup("")
                                                + url);
                            }

                            @Override
                            public void onFailed(String errorString) {
                                icon.url = null;
                            }
                        };
                        questionProxy.uploadImageOfVoice(imageData, null,
                                listener);

                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    private DisplayImageOptions displayOptions;

    /**
     * Saves the draft before the static instance is cleared, because saveDraft still reads this
     * fragment's views and image slots.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveDraft();
        visible = false;
        instance = null;
    }

    /**
     * The back key is used up only when it closed the photo chooser or the picker; returning false
     * leaves back handling to the caller.
     */
    @Override
    public boolean onkeyDown(int keycode, KeyEvent event) {
        LogUtil.log(StringLookup.lookup(""), StringLookup
                .lookup("") + keycode);
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (dismissAvatarPopup() || hidePicker()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for null input instead of passing it to Base64.
     */
    protected String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * From API 19 the Uri is resolved to a file path through CommonUtil.getPath and passed on as a
     * file Uri; older versions pass the Uri unchanged. The aspect and output size extras are both
     * set to the measured icon size, and the result returns as request code 2.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(StringLookup.lookup(""));
        if (Build.VERSION.SDK_INT >= 19) {
            String path = CommonUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    StringLookup.lookup(""));
        } else {
            intent.setDataAndType(uri, StringLookup.lookup(""));
        }
        intent.putExtra(StringLookup.lookup(""),
                StringLookup.lookup(""));
        intent.putExtra(StringLookup.lookup(""), iconWidth);
        intent.putExtra(StringLookup.lookup(""), iconHeight);
        intent.putExtra(StringLookup.lookup(""), iconWidth);
        intent.putExtra(StringLookup.lookup(""), iconHeight);
        intent.putExtra(StringLookup.lookup(""), true);
        intent.putExtra(StringLookup.lookup(""), true);
        startActivityForResult(intent, 2);
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Compiled once with Unicode-aware, case-insensitive matching.
     */
    public static final Pattern emoji = Pattern
            .compile(StringLookup
                    .lookup(""),
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * One bottom picker: the label it updates, the parallel name and id arrays, and value, the
     * chosen display name or null when nothing is chosen.
     */
    private static final class BottomView {
        TextView label;
        String[] displayNames;
        String[] ids;
        String value;

        /**
         * Nulls the value as well, so onClick validation treats the field as unset.
         */
        void showPlaceholder(String text) {
            value = null;
            label.setText(text);
        }

        void setSelectedValue(String selection) {
            value = selection;
            label.setText(selection);
        }

        /**
         * Finds the id at the same index as the chosen name, using exact equals. It returns ""
         * when the list is not loaded or is empty, when nothing is chosen, or when the value is
         * missing from the current list, for example a restored draft value.
         */
        String getSelectedId() {
            if (displayNames == null || displayNames.length == 0)
                return "";
            if (value == null)
                return "";
            for (int i = 0; i < displayNames.length; i++) {
                if (displayNames[i].equals(value))
                    return ids[i];
            }
            return "";
        }
    }

    /**
     * position is the slot index; isImage is true for a tap on the image and false for a tap on
     * its badge.
     */
    final class ClickEvent {
        int position;
        boolean isImage;

        public ClickEvent(int position, boolean isImage) {
            this.position = position;
            this.isImage = isImage;
        }
    }

    /**
     * One image slot: its view, a badge that removes the image, the bitmap, whether the bitmap is
     * written to a draft file, the upload URL and the picked source Uri.
     */
    final class ImageIcon {
        ImageView imageView;
        BadgeView badge;
        Bitmap bitmap;
        boolean saved;
        String url;
        Uri uri;

        public ImageIcon(ImageView imageView) {
            this.imageView = imageView;
            badge = new BadgeView(mContext, imageView);
            badge.setBackgroundResource(ResUtil
                    .getResofR(mContext).getDrawable(
                            StringLookup.lookup("")));
            // The badge margin is half the width measured for the background drawable.
            badge.setBadgeMargin((int) (bgWidth / 2));
        }

        /**
         * Takes over the next slot's bitmap and URL. clearPrimary recycles this slot's old bitmap,
         * which removeImageAt does only for the removed slot, because the later bitmaps are still
         * in use after shifting left.
         */
        void moveFrom(ImageIcon icon, boolean clearPrimary) {
            Bitmap tmp = bitmap;
            setBitmap(icon.bitmap);
            this.url = icon.url;
            if (clearPrimary)
                recycleBitmap(tmp);
        }

        void hideIcon() {
            imageView.setVisibility(View.INVISIBLE);
        }

        /**
         * Clearing saved makes the next saveDraft write this bitmap to a new file; the badge is
         * shown so the image can be removed.
         */
        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            saved = false;
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            if (!badge.isShown())
                badge.toggle();
        }

        /**
         * Shows the placeholder without a badge and drops the bitmap and URL; accessory recycles
         * the old bitmap first.
         */
        void setBitmapAndClear(Bitmap placeholder, boolean accessory) {
            imageView.setImageBitmap(placeholder);
            imageView.setVisibility(View.VISIBLE);
            if (badge.isShown())
                badge.toggle();
            if (accessory)
                recycleBitmap(bitmap);
            bitmap = null;
            url = null;
        }

        void setClickListener(View.OnClickListener listener) {
            imageView.setOnClickListener(listener);
            badge.setOnClickListener(listener);
        }
    }

    /**
     * Keeps the filled slots packed at the front: currentIndex equals the number of images and is
     * also the index of the next free slot, which shows the placeholder as the add target. Slots
     * after it stay invisible.
     */
    final class ImageGroup implements View.OnClickListener {
        List<ImageIcon> icons;
        int currentIndex;
        Bitmap placeholder;

        public ImageGroup() {
            icons = new ArrayList<ImageIcon>();
        }

        public void add(ImageIcon icon) {
            icon.setClickListener(this);
            icons.add(icon);
        }

        /**
         * Callers must keep currentIndex below icons.size(), or the list lookup throws.
         */
        public ImageIcon getIcon() {
            return icons.get(currentIndex);
        }

        /**
         * Fills the next free slot and advances currentIndex; if a slot remains, it becomes the
         * visible placeholder. From currentIndex 2 this fills slot 2 and moves to 3, and since
         * there is no slot 3, no placeholder is shown.
         */
        public ImageIcon addImage(Bitmap bitmap) {
            ImageIcon currentIcon = getIcon();
            currentIcon.setBitmap(bitmap);
            currentIndex++;
            if (currentIndex < icons.size()) {
                getIcon().setBitmapAndClear(placeholder, false);
            }
            return currentIcon;
        }

        /**
         * Collects the non-null bitmaps in slot order; because filled slots are packed at the
         * front, a slot index matches its position in the result.
         */
        public Bitmap[] getAllBitmaps() {
            List<Bitmap> toDisplay = new ArrayList<Bitmap>(icons.size());
            for (ImageIcon icon : icons) {
                if (icon.bitmap != null)
                    toDisplay.add(icon.bitmap);
            }
            Bitmap[] bitmaps = toDisplay.toArray(new Bitmap[toDisplay.size()]);
            return bitmaps;
        }

        /**
         * Recycles each bitmap and drops its URL; resetViews must follow to replace the recycled
         * images on screen.
         */
        void recycleAll() {
            for (ImageIcon icon : icons) {
                if (icon.bitmap != null) {
                    icon.bitmap.recycle();
                    icon.bitmap = null;
                    icon.url = null;
                }
            }
        }

        /**
         * Draws each bitmap into its view again and shows its badge; empty slots are skipped.
         */
        void refreshViews() {
            for (ImageIcon icon : icons) {
                if (icon.bitmap == null)
                    continue;
                icon.imageView.setImageBitmap(icon.bitmap);
                if (!icon.badge.isShown())
                    icon.badge.toggle();
            }
        }

        /**
         * Does not recycle bitmaps; clearData calls recycleAll before this.
         */
        void resetViews() {
            int count = 0;
            for (ImageIcon icon : icons) {
                if (count == 0) {
                    icon.imageView.setVisibility(View.VISIBLE);
                } else {
                    icon.imageView.setVisibility(View.INVISIBLE);
                }
                if (icon.badge.isShown())
                    icon.badge.toggle();
                icon.imageView.setImageBitmap(placeholder);
                icon.bitmap = null;
                count++;
            }
            currentIndex = 0;
        }

        /**
         * A tap on a badge removes that image, a tap on a filled image opens the preview, and a
         * tap on the empty add slot opens the photo chooser.
         */
        @Override
        public void onClick(View v) {
            ClickEvent clickEvent = findClickEvent(v);
            if (clickEvent == null) {
                LogUtil.logE(getTag(), StringLookup
                        .lookup(""));
            } else if (!clickEvent.isImage) {
                removeImageAt(clickEvent.position);
            } else {
                if (icons.get(clickEvent.position).bitmap != null) {
                    openImagePreview(clickEvent.position);
                } else {
                    showAvatarPopup();
                }
            }
        }

        /**
         * A badge counts only while it is shown, so a tap on a hidden badge falls through and
         * matches nothing.
         */
        ClickEvent findClickEvent(View v) {
            int i = 0;
            for (ImageIcon icon : icons) {
                if (icon.imageView == v)
                    return new ClickEvent(i, true);
                if (icon.badge == v && icon.badge.isShown())
                    return new ClickEvent(i, false);
                i++;
            }
            return null;
        }

        /**
         * Shifts every later image left by one slot and clears the last filled one. Removing slot
         * 1 with 3 filled: slot 1 takes slot 2's image and recycles its own, slot 2 becomes the
         * placeholder, nothing is hidden, and currentIndex becomes 2. Removing slot 0 with 2
         * filled also hides slot 2, so only one placeholder stays visible.
         */
        void removeImageAt(int index) {
            for (int i = index; i < currentIndex; i++) {
                ImageIcon icon = icons.get(i);
                boolean hasNext = i < currentIndex - 1;
                boolean clearPrimary = i == index;
                if (hasNext)
                    icon.moveFrom(icons.get(i + 1), clearPrimary);
                else {
                    icon.setBitmapAndClear(placeholder, clearPrimary);
                }
            }
            if (currentIndex < icons.size()) {
                icons.get(currentIndex).hideIcon();
            }
            currentIndex--;
        }

        /**
         * Joins every non-null URL with commas and drops the trailing comma; with no URLs the
         * result is "".
         */
        public String getAllImageURL() {
            StringBuilder builder = new StringBuilder();
            for (ImageIcon icon : icons) {
                if (icon.url != null) {
                    builder.append(icon.url);
                    builder.append(',');
                }
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);

            return builder.toString();
        }

        /**
         * Rebinds a slot to a newly found ImageView with a new badge, and copies over the bitmap
         * or placeholder, the badge state and the old view's visibility.
         */
        public void update(int index, ImageView imageView) {
            ImageIcon icon = icons.get(index);
            BadgeView badge = new BadgeView(mContext, imageView);
            badge.setBackgroundResource(ResUtil
                    .getResofR(mContext).getDrawable(
                            StringLookup.lookup("")));
            badge.setBadgeMargin((int) (bgWidth / 2));
            if (icon.bitmap != null) {
                imageView.setImageBitmap(icon.bitmap);
                if (!badge.isShown())
                    badge.toggle();
            } else {
                imageView.setImageBitmap(placeholder);
                if (badge.isShown())
                    badge.toggle();
            }
            imageView.setVisibility(icon.imageView.getVisibility());
            imageView.setOnClickListener(this);
            badge.setOnClickListener(this);
            icon.imageView = imageView;
            icon.badge = badge;
        }
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed the fragment. The message codes drive the submit chain: 3 uploads, 8
     * publishes, 6 ends with success, 4 and 7 end with a toast, 5 only dismisses progress. 9 and
     * 10 show toasts, 12 opens a picker and 13 hides the type label.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9: {
                    DialogUtil.toast(mContext, (String) msg.obj);
                    break;
                }
                case 10: {
                    DialogUtil.imgtoast(mContext,
                            StringLookup.lookup(""),
                            msg.obj.toString());
                    break;
                }
                case 12: {
                    BottomView bottomView = (BottomView) msg.obj;
                    showPicker(bottomView);
                    break;
                }
                case 13: {
                    typeText.setVisibility(View.GONE);
                    break;
                }
                case 3:
                    uploadImages();
                    break;
                case 5:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 4:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(mContext, StringLookup.lookup(""));
                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(
                            mContext,
                            StringLookup
                                    .lookup(""));
                    break;
                // Success path: dismiss progress, clear the form and the draft through clearData,
                // notify callbackHandler with 1005, then leave the fragment.
                case 6:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    clearData(mContext);
                    bottomViews[0].value = null;
                    bottomViews[1].value = null;
                    SpUtils.getStringToSp(mContext,
                            StringLookup.lookup(""));
                    SpUtils.getStringToSp(getActivity(),
                            StringLookup.lookup(""));
                    if (callbackHandler != null) {
                        callbackHandler
                                .sendEmptyMessage(1005);
                    }
                    popBack();
                    break;
                case 8:
                    checkCityThenPublish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets the host receive message 1005 when a post is published.
     */
    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

}
