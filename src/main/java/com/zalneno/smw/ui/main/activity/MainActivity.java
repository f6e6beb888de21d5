/*
 * Hosts the app's main screen: a row of bottom tab buttons plus a content frame whose fragment is
 * swapped whenever a tab is picked. Tab definitions come from a JSON string stored in shared
 * preferences, or a bundled template, and are parsed into channels. Those channels drive both the
 * tab views built in initTabViews and the fragment chosen in toTabView through each channel's
 * tabCode. Tab icon bitmaps load asynchronously, and the tab views are repainted once every load
 * has reported back. Callback results and delayed work are posted to messageHandler, while a
 * receiver registered in onStart reacts to exit, login and unread-count broadcasts; each start
 * also checks the stored access ticket before daily login points are claimed.
 */
package com.zalneno.smw.ui.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.base.handled.BackHandledInterface;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.main.activity.manager.ChannelManager;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.webview.BridgeManager;
import com.zalneno.dfh_sdk.plugin.webview.CallBackFunction;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.NumImageView;
import com.zalneno.smw.alipay.AlipayVerifyHandler;
import com.zalneno.smw.config.AppKeys;
import com.zalneno.smw.config.TabConfigTemplate;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.template.AbsServiceFragment;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.fragment.DiscoveryTabFragment;
import com.zalneno.smw.ui.main.fragment.Tab01Fragment;
import com.zalneno.smw.ui.main.fragment.Tab02Fragment;
import com.zalneno.smw.ui.main.fragment.Tab03Fragment;
import com.zalneno.smw.ui.main.fragment.Tab05Fragment;
import com.zalneno.smw.ui.main.tab.MainTabView;
import com.zalneno.smw.ui.widget.MaskLayerDialog;
import com.zalneno.smw.ui.widget.MessagePopup;
import com.zalneno.smw.util.PrefsUtil;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends MainBaseActivity implements View.OnClickListener,
        BackHandledInterface {

    /**
     * Broadcast action strings compared in actionReceiver; a sent action reaches the receiver only
     * if onStart also adds it to the IntentFilter.
     */
    public static final String EXIT_APPLICATION        = "exit_application";
    public static final String GETTASK                 = "getTask";
    public static final String KILLSELF                = "Killself";
    public static final String LOGIN_SUCCESS_BROADCAST = "login_success_broadcast";
    public static final String NEW_SOS_QUESTION        = "new_sos_question";
    public static final String REWARDTASK              = "rewardTask";
    public static final String TO_CITY_THING_TAB       = "to_city_thing_tab";
    public static final String UPDATE_UNREAD_COUNT     = "update_unread_count";
    public static final String USER_LOGIN_SUCCESS      = "user_login_success";
    public static final String USER_STATUS_SUCCESS     = "user_status_success";

    /**
     * Only the class name of this callback is kept across state saves, under the key
     * "callbackClass"; the instance itself is not written to the bundle.
     */
    public CallBackFunction activityResultCallback;

    /**
     * Drawable resource ids indexed by tab position 0 to 4, filled in initViews from column 0
     * (selected) and column 1 (unselected) of AppKeys.tabIconNames.
     */
    private int[]           selectedBGs;
    private int[]           unselectedBGs;
    private ImageView[]     tabIcons;

    private TextView[]      tabLabels;
    private int             selectedColor;

    private int             unselectedColor;

    /**
     * One slot per channel, filled by loadTabImages; a slot stays null when its image load fails
     * or is cancelled.
     */
    private Bitmap[]        selectedBitmaps;              // 选中的bitmap
    private Bitmap[]        unselectedBitmaps;            // 未选中的Bitmap

    private Fragment        selectedFragment;

    /**
     * Grows by one per NEW_SOS_QUESTION broadcast and drops back to 0 when btn_topleft is pressed
     * on the first page.
     */
    private int             sosQuestionCount       = 0;

    private Gson            gson                   = new Gson();

    public String           vcode                  = "";

    public String           bindphone              = "";

    public HashMap<String, String> webUrlMap       = new HashMap<String, String>();  // 存放跟web有关的一些地址

    /**
     * Becomes true once every tab image load has reported completion, failure or cancellation.
     */
    private boolean         tabViewsLoaded;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint, since the current time minus 0 is far above 2000 ms.
     */
    protected long          mExitTime;

    private LinearLayout    tabContainer;

    public boolean          showlotteryNotice;
    public boolean          showMessageNotice;
    public boolean          showContactNotice;
    public boolean          showSelfNotice;

    /**
     * Message code for the delayed unread-message popup posted by toPopupMessageWindow.
     */
    public static final int GET_LAST_UNREAD_MESSAGE_SUCCESS = 1004;

    /**
     * 控制TAB栏隐藏还是显示
     */
    public static final int DISPLAY_BOTTOM_BAR        = 1006;

    /**
     * A Handler built with no Looper binds to the creating thread's looper, which for an activity
     * field initializer is the main thread, so each case below runs on the UI thread whichever
     * thread posted the message.
     */
    private Handler         messageHandler = new Handler() {

                                               @Override
                                               public void handleMessage(Message msg) {
                                                   switch (msg.what) {

                                                   // Posted by initTabViews after the tab views are
                                                   // built, so labels are refreshed on a later pass of
                                                   // the message queue rather than inline.
                                                   case 1001: {
                                                       refreshTabViews();// 刷新tab与fragment的数据
                                                       break;
                                                   }
                                                   // A toast appears when isSuccess is false, or when
                                                   // it is true but msg.obj is null; a successful
                                                   // message with an object does nothing here.
                                                   case 1002: {
                                                       boolean isSuccess = msg.getData().getBoolean("isSuccess", false);
                                                       if (isSuccess) {
                                                           if (msg.obj == null) {
                                                               Toast.makeText(
                                                                       MainActivity.this,
                                                                       "文章获取失败，请稍后尝试",
                                                                       Toast.LENGTH_LONG).show();
                                                               break;
                                                           }
                                                       } else {

                                                           Toast.makeText(MainActivity.this,
                                                                   "文章获取失败，请稍后尝试",
                                                                   Toast.LENGTH_LONG).show();
                                                       }
                                                       break;
                                                   }
                                                   // Posted by reportLoginPoint; arg1 holds the points
                                                   // earned and is shown in the toast, while arg2 (free
                                                   // time) is not read.
                                                   case 1003: {
                                                       DialogUtil.imgtoast(MainActivity.this, "登录成功",
                                                               Integer.toString(msg.arg1));
                                                       break;
                                                   }
                                                   // msg.obj is the MessageModel found by
                                                   // toPopupMessageWindow two seconds earlier; its
                                                   // pushId is marked read before the popup is anchored
                                                   // on mainView.
                                                   case GET_LAST_UNREAD_MESSAGE_SUCCESS: {
                                                       if (msg.obj != null) {
                                                           mDbAdapter.setSingleMessageToRead(((MessageModel) msg.obj).getPushId());
                                                           new MessagePopup(MainActivity.this,
                                                                   (MessageModel) msg.obj)
                                                                   .show(mainView);
                                                       }
                                                       break;
                                                   }
                                                   // arg1 goes straight to setVisibility, so it must be
                                                   // View.VISIBLE, INVISIBLE or GONE; the null check
                                                   // covers initTabViews returning before tabContainer
                                                   // was assigned.
                                                   case DISPLAY_BOTTOM_BAR:
                                                       if (tabContainer != null) {
                                                           tabContainer.setVisibility(msg.arg1);
                                                       }
                                                       break;
                                                   default:
                                                       break;
                                                   }
                                               }

                                           };

    /**
     * Inflated in onCreate and used as the anchor view for MessagePopup.
     */
    private View            mainView;

    /**
     * Registered in onStart and unregistered, then set to null, in onDestroy.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if (action.equals(KILLSELF)) {
                finish();
            } else if (action.equals(NEW_SOS_QUESTION)) {
                sosQuestionCount++;
                updateSosBadge(sosQuestionCount);
            } else if (action.equals(TO_CITY_THING_TAB)) {
                // Switches to the first page, then pops one entry off the fragment back stack.
                toPage(0);
                getSupportFragmentManager().popBackStack();
            } else if (action.equals(USER_LOGIN_SUCCESS)) {
                refreshSelfFragmentData(true);
            } else if (action.equals(EXIT_APPLICATION)) {
                // killProcess ends the process at once, so lifecycle callbacks that finish() would
                // schedule, such as onDestroy, may never run.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (action.equals(UPDATE_UNREAD_COUNT)) {
                refreshUnreadCount();
            } else if (action.equals(LOGIN_SUCCESS_BROADCAST)) {
                getMessageList();
            } else if (action.equals(UPDATE_NOTICE_UNREAD_COUNT)) {
                refreshNoticeUnreadCount();
            }
        }

    };

    /**
     * Set to true in onPause.
     */
    public boolean          MAINACTIVITYSAVED      = false;

    public boolean          MAINACTIVITYSTART      = false;

    /**
     * onStart runs every time the activity returns to the foreground, so this flag keeps the
     * receiver from being registered twice.
     */
    private boolean         receiverRegistered;

    @Override
    protected void onCreate(Bundle arg0) {
        LogUtil.logD("MainActivity", "mainactivity oncreate");
        super.onCreate(arg0);
        // Tab images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4
        // for ARGB_8888. These options must exist before initTabViews, which starts image loads
        // with them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Inflating with a null root drops the layout's own root params, so MATCH_PARENT params
        // with weight 1 are set by hand to fill llMainContainer.
        mainView = (View) localinflater
                .inflate(res.getLayout("activity_main"), null);
        LinearLayout.LayoutParams masterLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mainView.setLayoutParams(masterLayout);
        llMainContainer.addView(mainView);
        if (PrefsUtil.isFirstStart(this)) {
            PrefsUtil.setFirstStart(this, false);
        }

        initViews();
        initTabViews();

        // 初始化支付宝认证
        BridgeManager.setAlipayVerifyHandlerProxy(new AlipayVerifyHandler());

        // No tab position equals -1, so the first page selection is not skipped by the early
        // return in toTabView.
        currIndex = -1;

        toPage(0);
    }

    void initMaskLayer() {
        MaskLayerDialog dialog = new MaskLayerDialog();
        // setCancelable(false) keeps back presses and outside touches from dismissing the overlay.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "MaskLayerDialog");
    }

    // 初始化底部标签的View、图标和文字颜色
    private void initViews() {
        LogUtil.logD("MainActivity", "main:initViews");
        // Exactly five tabs are assumed; the index in tabIcons and tabLabels matches the position
        // onClick passes to toPage for rlTab1 to rlTab5.
        tabIcons = new ImageView[5];
        tabLabels = new TextView[5];
        tabIcons[0] = nivTab1 = (NumImageView) findViewById(res.getId("nivTab1"));
        tabIcons[1] = nivTab2 = (NumImageView) findViewById(res.getId("nivTab2"));
        tabIcons[2] = nivTab3 = (NumImageView) findViewById(res.getId("nivTab3"));
        tabIcons[3] = nivTab4 = (NumImageView) findViewById(res.getId("nivTab4"));
        tabIcons[4] = nivTab5 = (NumImageView) findViewById(res.getId("nivTab5"));

        rlTab1 = (RelativeLayout) findViewById(res.getId("rlTab1"));
        rlTab2 = (RelativeLayout) findViewById(res.getId("rlTab2"));
        rlTab3 = (RelativeLayout) findViewById(res.getId("rlTab3"));
        rlTab4 = (RelativeLayout) findViewById(res.getId("rlTab4"));
        rlTab5 = (RelativeLayout) findViewById(res.getId("rlTab5"));

        tabLabels[0] = tvTab1 = (TextView) findViewById(res.getId("tvTab1"));
        tabLabels[1] = tvTab2 = (TextView) findViewById(res.getId("tvTab2"));
        tabLabels[2] = tvTab3 = (TextView) findViewById(res.getId("tvTab3"));
        tabLabels[3] = tvTab4 = (TextView) findViewById(res.getId("tvTab4"));
        tabLabels[4] = tvTab5 = (TextView) findViewById(res.getId("tvTab5"));

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);
        rlTab5.setOnClickListener(this);

        selectedBGs = new int[5];
        unselectedBGs = new int[5];
        selectedBGs[0] = res.getDrawable(AppKeys.tabIconNames[0][0]);
        selectedBGs[1] = res.getDrawable(AppKeys.tabIconNames[1][0]);
        selectedBGs[2] = res.getDrawable(AppKeys.tabIconNames[2][0]);
        selectedBGs[3] = res.getDrawable(AppKeys.tabIconNames[3][0]);
        selectedBGs[4] = res.getDrawable(AppKeys.tabIconNames[4][0]);

        unselectedBGs[0] = res.getDrawable(AppKeys.tabIconNames[0][1]);
        unselectedBGs[1] = res.getDrawable(AppKeys.tabIconNames[1][1]);
        unselectedBGs[2] = res.getDrawable(AppKeys.tabIconNames[2][1]);
        unselectedBGs[3] = res.getDrawable(AppKeys.tabIconNames[3][1]);
        unselectedBGs[4] = res.getDrawable(AppKeys.tabIconNames[4][1]);

        // res.getColor yields a resource id, which getResources().getColor resolves to the actual
        // ARGB value.
        selectedColor = this.getResources().getColor(res.getColor("text_black"));
        unselectedColor = this.getResources().getColor(res.getColor("text_unselect"));

        // Every tab starts in the unselected look.
        for (int i = 0; i < 5; i++) {
            tabIcons[i].setImageResource(unselectedBGs[i]);
            tabLabels[i].setTextColor(unselectedColor);
        }

    }

    @Override
    public void refreshNoticeUnreadCount() {
        // Delegates to the fragment currently shown; does nothing before any tab has been
        // selected.
        if (this.activeFragment != null) {
            this.activeFragment.refreshNoticeUnreadCount();
        }
    }

    @Override
    protected void initTabViews() {
        // TextUtils.isEmpty treats both a missing (null) and an empty stored value as absent, so
        // either falls back to the bundled template JSON.
        String tabitions = SpUtils.getStringToSp(this,
                CachConstants.SP_DYMANIC_CHANNEL_NAME);
        if (TextUtils.isEmpty(tabitions)) {
            tabitions = TabConfigTemplate.tabConfigJson;
        }

        channels = ChannelManager.parseChannelInfo(MainActivity.this, tabitions);
        LogUtil.logD("MainActivity", tabitions + "11");
        // A null parse result leaves the tab bar unbuilt, tabContainer null and no images loading.
        if (channels == null) {
            return;
        }
        tabContainer = (LinearLayout) findViewById(res.getId("llContent"));
        tabContainer.removeAllViews();
        tabViews = new ArrayList<>();

        // Tab i is bound to the i-th TabType constant, so channels.length must not exceed the
        // number of TabType constants, or tabTypes[i] throws ArrayIndexOutOfBoundsException.
        MainTabView.TabType[] tabTypes = MainTabView.TabType.values();

        for (int i = 0; i < channels.length; i++) {
            MainTabView tabView = new MainTabView(MainActivity.this);
            tabView.bindTab(tabTypes[i]);
            tabViews.add(tabView);
            LogUtil.logD("MainActivity", "tabViews.add(tabView);");
            View v = tabView.getTabView();
            tabContainer.addView(v);
            ((LinearLayout.LayoutParams) v.getLayoutParams()).weight = 1.0f;
        }

        // Each tab has weight 1 and the sum equals the tab count; for example, with 4 channels
        // each tab gets a quarter of the bar's width.
        tabContainer.setWeightSum(channels.length);

        // Label refresh goes through the handler queue, while the image loads start right away.
        messageHandler.obtainMessage(1001).sendToTarget();
        loadTabImages();
    }

    @Subscribe
    public void sendNotification(String TAG) {
        if (TAG.equals("退出登录成功")) {

        }
    }

    public void setTabName() {
        // Acts only when exactly five tab views exist, and relabels the last one according to
        // whether an account is active.
        if (tabViews != null && tabViews.size() == 5) {
            UserModel activeAccount = AccountsDbAdapter.getInstance(this).getActiveAccount();
            if (activeAccount == null) {
                ((MainTabView) tabViews.get(tabViews.size() - 1)).label.setText("未登录");
            } else {
                ((MainTabView) tabViews.get(tabViews.size() - 1)).label.setText("个人中心");
            }

        }
    }

    private void loadTabImages() {
        // Two images per channel are expected; for example, 5 channels means 10 callbacks.
        // Completion, failure and cancellation each count once, so the tab bar still updates when
        // some images fail, leaving those bitmap slots null.
        final int total = channels.length * 2;
        final AtomicInteger loadedCounter = new AtomicInteger(0);
        selectedBitmaps = new Bitmap[channels.length];
        unselectedBitmaps = new Bitmap[channels.length];

        // The loader callback receives only the image URI, so this map leads back to the channel
        // index; both the selected and unselected URL of channel i map to i.
        final Hashtable<String, Integer> indexByUrl = new Hashtable<String, Integer>();
        for (int i = 0; i < channels.length; i++) {

            ChannelInformation channel = channels[i];

            // image2 supplies the selected-state bitmap and image1 the unselected one; each URL is
            // the city image base plus "get" plus the image name.
            String imageUrl = CityConfig.getCityImagelUrl() + "get" + channel.image2;
            indexByUrl.put(imageUrl, i);
            ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                    // Looks up the URI echoed back by the loader; the Integer is unboxed, so the
                    // URI must match a key put above.
                    int tabIndex = indexByUrl.get(arg0);
                    selectedBitmaps[tabIndex] = arg2;

                    loadedCounter.incrementAndGet();
                    System.err.println("Image complete ---" + arg0);
                    checkTabsLoaded(loadedCounter, total);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    loadedCounter.incrementAndGet();
                    checkTabsLoaded(loadedCounter, total);

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
                    loadedCounter.incrementAndGet();
                    System.err.println("Image onLoadingFailed ----" + arg0);
                    checkTabsLoaded(loadedCounter, total);

                }
            });

            String url = CityConfig.getCityImagelUrl() + "get" + channel.image1;
            indexByUrl.put(url, i);
            ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

                    int tabIndex = indexByUrl.get(arg0);
                    unselectedBitmaps[tabIndex] = arg2;
                    loadedCounter.incrementAndGet();
                    System.err.println("Image complete ---" + arg0);
                    checkTabsLoaded(loadedCounter, total);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    loadedCounter.incrementAndGet();
                    checkTabsLoaded(loadedCounter, total);

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
                    loadedCounter.incrementAndGet();
                    System.err.println("Image onLoadingFailed ----" + arg0);
                    checkTabsLoaded(loadedCounter, total);

                }
            });
        }
    }

    /**
     * The counter only grows, so the tab views are told to redraw when it reaches the expected
     * count; for example, the 10th of 10 callbacks triggers updateImage on every tab.
     */
    private void checkTabsLoaded(AtomicInteger counter, int derserCount) {
        LogUtil.logD("MainActivity", "checkTabViewUpdate--->counter: " + counter + "   derserCount--->"
                + derserCount);
        if (counter.get() == derserCount) {
            tabViewsLoaded = true;
            for (int i = 0; i < tabViews.size(); i++) {
                ((MainTabView) tabViews.get(i)).updateImage();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (this.activityResultCallback != null) {
            outState.putString("callbackClass", activityResultCallback.getClass().getName());
        }
    }

    @Override
    protected void toPopupMessageWindow() {
        // Only a last unread message with a non-empty obligate value, used here as an account id,
        // triggers a popup, and that popup is posted with a 2000 ms delay.
        if (mDbAdapter != null) {
            MessageModel data = mDbAdapter.getLastUnreadNewMessage();
            if (data != null) {
                String accountId = data.getObligate();
                if (accountId != null && !accountId.isEmpty()) {
                    Message message = Message.obtain();
                    message.what = GET_LAST_UNREAD_MESSAGE_SUCCESS;
                    message.obj = data;
                    messageHandler.sendMessageDelayed(message, 2000); // 延迟两秒弹出
                }
            }

        }
    }

    /** 获得主界面当前page */
    public int getCurrentPage() {
        // currIndex is a position in the tab bar and in channels, not the fragment index derived
        // from tabCode.
        return currIndex;
    }

    public void setCurrentPage(int i) {
        currIndex = i;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(KILLSELF);
        filter.addAction(NEW_SOS_QUESTION);
        filter.addAction(TO_CITY_THING_TAB);
        filter.addAction(UPDATE_UNREAD_COUNT);
        filter.addAction(UPDATE_NOTICE_UNREAD_COUNT);
        filter.addAction(EXIT_APPLICATION);
        filter.addAction(USER_LOGIN_SUCCESS);
        filter.addAction(LOGIN_SUCCESS_BROADCAST);
        if (!receiverRegistered) {
            registerReceiver(actionReceiver, filter);
            receiverRegistered = true;
        }

        // 检查 accessTicket，按需重新获取
        checkAccessTicket();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void setSelectedFragment(Fragment fragment) {
        this.selectedFragment = fragment;
    }

    public Bitmap[] getSelectedBitmaps() {
        return selectedBitmaps;
    }

    public Bitmap[] getUnselectedBitmaps() {
        return unselectedBitmaps;
    }

    public int[] getSelectedBG() {
        return selectedBGs;
    }

    public int[] getUnselectedBG() {
        return unselectedBGs;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public ChannelInformation[] getChannels() {
        return channels;
    }

    /**
     * Converts a bar position into a fragment index using the channel's 1-based tabCode; for
     * example, tabCode 3 gives 2, which is Tab03Fragment. With no channels it calls toPage(pos)
     * and returns pos unchanged, and any exception, such as pos outside channels, is swallowed so
     * pos is returned as is.
     */
    public int tabIndex(int pos) {
        try {
            if (channels != null) {
                return channels[pos].tabCode - 1;
            }
            toPage(pos);
        } catch (Exception e) {
        }

        return pos;
    }

    /**
     * 选择某一底标签切换主页面
     */
    @Override
    public void toTabView(final int pos) {
        // Reselecting the tab already shown does not rebuild its fragment.
        if (pos == currIndex) {
            return;
        }

        int posIndex = tabIndex(pos);

        // An index outside 0 to 4 throws; for example, a tabCode of 6 gives 5 and reaches the
        // default case.
        switch (posIndex) {
        case 0:
            activeFragment = new Tab01Fragment();
            setTitle("城市声音");
            break;
        case 1:
            activeFragment = new Tab02Fragment();
            setTitle("政府办事");
            break;
        case 2:
            activeFragment = new Tab03Fragment();
            setTitle("生活服务");
            break;
        case 3:
            activeFragment = new DiscoveryTabFragment();
            setTitle("账单支付");
            break;
        case 4:
            activeFragment = new Tab05Fragment();
            setTitle("我");
            break;
        default:
            throw new IllegalArgumentException("Unkown index: " + posIndex);
        }
        // A fresh fragment instance is created on each switch and replaces whatever occupies
        // frContent.
        currentFragment = activeFragment;
        if (channels != null) {
            // The fragment receives the channel at the bar position pos, not at posIndex.
            activeFragment.update(channels[pos]);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(res.getId("frContent"), currentFragment);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, at the cost that the switch can be lost if state is later restored.
        transaction.commitAllowingStateLoss();

        currIndex = pos;
        // The title bar is hidden after every switch, even though setTitle was just called.
        llTitlebar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // res.getId returns runtime values rather than compile-time constants, so a switch
        // statement cannot be used and ids are matched in an if chain.
        int id = view.getId();
        if (id == res.getId("rlTab1")) {
            toPage(0);
            return;
        } else if (id == res.getId("rlTab2")) {
            toPage(1);
            return;
        } else if (id == res.getId("rlTab3")) {
            toPage(2);
            return;
        } else if (id == res.getId("rlTab4")) {
            toPage(3);
            return;
        } else if (id == res.getId("rlTab5")) {
            toPage(4);
            return;
        } else if (id == res.getId("btn_topright")) {
            if (currIndex == 0) {
            } else if (currIndex > 0) {
            }
            return;
        } else if (id == res.getId("btn_topleft")) {
            hideSoftInput(this);
            // On the first page this button clears the SOS count; on any other page it closes the
            // activity.
            if (currIndex == 0) {
                sosQuestionCount = 0;
                updateSosBadge(sosQuestionCount);
            } else {
                finish();
            }
            return;
        } else if (id == res.getId("btn_back")) {
            // Logs out, deactivates the account and closes, in that order.
            logoutAccount();
            deactiveAccount();
            finish();
            return;
        }
    }

    /** 隐藏软键盘 */
    public void hideSoftInput(Context context) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the lint suppression covers
        // passing it as a literal.
        @SuppressLint("WrongConstant") InputMethodManager imm = (InputMethodManager) context
                .getSystemService("input_method");
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is offered first to the current fragment, then to the fragment back stack, and only
        // then used for the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.onkeyDown(keyCode, event)) {
                return true;
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            } else {
                // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500
                // (1500 ms later) sends the task to the background; a press at 12500 (2500 ms
                // later) shows the hint again. The activity is not finished either way.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    DialogUtil.toast(MainActivity.this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                } else {
                    moveTaskToBack(false);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // actionReceiver is set to null after unregistering, so this check cannot unregister it a
        // second time.
        if (actionReceiver != null && receiverRegistered) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        stopContactService();
        LogUtil.logE("MainActivity", "MainActivity onDestroy called!");

    }

    private void refreshTabViews() {
        // Labels are refreshed first, then the active fragment is fed its channel again; the
        // currIndex check covers the time before any page is selected.
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                ((MainTabView) tabViews.get(i)).updateLabel();
            }
        }

        if (activeFragment != null && currIndex >= 0) {
            activeFragment.update(channels[currIndex]);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Unread counts are refreshed each time the fragments resume.
        refreshUnreadCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go straight to the active fragment, so one must already have been created by a
        // tab switch.
        activeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MAINACTIVITYSAVED = true;
    }

    /**
     * isBarShow is used as a View visibility value, e.g. View.GONE hides the bar; posting through
     * messageHandler lets callers on any thread change it.
     */
    public void hideBottomBar(int isBarShow) {
        Message message = Message.obtain();
        message.what = DISPLAY_BOTTOM_BAR;
        message.arg1 = isBarShow;
        messageHandler.sendMessage(message);
    }

    @Override
    protected void changeTabState(int selectItem) {
    }

    private void checkAccessTicket() {
        // Runs on every onStart, so the ticket is rechecked each time the activity comes back to
        // the foreground.
        String accessTicket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
        if (!TextUtils.isEmpty(accessTicket)) {
            // When isTicketOutOfTime returns true, the stored ticket is re-requested and points
            // are reported on success. Otherwise points are reported at once. Nothing happens when
            // no ticket is stored.
            boolean isOutofTime = AccessTicketProxy.getInstance(this).isTicketOutOfTime();
            if (isOutofTime) {
                AccessTicketProxy.getInstance(MainActivity.this).reGetaccessTicket(accessTicket,
                        new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String accessTicket) {
                                reportLoginPoint();
                            }

                            @Override
                            public void onFailed(int resultCode) {
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                // Only the error string "900902" deactivates the active account,
                                // removes the stored ticket and opens the login screen; any other
                                // error is ignored.
                                if (errorMsg.equalsIgnoreCase("900902")) {
                                    UserModel user = AccountsDbAdapter
                                            .getInstance(MainActivity.this).getActiveAccount();
                                    if (user != null) {
                                        mAccount = user.getmUserid();
                                        AccountsDbAdapter.getInstance(MainActivity.this)
                                                .setUserActiveStatus(mAccount, false);
                                    }
                                    SpUtils.remove(MainActivity.this.getApplicationContext(),
                                            CachConstants.CURRENT_ACCESS_TICKET);
                                    Intent intent = new Intent(MainActivity.this,
                                            LoginActivity.class);
                                    MainActivity.this.startActivity(intent);

                                }
                            }
                        });
            } else {
                reportLoginPoint();
            }

        }
    }

    private void reportLoginPoint() {
        // Points are claimed at most once per day: a stored day that DateUtil.isSameDay accepts
        // ends the method, and an empty value lets the claim go ahead.
        String lastPointDay = SpUtils.getStringToSp(this,
                CachConstants.LAST_LOGIN_POINT_TIME);
        if (!TextUtils.isEmpty(lastPointDay) && DateUtil.isSameDay(lastPointDay)) {
            return;
        }
        // The callback posts message 1003 only when more than zero points were earned, so no toast
        // appears for a claim that earned nothing.
        PointProxy2.getInstance(this).claimPoints("PT00000000001001", new PointProxy2.SignInCallback() {
            @Override
            public void onSignIn(int integration, int freeTime) {
                if (integration > 0) {
                    Message message = Message.obtain();
                    message.what = 1003;
                    message.arg1 = integration;
                    message.arg2 = freeTime;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(String resultCode, String resultMsg) {
            }
        });
    }

    private void updateSosBadge(int count) {
    }
}
