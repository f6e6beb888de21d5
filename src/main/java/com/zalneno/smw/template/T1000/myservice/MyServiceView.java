/*
 * Shows the signed-in user's card and two service tiles inside a template page. fillData takes a
 * QueryServiceGroupResponse.GroupResponse, loads a banner and up to two tiles, and then calls
 * refreshUserState. onResume, refreshContent, logout and onRefreshContent call refreshUserState
 * too. It treats the user as logged in only when the database has an active account and a stored
 * access ticket, fills name, avatar, real-name label and login views to match, and starts
 * loadIntegral, whose result comes back through handler. Both constructors run initViews, which
 * sets the static instance that onDestroy clears.
 */
package com.zalneno.smw.template.T1000.myservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.utils.DefaulCityUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.webView.TemplateListener;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.ViewUtil;
import com.z012.qujing.sc.R;

public class MyServiceView extends AbsServiceView implements View.OnClickListener, OnPersonalStateChangedListener {
    private CircleImageView headPhotoView;
    private Button loginButton;
    private View loginRegionView;
    private TextView usernameView;
    private TextView integralView;
    private TextView realNameView;
    private ImageView vertifyStatusView;
    private DisplayImageOptions imageOptions;

    /**
     * Drawable ids found by name through ResUtil in initViews, not through R constants.
     */
    private int defaultHeadIcon;
    private int vertifyDoingIcon;
    private int realNameIcon;
    private int advanceRealNameIcon;
    private ImageView bannerView;
    private LinearLayout leftServiceLayout;
    private LinearLayout rightServiceLayout;
    private ImageView leftServiceIcon;
    private ImageView rightServiceIcon;
    private TextView leftServiceTitle;
    private TextView leftServiceSubtitle;
    private TextView rightServiceTitle;
    private TextView rightServiceSubtitle;

    private ResUtil resUtil;

    /**
     * Refers to the view whose initViews ran last; reset to null in onDestroy.
     */
    public static MyServiceView instance;


    public MyServiceView(Context context, String viewCode) {
        super(context, viewCode);
        initViews();
    }

    public MyServiceView(View rootView, String viewCode) {
        super(rootView, viewCode);
        initViews();
    }

    @Override
    public void fillData(Object resolveResult, int position) {
        // The cast requires the resolved result to be a GroupResponse; any other type throws
        // ClassCastException.
        final QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse) resolveResult;
        Glide.with(context)
                .load(ServerUrls.getImageUrl() + groupResponse.contentImage)
                .placeholder(R.drawable.service_default_icon)
                .into(bannerView);
        // With empty contents the tiles' visibility is left unchanged. With one entry only the
        // left tile is filled, with two or more both are, and further entries are ignored.
        if(!CollectionUtil.isEmpty(groupResponse.contents)){
            leftServiceLayout.setVisibility(View.VISIBLE);
            leftServiceTitle.setText(groupResponse.contents.get(0).contentName);
            Glide.with(context)
                    .load(ServerUrls.getImageUrl() + groupResponse.contents.get(0).contentImage)
                    .placeholder(R.drawable.service_default_icon)
                    .into(leftServiceIcon);
            // Left tile clicks go through TemplateListener with the activity, the hosting
            // fragment, the first content entry and that entry's URL.
            leftServiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateOnClickRequest templateRequest = new TemplateOnClickRequest();
                    templateRequest.setContext(getActivity());
                    templateRequest.setFragment(fragment);
                    templateRequest.setServiceData(groupResponse.contents.get(0));
                    templateRequest.setUrl(groupResponse.contents.get(0).contentUrl);
                    new TemplateListener().templateOnClickListener(templateRequest);
                }
            });

            if(groupResponse.contents.size()>1){
                rightServiceLayout.setVisibility(View.VISIBLE);
                rightServiceTitle.setText(groupResponse.contents.get(1).contentName);
                Glide.with(context)
                        .load(ServerUrls.getImageUrl() + groupResponse.contents.get(1).contentImage)
                        .placeholder(R.drawable.service_default_icon)
                        .into(rightServiceIcon);
                // Right tile clicks bypass TemplateListener and open WebViewActivity with the
                // second entry's URL and a fixed title.
                rightServiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,WebViewActivity.class);
                        intent.putExtra("url", groupResponse.contents.get(1).contentUrl);
                        intent.putExtra("title", "详情");
                        context.startActivity(intent);
                    }
                });
            }
        }

        refreshUserState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped whenever ViewUtil.isFastClick() returns true.
        if (!ViewUtil.isFastClick())
            refreshUserState();
    }

    @Override
    public void refreshContent(AbsViewManager manager, int parrentPosition, ServiceViewStyle mServiceViewStyle) {
        // User state is refreshed before the manager is told this position is done; the points
        // request started inside it completes later, after onRefreshDone.
        refreshUserState();
        manager.onRefreshDone(parrentPosition);
    }

    public void refreshUserState() {
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);

        // The user shows as logged in only when both an active account and a non-empty stored
        // ticket exist.
        if (userModel != null && !TextUtils.isEmpty(accessTicket)) {
            usernameView.setText(userModel.getmNickname());
            // Avatar URL is the avatar base, the user id, ".jpg" and the suffix from
            // MyHomePageFragment.getAvatarUrlSuffix; onHeadChanged builds the same URL.
            String headPhotoPath = ServerUrls.getAvatarUrl() + userModel.getmUserid() + ".jpg" + MyHomePageFragment.getAvatarUrlSuffix(getActivity());
            ImageLoader.getInstance().displayImage(headPhotoPath, headPhotoView, imageOptions, null);
            updateRealNameStatus(userModel.getmLevel());
        } else {
            headPhotoView.setImageResource(defaultHeadIcon);
            // An account that is active but has no stored ticket is marked inactive, so the
            // database agrees with the logged-out views shown.
            if (userModel != null) {
                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userModel.getmUserid(), false);
            }
        }

        updateLoginViews(userModel != null && !TextUtils.isEmpty(accessTicket));
        // Points are requested whatever the login state.
        loadIntegral();
    }

    // 请求积分
    public void loadIntegral() {
        // A ticket is obtained first, then points are queried; the total arrives on a callback and
        // is posted as message 1001 to handler. Errors are ignored, leaving the previous text in
        // place.
        AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {
            @Override
            public void onTakenTicket(String accessTicket) {
                PointProxy2.getInstance(context).queryPoints(new PointProxy2.PointsCallback() {
                    @Override
                    public void onSuccess(String total) {
                        handler.obtainMessage(1001, total).sendToTarget();
                    }

                    @Override
                    public void onError(String statusCode, String message) {

                    }
                });
            }
        });
    }

    /**
     * Created without a Looper argument, this Handler binds to the Looper of the thread that
     * builds the view, so the text views are changed on that thread rather than the callback's.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // The same points total goes both to the points label and to the left tile's
                    // subtitle.
                    integralView.setText(msg.obj+"");
                    leftServiceSubtitle.setText(String.valueOf(msg.obj));
                    break;

            }
        }
    };

    @Override
    protected void initViews() {
        instance = this;
        resUtil = ResUtil.getResofR(context);
        vertifyDoingIcon = resUtil.getDrawable("icon_vertify_doing");
        realNameIcon = resUtil.getDrawable("icon_realname");
        advanceRealNameIcon = resUtil.getDrawable("icon_advance_realname");
        // When no root was supplied, the layout is inflated by resource name.
        if(root==null){
            root = View.inflate(context, resUtil.getLayout("myself_service_view"), null);
        }

        leftServiceLayout = (LinearLayout) root.findViewById(resUtil.getId("llLeftService"));
        leftServiceIcon = (ImageView) root.findViewById(resUtil.getId("ivLeftService"));
        leftServiceTitle = (TextView) root.findViewById(resUtil.getId("tvLeftService"));
        leftServiceSubtitle = (TextView) root.findViewById(resUtil.getId("tvLeftService2"));

        rightServiceLayout = (LinearLayout) root.findViewById(resUtil.getId("llRightService"));
        rightServiceIcon = (ImageView) root.findViewById(resUtil.getId("ivRightService"));
        rightServiceTitle = (TextView) root.findViewById(resUtil.getId("tvRightService"));
        rightServiceSubtitle = (TextView) root.findViewById(resUtil.getId("tvRightService2"));

        bannerView = (ImageView) root.findViewById(resUtil.getId("ivBanner"));
        // Keeps the banner at a 750:394 width-to-height ratio: a 1080-pixel-wide screen gives
        // 1080*394/750 = 567.36, truncated to 567.
        bannerView.getLayoutParams().height = (int) (DisplayUtil.getScreenWidth(context)*394f/750f);
        headPhotoView = (CircleImageView) root.findViewById(resUtil.getId("civHeadPhoto"));
        loginButton = (Button) root.findViewById(resUtil.getId("btnToLogin"));
        loginRegionView = root.findViewById(resUtil.getId("login_region"));
        usernameView = (TextView) root.findViewById(resUtil.getId("tv_username"));
        vertifyStatusView = (ImageView) root.findViewById(resUtil.getId("ivVertifyStatus"));
        integralView = (TextView) root.findViewById(resUtil.getId("integral"));
        realNameView = (TextView) root.findViewById(resUtil.getId("tvToVertifyRealName"));
        realNameView.setText(Html.fromHtml("<u>去实名认证</u>"));

        defaultHeadIcon = resUtil.getDrawable("icon_default_head");
        // The default head icon is shown while loading, for an empty URI and on failure; RGB_565
        // stores two bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultHeadIcon)
                .showImageForEmptyUri(defaultHeadIcon).showImageOnFail(defaultHeadIcon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        headPhotoView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        realNameView.setOnClickListener(this);

        // fragment must already be set by the superclass here, since initViews runs inside the
        // constructor.
        fragment.titleView.setTitleTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the view has no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
        // Tapping the avatar opens personal info whenever an active account exists, even without a
        // stored ticket; openPersonalInfo then requests a ticket itself.
        if (view == headPhotoView) {
            if (userModel != null) {
                openPersonalInfo();
            } else {
                openLogin();
            }
        } else if (view == loginButton) {
            openLogin();
        } else if (view == realNameView) {
        }
    }

    private void openLogin() {
        // Started from the fragment's activity; nothing happens if that activity is null.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    private void openPersonalInfo() {
        // The personal-info page is pushed only after a ticket is obtained. It gets this view as
        // its state listener, so changes it reports reach the OnPersonalStateChangedListener
        // methods below.
        AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {
            @Override
            public void onTakenTicket(String accessTicket) {
                PersonalInfoFragment fragment = new PersonalInfoFragment();
                fragment.setStateListener(MyServiceView.this);
                MyServiceView.this.fragment.pushFragment(fragment);
            }

            @Override
            public void onFailed(int errorCode) {
                // Only error code 900902 triggers a state refresh; other failures and a cancelled
                // login leave the view unchanged.
                if (errorCode == 900902) {
                    refreshUserState();
                }
            }

            @Override
            public void onLoginCancel() {

            }
        });
    }

    private void updateRealNameStatus(String level) {
        // Outside the default city the label follows the account level. "0201", "0203", "0204" and
        // "0205" hide it, "02" and "03" show "已实名认证", and any other level shows the underlined
        // link text. In the default city it is always hidden.
        if(!DefaulCityUtil.isDefaulCity()){
            realNameView.setVisibility(View.GONE);
            if ("0201".equals(level) || level.equals("0203") || level.equals("0204") || level.equals("0205")) {
                realNameView.setVisibility(View.GONE);
            } else if ("02".equals(level)) {
                realNameView.setVisibility(View.VISIBLE);
                realNameView.setText("已实名认证");
            } else if ("03".equals(level)) {
                realNameView.setVisibility(View.VISIBLE);
                realNameView.setText("已实名认证");
            } else {
                realNameView.setText(Html.fromHtml("<u>去实名认证</u>"));
                realNameView.setVisibility(View.VISIBLE);
            }
        }else{
            realNameView.setVisibility(View.GONE);
        }
    }

    private void updateLoginViews(boolean isLogin) {
        if (isLogin) {
            loginRegionView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            integralView.setVisibility(View.VISIBLE);
        } else {
            loginRegionView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the points label's space in the layout while logged
            // out.
            integralView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void logout() {
        refreshUserState();
    }
    @Override
    public void onHeadChanged() {
        // Reads the user from UserModelHolder, not from the account database used by
        // refreshUserState.
        UserModel userModel = UserModelHolder.getInstance().getUserModel();
        String headPhotoPath = ServerUrls.getAvatarUrl() + userModel.getmUserid() + ".jpg" + MyHomePageFragment.getAvatarUrlSuffix(getActivity());
        ImageLoader.getInstance().displayImage(headPhotoPath, headPhotoView, imageOptions, null);
    }

    @Override
    public void onDestroy() {
        instance = null;
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onRefreshContent() {
        refreshUserState();
    }
}
