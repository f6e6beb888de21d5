/*
 * Hosts a bridged WebView as an H5 container and lets the page call native services that answer
 * through one shared CallBackFunction. onCreate reads intent extras to set up the title bar and
 * the share and favourite buttons, then loadUrl sets up the web view and loads the page. The
 * services are an access ticket (with login fallback), a location fix, a photo from the camera or
 * album cropped to 320x320, and the WebView file chooser. Each result goes to whichever
 * CallBackFunction setFunction stored last, so it must be set before a reply arrives. Network
 * replies for the favourite state are posted to a Handler that updates the like button and toasts.
 */
package com.zalneno.dfh_sdk.common.ui.webview.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.location.LocationService;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.config.ThirdConfig;
import com.zalneno.dfh_sdk.manager.agent.ServiceAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.response.ServiceDataResponse;
import com.zalneno.dfh_sdk.plugin.webview.BridgeManager;
import com.zalneno.dfh_sdk.plugin.webview.BridgeWebView;
import com.zalneno.dfh_sdk.plugin.webview.CallBackFunction;
import com.zalneno.dfh_sdk.plugin.webview.DefaultHandler;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.PermissionUtils;
import com.zalneno.dfh_sdk.utils.PhotoUtils;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.CustomShareBoard;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.zalneno.dfh_sdk.widget.RollTextView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 容器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {


    ///////////////////////////////////////////////////////////////////////////
    // 变量
    ///////////////////////////////////////////////////////////////////////////

    private LocationService locationService;

    /**
     * Popup created by toCamera with this activity as its click listener; onClick compares the
     * clicked view with its buttons, so those branches only run once toCamera has been called.
     */
    private UpdateUserAvatar avatarDialog;

    //文件上传
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;
    /**
     * File URI that the camera writes to, set by takePicture; after request 1007 it becomes the
     * source image for the crop.
     */
    private Uri photoUri;
    /**
     * Crop destination, set just before each crop request and read back when request 1009 returns.
     */
    private Uri cropUri;
    /**
     * Built in onCreate on external storage with the current time in the name, so each activity
     * instance gets fresh file names.
     */
    private File photoFile;
    private File cropFile;

    /**
     * Single reply channel to the page for tickets, login values, location and images; a later
     * setFunction replaces it, so only the most recent request receives its answer.
     */
    private CallBackFunction callBackFunction;

    /**
     * Read from the intent in onCreate and loaded by loadUrl; it stays null when the activity
     * starts without an intent.
     */
    private String url;
    protected BridgeWebView llMainContainer;

    private RollTextView titleText;              //标题
    private RelativeLayout topTitle;             //顶部布局
    private NumButton backButton;                //返回键
    private NumButton closeButton;               //关闭键
    private NumButton shareButton;               //分享按钮
    private NumButton likeButton;                //收藏按钮
    /**
     * Both flags default to true, and the intent extras default to true as well, so each button
     * stays hidden unless its extra is explicitly false.
     */
    private boolean shareHidden = true;          //分享按钮是否隐藏
    private boolean likeHidden = true;           //收藏按钮是否隐藏
    private boolean keepOpen = true;
    private String pageTag;

    private CustomShareBoard shareBoard;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Starts as the image URL string from the intent and is replaced by a Bitmap when the image
     * loader finishes, so the share board gets either a string or a Bitmap depending on timing.
     */
    private Object shareImage;

    private ProgressBar progressBar;             //加载进度条

    /**
     * Set by toCamera and compared in the 1009 result to choose between sending base64 image text
     * and sending the crop URI string.
     */
    private String callbackType;

    //收藏状态
    private boolean collected = false;

    /**
     * Empty by default; addCollection, removeCollection and fetchCollectionState all do nothing
     * with an empty id.
     */
    private String productId = "";           //收藏状态商品ID

    /**
     * True while an add or remove request is in flight; both success and failure callbacks clear
     * it, and onClick ignores favourite taps while it is set.
     */
    private boolean collecting;

    //百度定位

    LocationClient locationClient;
    /**
     * Last valid location fix; both stay 0.0 until locationListener receives a usable location.
     */
    public Double Latitude = 0.0;
    public Double Longitude = 0.0;

    //收藏状态消息处理
    private Handler handler = new Handler() {
        // Message codes: 1002 redraws the like icon from collected; 1003 and 1005 report add or
        // remove success and set the matching icon; 1004 and 1006 report failure and leave the
        // icon alone. Network callbacks post here so views and dialogs are touched on the
        // handler's thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    if (collected) {
                        likeButton.setBackgroundResource(R.drawable.dfh_webview_is_collected_selector);
                    } else {
                        likeButton.setBackgroundResource(R.drawable.dfh_webview_no_collection_selector);
                    }
                    break;
                case 1003:
                    dismissLoadingDialog();
                    DialogUtil.toast(WebViewActivity.this, StringLookup.lookup(""));
                    likeButton.setBackgroundResource(R.drawable.dfh_webview_is_collected_selector);
                    break;
                case 1004:
                    dismissLoadingDialog();
                    DialogUtil.toast(WebViewActivity.this, StringLookup.lookup(""));
                    break;
                case 1005:
                    dismissLoadingDialog();
                    DialogUtil.toast(WebViewActivity.this, StringLookup.lookup(""));
                    likeButton.setBackgroundResource(R.drawable.dfh_webview_no_collection_selector);
                    break;
                case 1006:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 加载方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ResUtil instead of through R constants.
        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));

        AndroidBug5497Workaround.assistActivity(this);

        llMainContainer = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        topTitle = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // Header background takes the colour string from CityConfig; Color.parseColor throws if
        // that string is not a valid colour.
        topTitle.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));

        backButton = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        backButton.setOnClickListener(this);

        closeButton = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        closeButton.setOnClickListener(this);

        titleText = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));

        shareButton = (NumButton) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // Alpha 0 makes the button background fully transparent until a drawable is set.
        shareButton.setBackgroundColor(Color.argb(0, 0x4f, 0x4f, 0x4f));
        shareButton.setOnClickListener(this);

        likeButton = (NumButton) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        likeButton.setBackgroundColor(Color.argb(0, 0x4f, 0x4f, 0x4f));
        likeButton.setBackgroundResource(R.drawable.dfh_webview_no_collection_selector);
        likeButton.setOnClickListener(this);

        progressBar = findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));

        Intent intent = getIntent();

        // With no intent, url stays null and both buttons keep their default hidden state.
        if (intent != null) {
            url = intent.getStringExtra(StringLookup.lookup(""));
            if (!StringUtil.isEmpty(intent.getStringExtra(StringLookup.lookup("")))) {
                titleText.setText(intent.getStringExtra(StringLookup.lookup("")));
            }

            shareHidden = intent.getBooleanExtra(StringLookup.lookup(""), true);
            if (shareHidden) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
                // Share data is read only when ThirdConfig's share flag is on; otherwise the
                // button is visible but the share fields stay null.
                if (ThirdConfig.getShareFlag()) {
                    shareButton.setBackgroundResource(R.drawable.dfh_webview_share_selector);

                    shareTitle = intent.getStringExtra(StringLookup.lookup(""));
                    shareContent = intent.getStringExtra(StringLookup.lookup(""));
                    shareUrl = intent.getStringExtra(StringLookup.lookup(""));
                    shareImage = intent.getStringExtra(StringLookup.lookup(""));
                    if (shareImage != null) {
                        // The load runs asynchronously, so a share tapped before it completes
                        // still passes the URL string.
                        ImageLoader.getInstance().loadImage((String) shareImage, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                shareImage = loadedImage;
                            }
                        });

                    }
                }

            }

            likeHidden = intent.getBooleanExtra(StringLookup.lookup(""), true);
            if (likeHidden) {
                likeButton.setVisibility(View.GONE);
            } else {
                likeButton.setVisibility(View.VISIBLE);
                // productId must be set before fetchCollectionState, which skips the request when
                // the id is empty.
                productId = intent.getStringExtra(StringLookup.lookup(""));
                fetchCollectionState();
            }

            pageTag = intent.getStringExtra(StringLookup.lookup(""));
            keepOpen = intent.getBooleanExtra(StringLookup.lookup(""), false);

        }

        // Runs after the extras are applied and before loadUrl, which needs the views found above.
        initViews();

        // currentTimeMillis is read separately for each file, so the two names may carry different
        // timestamps.
        photoFile = new File(Environment.getExternalStorageDirectory(), StringLookup.lookup("") + System.currentTimeMillis() + StringLookup.lookup(""));
        cropFile = new File(Environment.getExternalStorageDirectory(), StringLookup.lookup("") + System.currentTimeMillis() + StringLookup.lookup(""));

        //加载地址
        loadUrl();
    }

    private void initViews() {
        // On all-screen devices the header grows by half the status bar height, and every header
        // child is pushed down by a full status bar height. For example, with a 72 px status bar
        // the header gets 36 px taller and each button's top margin grows by 72 px.
        if (UIUtil.isAllScreenDevice(this)) {
            LinearLayout.LayoutParams topLP = (LinearLayout.LayoutParams) topTitle.getLayoutParams();
            topLP.height = topLP.height + UIUtil.getStatusBarHeight(this) / 2;
            topTitle.setLayoutParams(topLP);
        }

        //返回按钮
        RelativeLayout.LayoutParams backLP = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // Each margin keeps its layout value and adds the status bar height only to the top.
        backLP.setMargins(backLP.leftMargin, backLP.topMargin + UIUtil.getStatusBarHeight(this), backLP.rightMargin, backLP.bottomMargin);
        backButton.setLayoutParams(backLP);

        //关闭按钮
        RelativeLayout.LayoutParams closeLP = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeLP.setMargins(closeLP.leftMargin, closeLP.topMargin + UIUtil.getStatusBarHeight(this), closeLP.rightMargin, closeLP.bottomMargin);
        closeButton.setLayoutParams(closeLP);

        //标题
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleLP.setMargins(titleLP.leftMargin, titleLP.topMargin + UIUtil.getStatusBarHeight(this), titleLP.rightMargin, titleLP.bottomMargin);
        titleText.setLayoutParams(titleLP);

        //分享
        LinearLayout.LayoutParams shareLP = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        shareLP.setMargins(shareLP.leftMargin, shareLP.topMargin + UIUtil.getStatusBarHeight(this), shareLP.rightMargin, shareLP.bottomMargin);
        shareButton.setLayoutParams(shareLP);

        //收藏
        LinearLayout.LayoutParams likeLP = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
        likeLP.setMargins(likeLP.leftMargin, likeLP.topMargin + UIUtil.getStatusBarHeight(this), likeLP.rightMargin, likeLP.bottomMargin);
        likeButton.setLayoutParams(likeLP);
    }

    ///////////////////////////////////////////////////////////////////////////
    // WebView方法
    ///////////////////////////////////////////////////////////////////////////

    public void loadUrl() {

        // A LocationClient is started and attached to the web view for assistant location;
        // onDestroy disables it, so this must run before the activity is destroyed.
        locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        locationClient.start();
        locationClient.enableAssistantLocation(llMainContainer);


        llMainContainer.setDefaultHandler(new DefaultHandler());
        llMainContainer.setWebChromeClient(new WebChromeClient() {
            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored so that onActivityResult with request code 1 can deliver the chosen
                // files.
                WebViewActivity.this.filePathCallback = filePathCallback;

                Intent intent = new Intent(StringLookup.lookup(""));
                intent.addCategory(StringLookup.lookup(""));
                intent.setType(StringLookup.lookup(""));
                // Request code 1 routes the result to the case 1 branch of onActivityResult.
                startActivityForResult(Intent.createChooser(intent, StringLookup.lookup("")), 1);

                // Returning true tells WebView that this code will call the callback itself.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress update shows the bar and the loading dialog; only the update
                // reporting 100 hides both again.
                progressBar.setVisibility(View.VISIBLE);
                showLoadingDialog();
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    dismissLoadingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bm) {
                super.onReceivedIcon(webView, bm);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every requesting origin without asking, and the false flag
                // means the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 third-party cookies are off by default in WebView, so they are switched
            // on explicitly.
            CookieManager.getInstance().setAcceptThirdPartyCookies(llMainContainer, true);
        }

        // An initial scale of 1 percent makes WebView start at its smallest zoom, which fits wide
        // pages to the screen width.
        llMainContainer.setInitialScale(1);
        llMainContainer.loadUrl(url);
        // The bridge is set up after loadUrl on the same web view, with this activity passed as
        // the host.
        BridgeManager.init(llMainContainer, this);
    }

    @Override
    public void onClick(View v) {
        //标题左侧点击事件
        if (v.getId() == R.id.top_title_left) {
            // Back steps through the page history and only finishes, with RESULT_OK, once no
            // history is left.
            if (llMainContainer != null) {
                if (llMainContainer.canGoBack()) {
                    llMainContainer.goBack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else if (v.getId() == R.id.top_title_left2) {
            // Close finishes at once, whatever page history remains.
            setResult(RESULT_OK);
            finish();
        }
        //分享按钮点击事件
        else if (v.getId() == R.id.top_title_sharenum) {
            // A new share board is built on every tap, so it always carries the current share
            // fields.
            shareBoard = new CustomShareBoard(this, true);
            shareBoard.setAllowOutContent(true);
            shareBoard.setSharedContent(shareTitle, shareUrl, shareContent, shareImage);
            shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        }
        //收藏按钮点击事件
        else if (v.getId() == R.id.top_title_likenum) {
            // Drops taps while a previous add or remove is still waiting for its reply.
            if (collecting) {
                //正在收藏
                return;
            }
            //未登录
            if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
                // The login screen is looked up by class name and started without a result code,
                // unlike openLoginActivity, so the favourite state is not fetched again after
                // login.
                Intent loginActivityIntent = null;
                try {
                    loginActivityIntent = new Intent(this, Class.forName(StringLookup.lookup("")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                startActivity(loginActivityIntent);
            }
            //已登录
            else {
                // The loading dialog shown here is dismissed by the handler message that the add
                // or remove callback sends.
                showLoadingDialog();
                if (collected) {
                    removeCollection();
                } else {
                    addCollection();
                }
            }
        } else if (avatarDialog != null && v == avatarDialog.capture_pic_bt) {
            // The camera needs two permissions under request code 1; the popup is dismissed
            // straight away, whether or not permission is later granted.
            PermissionUtils.requestPermissions(this, 1, new String[]{StringLookup.lookup(""), StringLookup.lookup("")}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    takePicture();
                }

                @Override
                public void onPermissionDenied() {
                    DialogUtil.toast(getBaseContext(), StringLookup.lookup(""));
                }
            });
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (avatarDialog != null && v == avatarDialog.select_pic_bt) {
            // The album needs one permission; once it is granted the picker opens with request
            // code 1008, which leads to the crop step.
            PermissionUtils.requestPermissions(this, 1, new String[]{StringLookup.lookup("")}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    PhotoUtils.openPic(WebViewActivity.this, 1008);
                }

                @Override
                public void onPermissionDenied() {
                    DialogUtil.toast(getBaseContext(), StringLookup.lookup(""));
                }
            });
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (avatarDialog != null && v == avatarDialog.close_update_avatar) {
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 收藏
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 收藏方法(调用接口)
     */
    private void addCollection() {
        // With no product id there is no callback to close the loading dialog, so it is dismissed
        // here.
        if (productId != null && !productId.isEmpty()) {
            collecting = true;
            // Callbacks change the flags first and then post a handler message, so the icon and
            // toast reflect the new state.
            UserProxy.getInstance(this).collectionService(productId, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String s) {
                    collecting = false;
                    collected = true;
                    handler.sendEmptyMessage(1003);
                }

                @Override
                public void onFailed(String s) {
                    collecting = false;
                    handler.sendEmptyMessage(1004);
                }
            });
        } else {
            dismissLoadingDialog();
        }
    }

    private void removeCollection() {
        // Mirrors addCollection with cancelCollection; success clears collected, and failure
        // (1006) only closes the dialog.
        if (productId != null && !productId.isEmpty()) {
            collecting = true;
            UserProxy.getInstance(this).cancelCollection(productId, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String s) {
                    collecting = false;
                    collected = false;
                    handler.sendEmptyMessage(1005);
                }

                @Override
                public void onFailed(String s) {
                    collecting = false;
                    handler.sendEmptyMessage(1006);
                }
            });
        }
    }

    /**
     * 调用接口获取当前收藏状态
     */
    private void fetchCollectionState() {
        if (!StringUtil.isEmpty(productId)) {
            final Gson gson = new Gson();

            // The product id is always sent; the user id is added only when an account is logged
            // in.
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put(StringLookup.lookup(""), productId);

            UserModel account = AccountsDbAdapter.getInstance(this).getActiveAccount();
            if (account != null) {
                final String userid = account.getmUserid();
                parameters.put(StringLookup.lookup(""), userid);
            }

            ServiceAgent serviceAgent = new ServiceAgent();
            serviceAgent.getServiceData(new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int status, JSONObject bodyResult) {
                    // The reply is used only on HTTP 200 with a body whose nested status field
                    // matches the expected code.
                    if (status == 200 && bodyResult != null) {
                        if (bodyResult.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup("")).equalsIgnoreCase(StringLookup.lookup(""))) {

                            String model = bodyResult.optString(StringLookup.lookup(""));
                            ServiceDataResponse response = gson.fromJson(model, ServiceDataResponse.class);
                            // collected is taken from the response only while an account is
                            // active; otherwise it stays false, and message 1002 still redraws the
                            // icon.
                            if (AccountsDbAdapter.getInstance(getApplicationContext()).getActiveAccount() != null) {
                                collected = response.isCollected;
                            }

                            handler.obtainMessage(1002).sendToTarget();
                        }
                    }
                }
            }, parameters);

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 功能方法
    ///////////////////////////////////////////////////////////////////////////

    public void getAccessTicket() {
        //用户登录状态，未登录需要登录账号
        UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
        // Without an active account the page gets no reply here; the login screen opens and its
        // 1001 result sends the stored value.
        if (userModel != null) {

            final String accessTicket = SpUtils.getStringToSp(this, StringLookup.lookup(""));
            // A ticket that has not expired is returned at once with no network call.
            if (!AccessTicketProxy.getInstance(this).isTicketOutOfTime()) {
                callBackFunction.onCallBack(accessTicket);
                return;
            }

            // An expired, non-empty ticket is refreshed; success sends the new ticket and a
            // numeric failure sends null so the page can handle it.
            if (!accessTicket.isEmpty()) {
                AccessTicketProxy.getInstance(this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String newTicket) {
                        //将新的Ticket返回给前台
                        callBackFunction.onCallBack(newTicket);
                    }

                    @Override
                    public void onFailed(int statusCode) {
                        // 返回 Ticket 为null ，h5判断并处理
                        callBackFunction.onCallBack(null);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // For the matched failure message, a stored flag of 1 re-verifies with the
                        // saved login token and client id; any other flag value deactivates the
                        // account, removes the stored entry and opens login.
                        if (msg.equalsIgnoreCase(StringLookup.lookup(""))) {
                            //标记为1时用保存的登录信息重新验证,否则清除当前账户并重新登录
                            if (SpUtils.getIntToSp(getBaseContext(), StringLookup.lookup("")) == 1) {
                                String loginToken = SpUtils.getStringToSp(getBaseContext(), StringLookup.lookup(""));
                                String clientId = SpUtils.getStringToSp(getBaseContext(), StringLookup.lookup(""));
                                UserProxy.getInstance(getBaseContext()).vertifyUserLoginInfo(loginToken, clientId, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String newTicket) {
                                        //将新的Ticket返回给前台
                                        callBackFunction.onCallBack(newTicket);
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        callBackFunction.onCallBack(null);
                                    }
                                });
                            } else {
                                //删除当前登录账户
                                UserModel userModel = AccountsDbAdapter.getInstance(getBaseContext()).getActiveAccount();
                                if (userModel != null) {
                                    String mUserid = userModel.getmUserid();
                                    AccountsDbAdapter.getInstance(getBaseContext()).setUserActiveStatus(mUserid, false);
                                }
                                SpUtils.remove(getBaseContext(), StringLookup.lookup(""));
                                openLoginActivity();
                            }
                        }
                    }
                });
            } else {
                //未获取到 ticket
                openLoginActivity();
            }

        } else {
            //跳转登录页
            openLoginActivity();
        }
    }

    public void toCamera(String type) {

        // The popup gets this activity as its listener, so its buttons reach onClick, and the type
        // is kept for the crop result.
        avatarDialog = new UpdateUserAvatar(this, this);
        avatarDialog.showAtLocation(llMainContainer, Gravity.BOTTOM, 0, 0);

        callbackType = type;

    }

    private void takePicture() {
        //拍照
        photoUri = Uri.fromFile(photoFile);
        PhotoUtils.takePicture(this, photoUri, 1007);
    }

    private void openLoginActivity() {
        //跳转登录页
        try {
            // Opened for result 1001, so onActivityResult can send the stored value to the page
            // after login.
            Intent WebViewActivityIntent = new Intent(this, Class.forName(StringLookup.lookup("")));
            startActivityForResult(WebViewActivityIntent, 1001);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void getLocation() {
        // Three permissions are requested under code 1000001; only a grant starts location, and a
        // denial leaves the page without a reply.
        PermissionUtils.requestPermissions(this, 1000001, new String[]{StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                startLocation(getBaseContext());
            }

            @Override
            public void onPermissionDenied() {

            }
        });

    }

    /**
     * 开启定位
     */
    private boolean startLocation(Context context) {
        /***
         * 初始化定位sdk
         */
        SDKInitializer.initialize(getApplicationContext());
        // Each call builds a new LocationService with locationListener and the default options,
        // and always returns true.
        locationService = new LocationService(this);
        locationService.registerListener(locationListener);
        //通过LocationClientOption设置LocationClient相关参数
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        //开启定位
        locationService.start();

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are forwarded to the PermissionUtils singleton, the class through which
        // the requestPermissions calls above pass their listeners.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通过工具类实现对6.0+系统动态权限的适配
        PermissionUtils permissionUtils = PermissionUtils.getInstance();
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Location types 167 and 505 count as no fix and send nothing. A valid fix is stored, stops
     * the service so only one reply goes out, and is sent as JSON holding the latitude and
     * longitude.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            bdLocation.getLocType();

            boolean location = true;
            if (bdLocation == null || bdLocation.getLocType() == 167 || bdLocation.getLocType() == 505) {
                location = false;
            }
            if (location) {
                Latitude = bdLocation.getLatitude();
                Longitude = bdLocation.getLongitude();
                locationService.stop();
                JSONObject object = new JSONObject();
                try {
                    object.put(StringLookup.lookup(""), Latitude);
                    object.put(StringLookup.lookup(""), Longitude);
                } catch (JSONException e) {
                    callBackFunction.onCallBack(null);
                }
                callBackFunction.onCallBack(object.toString());
            }
        }

        // Hot spot messages are ignored.
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 回调方法
    ///////////////////////////////////////////////////////////////////////////


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes chain here: 1 is the file chooser, 1001 is login, 1007 is camera to crop,
        // 1008 is album to crop, and 1009 sends the cropped image to the page.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // Returns early when no chooser callback is waiting.
                if (uploadCallback == null && filePathCallback == null) {
                    return;
                }

                // A cancelled or empty result becomes null for the single-URI callback.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                // The array callback from onShowFileChooser takes priority over the single-URI
                // one.
                if (filePathCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }

                break;
            }
            case 1001: {
                // After login the stored value is sent only if it is non-empty, so a cancelled
                // login sends nothing.
                String value = SpUtils.getStringToSp(this, StringLookup.lookup(""));
                if (!StringUtil.isEmpty(value)) {
                    callBackFunction.onCallBack(value);
                }
                break;
            }
            case 1007:
                //取消拍照
                if (resultCode != RESULT_OK) {
                    break;
                }
                cropUri = Uri.fromFile(cropFile);
                // Crops to a 1:1 aspect ratio at 320x320 into cropFile, and the result comes back
                // as 1009.
                PhotoUtils.cropImageUri(this, photoUri, cropUri, 1, 1, 320, 320, 1009);
                break;
            case 1008:
                //未选择图片
                if (data == null || data.getData() == null) {
                    break;
                }
                // The crop target is on external storage, so an SD card is required; the picked
                // content URI is first turned into a file path.
                if (CommonUtil.hasSdcard()) {
                    cropUri = Uri.fromFile(cropFile);
                    Uri newUri = Uri.parse(PhotoUtils.getPath(getBaseContext(), data.getData()));
                    PhotoUtils.cropImageUri(this, newUri, cropUri, 1, 1, 320, 320, 1009);
                } else {
                    DialogUtil.toast(getBaseContext(), StringLookup.lookup(""));
                }
                break;
            case 1009:
                if (cropUri != null && resultCode == RESULT_OK) {
                    try {
                        // When the stored type matches the configured value the page gets the
                        // bitmap as text from ImageUtil, otherwise the crop file URI; any
                        // exception, cancel or missing crop sends null.
                        if ((StringLookup.lookup("")).equals(callbackType)) {
                            Bitmap bit = PhotoUtils.getBitmapFromUri(cropUri, this.getBaseContext());
                            callBackFunction.onCallBack(ImageUtil.bitmaptoString(bit));
                        } else {
                            callBackFunction.onCallBack(cropUri.toString());
                        }
                    } catch (Exception e) {
                        callBackFunction.onCallBack(null);
                    }

                } else {
                    callBackFunction.onCallBack(null);
                }

                break;
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with a waiting callback is handled.
        if (requestCode != 1 || filePathCallback == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // A multi-select clip list fills the array; a data string, when present, replaces it
            // with a one-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // A null array tells WebView the pick was cancelled. Clearing the callback lets the next
        // chooser deliver, since WebView expects one onReceiveValue for each chooser.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    protected String encodeBase64(byte[] input) {
        // Null input returns null; Base64.DEFAULT adds a line break every 76 output characters.
        if (input == null) {
            return null;
        }
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the avatar popup, then steps back in history or finishes; it is
        // consumed whenever the web view exists.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
            if (llMainContainer != null) {
                if (llMainContainer.canGoBack()) {
                    llMainContainer.goBack();
                    return true;
                } else {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
            } else {
                return false;
            }

        }
        // Keys other than back are reported as not handled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tears down the web view and detaches assistant location; both assume loadUrl ran in
        // onCreate.
        llMainContainer.reload();
        llMainContainer.removeAllViews();
        llMainContainer.destroy();
        locationClient.disableAssistantLocation();
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 功能方法
    ///////////////////////////////////////////////////////////////////////////


    @Override
    protected String statisticalPageCode() {
        // The BaseActivity statistics hooks get no page code or name from this activity.
        return null;
    }


    @Override
    protected String statisticalPageName() {
        return null;
    }


    /**
     * Give other code access to the header widgets; RightOne is the share button and RightTow is
     * the like button.
     */
    public TextView getTitleText() {
        return titleText;
    }

    public RelativeLayout getTopTitle() {
        return topTitle;
    }

    public NumButton getTopTitleRightOne() {
        return shareButton;
    }

    public NumButton getTopTitleRightTow() {
        return likeButton;
    }


    /**
     * Replaces the reply channel; it must be called before any native result arrives, because
     * every reply path dereferences it without a null check.
     */
    public void setFunction(CallBackFunction function) {
        this.callBackFunction = function;
    }
}
