/*
 * Builds the settings screen with rows for account binding, real-name status, city, notifications,
 * updates, about, issues and password reset. findView looks up every row and sets its initial
 * state from shared preferences: the message switch, the current city label and the new-version
 * badge. The city, address and tag panels are hidden when the configured city is not DEFAULT.
 * onResume calls refreshAccountInfo each time the screen appears, and that recomputes the
 * hasAccount and realNameRequired flags that onRealNameClick later reads. onClick dispatches by
 * view to activity starts or to fragment transactions on fragment_container that go onto the back
 * stack. The handler passed to the city list, on message 28, clears cached data and in-flight
 * requests, then refreshes the city label and tells MainActivity.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.main.fragment.CityListFragment;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.UpdateUtil;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoiceInformationFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.httpUtils.CTHttpClient;
import com.zalneno.dfh_sdk.utils.httpUtils.CTHttpDownloader;
import com.zalneno.dfh_sdk.utils.httpUtils.utils.ThreadsPool;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.activity.ResetPwdActivity;
import com.zalneno.smw.ui.about.AboutFragment;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.widget.Switch;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    /**
     * When true, onRealNameClick opens the real-name page even if no verification is required.
     */
    private static final boolean DEBUG_MODE = false;
    /**
     * Set by refreshAccountInfo and read by onRealNameClick, so it holds the state from the last
     * onResume.
     */
    private boolean hasAccount;
    /**
     * true only when the active account's level is "01" or missing, as decided in
     * refreshAccountInfo.
     */
    private boolean realNameRequired;
    /**
     * Overwritten by the click handlers. refreshAccountInfo declares a local of the same name, so
     * it does not update this field.
     */
    private UserModel activeAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_fragment"), container, false);
        return rootView;
    }

    /**
     * Maps the active account's level code to the real-name label. "02" and "03" show the verified
     * marks, "0201", "0203", "0204" and "0205" show a greyed in-progress text, and "01" or null
     * flags that verification is required. Any other code, such as "0202", matches no branch: the
     * label is untouched, realNameRequired stays false and the issue marker becomes INVISIBLE.
     */
    void refreshAccountInfo() {
        TextView realNameView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvRealName"));
        TextView telView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvTelephoneBind"));
        boolean findIssue = false;
        UserModel activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        realNameRequired = false;
        if (activeAccount != null) {

            String mLevel = activeAccount.getmLevel();
            if (mLevel != null) {
                if (mLevel.equals("02")) {
                    realNameView.setText("实名认证√");
                } else if (mLevel.equals("03")) {
                    realNameView.setText("高级实名认证√");
                } else if (mLevel.equals("0201") || mLevel.equals("0203") || mLevel.equals("0204") || mLevel.equals("0205")) {
                    realNameView.setText("认证中");
                    realNameView.setTextColor(Color.parseColor("#AAAAAA"));
                } else if (mLevel.equals("01")) {
                    realNameRequired = true;
                    findIssue = true;
                }
            } else {
                realNameRequired = true;
                realNameView.setText("");
                findIssue = true;
            }

            String mobilesBound = activeAccount.getmMobilesBound();
            if (mobilesBound != null) {
                mobilesBound.equalsIgnoreCase("01");
            }
            // Any non-null active account counts as having an account, whatever its level.
            hasAccount = true;
        } else {
            // With no account both labels are cleared and the issue marker is shown, but
            // realNameRequired stays false.
            realNameView.setText("");
            telView.setText("");
            realNameRequired = false;
            hasAccount = false;
            findIssue = true;
        }

        View issue = rootView.findViewById(ResUtil.getResofR(mContext).getId("goto_realname"));
        // INVISIBLE keeps the marker's space in the layout, so the row does not shift when the
        // marker toggles.
        issue.setVisibility(findIssue ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    protected void findView() {
        telephoneBindLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llTelephoneBind"));
        cityPanelLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("citypanel"));
        receiveMsgLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llReceivMsg"));
        changeCityLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llchangecity"));
        addressPanelLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("address_panel"));
        addressLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("lladdress"));
        issueLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llissue"));
        updateLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llUpdate"));
        aboutLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llAbout"));
        noticeSwitch = (Switch) rootView.findViewById(ResUtil.getResofR(mContext).getId("swNotice"));

        // Defaults to true when nothing is saved. The switch listener writes the same key, so the
        // switch and the preference stay in step.
        boolean isAcceptedMessage = SpUtils.getBooleanToSp(getActivity(), "is_accept_message", true);

        noticeSwitch.setChecked(isAcceptedMessage);

        versionImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivVersion"));
        updateText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvUpdate"));
        resetPasswordLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llResetPassword"));
        setTagLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llsettag"));
        currentCityText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("current_city"));
        setTagBottomImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("settag_bottom"));

        String cityName = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_NAME);
        // The label is prefixed text plus the saved city name. The city-change handler rebuilds it
        // the same way.
        String district = "当前城市：" + cityName;
        currentCityText.setText(district);

        // A pending update shows the badge image in place of the update text.
        if (hasNewVersion()) {
            versionImage.setVisibility(View.VISIBLE);
            updateText.setVisibility(View.INVISIBLE);
        } else {
            versionImage.setVisibility(View.INVISIBLE);
            updateText.setVisibility(View.VISIBLE);
        }

        // The panels are set to GONE so they take no space, although setListener still attaches
        // their click listeners.
        if(CityConfig.getCurrentCity() != CityConfig.CITYLIST.DEFAULT){
            addressPanelLayout.setVisibility(View.GONE);
            cityPanelLayout.setVisibility(View.GONE);
            setTagLayout.setVisibility(View.GONE);
            setTagBottomImage.setVisibility(View.GONE);
        }

        initTitleBar();
    }

    /**
     * Reads the installed versionCode as a string, falling back to "0" if the package lookup
     * fails. It then passes that value and the remote version id cached in preferences to
     * UpdateUtil.compareVersion, whose result is returned as is.
     */
    private boolean hasNewVersion() {
        String currentID = "0";

        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            currentID = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String remoteID = SpUtils.getStringToSp(getActivity(), CachConstants.REMOTE_VERSION_ID);
        return UpdateUtil.compareVersion(currentID, remoteID);
    }

    @Override
    protected String statisticalPageCode() {
        return "m0502";
    }

    @Override
    protected String statisticalPageName() {
        return "设置";
    }

    @Override
    protected void setListener() {
        telephoneBindLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        receiveMsgLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
        changeCityLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        issueLayout.setOnClickListener(this);
        setTagLayout.setOnClickListener(this);
        // The real-name row and the issue marker are not fields, so onClick identifies them by
        // resource id instead of by reference.
        View realNameClickView = rootView.findViewById(ResUtil.getResofR(mContext).getId("llRealName"));
        realNameClickView.setOnClickListener(this);
        View realNameSetView = rootView.findViewById(ResUtil.getResofR(mContext).getId("goto_realname"));
        realNameSetView.setOnClickListener(this);

        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every toggle is written at once, so the value survives without a separate save
                // step.
                SpUtils.putValueToSp(getActivity(), "is_accept_message", isChecked);
            }
        });

    }

    private ImageView versionImage;
    private ImageView setTagBottomImage;

    private TextView updateText;
    private TextView currentCityText;
    public LinearLayout telephoneBindLayout;
    public LinearLayout cityPanelLayout;
    public LinearLayout resetPasswordLayout;
    public LinearLayout changeCityLayout;
    public LinearLayout addressLayout;
    public LinearLayout issueLayout;
    public LinearLayout updateLayout;
    public LinearLayout aboutLayout;
    public LinearLayout receiveMsgLayout;
    public LinearLayout setTagLayout;
    private Switch noticeSwitch;

    public LinearLayout addressPanelLayout;

    @Override
    public void onClick(View v) {
        // Back pops this fragment off the activity's back stack instead of finishing the activity.
        if (v == titleView.getBtnBack()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == telephoneBindLayout) {
            onTelephoneBindClick();
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("goto_realname") || v.getId() == ResUtil.getResofR(mContext).getId("llRealName")) {
            onRealNameClick();
        } else if (v == aboutLayout) {
            showAbout();
        } else if (v == updateLayout) {
            // The update row delegates to the fragment's single UpdateUtil instance.
            updateUtil.checkVersion(getActivity(), true);
        } else if (v == receiveMsgLayout) {

        } else if (v == changeCityLayout) {
            showCityList();
        } else if (v == addressLayout) {
            String cityCode = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
        } else if (v == issueLayout) {
            showIssue();
        } else if (v == resetPasswordLayout) {
            // An active account opens the password screen, and any exception from starting it is
            // swallowed. Without an account the login screen opens instead.
            UserModel account = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            if (account != null) {
                try {
                    startActivity(new Intent(mContext, ResetPwdActivity.class));
                } catch (Exception e) {
                }
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }else if (v == setTagLayout) {
            showSetTagFragment();
        }

    }

    /**
     * Adds a back stack entry named "SetLikeTagFragment" and commits it, allowing state loss.
     */
    private void showSetTagFragment() {


        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("SetLikeTagFragment");
        transaction.commitAllowingStateLoss();
    }

    private void showCityList() {
        CityListFragment fragment = new CityListFragment();
        // The handler lets the city list report a city change back to this fragment, which then
        // clears city-specific caches.
        fragment.setHandler(handler);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("CityListFragment");
        // replace plus addToBackStack means back returns to this screen. commitAllowingStateLoss
        // lets the commit go through even after the activity has saved its state.
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    private UpdateUtil updateUtil = new UpdateUtil();

    /**
     * Cancels queued tasks and aborts every request in both the downloader and the HTTP client.
     * The work runs as a local task on ThreadsPool rather than on the calling thread.
     */
    private void clearCacheAndTasks() {
        ThreadsPool.getInstanse().executeLocalTask(new Runnable() {
            @Override
            public void run() {
                ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
                CTHttpDownloader.getInstance().abortAllRequests();
                CTHttpClient.getInstance().abortAllRequests();
            }
        });

    }

    private void showAbout() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("aboutfragment");
        // Same pattern as showCityList: replace the container and record a named back stack entry.
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new AboutFragment());
        transaction.commitAllowingStateLoss();
    }

    /**
     * The active account is read again on each click, so a logged-out user is sent to login even
     * if the flags are stale. Otherwise realNameRequired, or DEBUG_MODE, opens the real-name
     * centre. If neither is set, login opens only when hasAccount is false.
     */
    private void onRealNameClick() {
        activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeAccount == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (DEBUG_MODE || realNameRequired) {
            pushFragment(new RealNameCenterFragment());
        } else {
            if (!hasAccount) {
                Navigator.openLogin(mContext);
            }
        }
    }

    /**
     * Without an account this opens login. A saved login type of 2 with an empty or null bound
     * mobile opens the captcha binding page; for example, type 1 with any mobile value opens
     * identity verification.
     */
    private void onTelephoneBindClick() {
        activeAccount = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeAccount == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        int mlogintType = SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03);
        Log.i("Setting", "loginType: " + mlogintType);
        Log.i("Setting", "mobileBound: " + activeAccount.getmMobilesBound());
        if (2 == mlogintType && TextUtils.isEmpty(activeAccount.getmMobilesBound())) {
            pushFragment(new BindPhoneNumCaptchaFragment());
        } else {
            pushFragment(new IdentifyVertifyFragment());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Account state is recomputed every time the screen resumes, such as after returning from
        // login or the real-name flow, so the labels and flags reflect the current active account.
        refreshAccountInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showIssue() {
        IssueFragment issue = new IssueFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("IssueFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), issue);
        transaction.commitAllowingStateLoss();
    }

    private void initTitleBar() {
        // Same title-bar setup as other screens: the back button routes to onClick, which pops the
        // back stack.
        titleView = new TitleView(getView());
        titleView.setTitleText("设置");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    // Receives the city-changed message from the city list and resets city-dependent caches
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ImageLoader is stopped and the pending tasks and requests are cleared first. Then
            // the cached lists, limit and weather keys are removed from the
            // VoiceInformationFragment preferences file, and the points, ad, header-time, channel
            // and strength keys are removed through SpUtils.
            if (msg.what == 28) {
                ImageLoader.getInstance().stop();
                clearCacheAndTasks();
                SharedPreferences sp = mContext.getSharedPreferences(VoiceInformationFragment.SHARE_KEY, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove(VoiceInformationFragment.CAROUSEL_LIST_KEY);
                edit.remove(VoiceInformationFragment.RECOMMEND_LIST_KEY);
                edit.remove(VoiceInformationFragment.PLAIN_LIST_KEY);
                edit.remove("CURRENT_VEHICLE_LIMIT");
                edit.remove("_WEATHER_DATA_TIME_");
                // commit writes synchronously, so the removals are on disk before the city label
                // is rebuilt and MainActivity is notified.
                edit.commit();
                SpUtils.remove(mContext, CachConstants.CURRENT_USER_POINTS);
                SpUtils.remove(mContext, CachConstants.HOME_AD_PIC_URL);
                SpUtils.remove(mContext, CachConstants.LAST_HEAD_DATETIME);
                SpUtils.remove(mContext, CachConstants.SP_CHANNEL_NAME);
                SpUtils.remove(mContext, "StrengthView_m01");
                SpUtils.remove(mContext, "StrengthView_m02");
                SpUtils.remove(mContext, "StrengthView_m03");
                SpUtils.remove(mContext, "StrengthView_m04");

                // The message can arrive after the fragment is detached. In that case only the
                // cache clearing happens. The cast assumes the host activity is MainActivity.
                if (getActivity() != null) {
                    String cityName = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_NAME);
                    String district = "当前城市：" + cityName;
                    currentCityText.setText(district);
                    ((MainActivity) getActivity()).changeNewCity();
                }
                String cityCode = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
            }
        }
    };

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so no key press is reported as handled by this screen.
        return false;
    }
}
