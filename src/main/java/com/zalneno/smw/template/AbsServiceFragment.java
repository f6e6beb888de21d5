/*
 * Base home-tab fragment that fills one page with a channel's content and a title bar. For
 * question, news and service-market channels (information.type 3, 4, 5) it embeds a ready-made
 * view in web_content. Otherwise it lists service groups in refresh_content through
 * TemplateViewManager. Service groups come from a disk cache written in onDestroyView, or from
 * ServiceProxy when the cache is empty or bad. Network callbacks post to mHandler, which applies
 * results on the UI thread and ends the pull-to-refresh and loading dialog. When
 * information.tabCode is 1 it also shows a weather widget that fades in with a search button as
 * the page scrolls.
 */
package com.zalneno.smw.template;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dc_information.ui.view.NewsListView;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.CacheHelper;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.http.callback.ResponseCallback;
import com.zalneno.smw.http.proxy.WeatherProxy;
import com.zalneno.smw.http.model.Response;
import com.zalneno.smw.http.model.WeatherModel;
import com.zalneno.smw.sdk.widget.question_channel.QuestionChannelView;
import com.zalneno.smw.sdk.widget.servicemarket.ServiceMarketView;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.search.fragment.SearchFragment;
import com.zalneno.smw.util.WeatherIconUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.z012.qujing.sc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主页基类
 */
public abstract class AbsServiceFragment extends AbsFragment {

    /**
     * Handler 消息：0 更新频道信息，1 远端Layout返回，2 拉取失败，3 请求完成
     */
    private static final int SIGNAL_UPDATE_INFO = 0;
    /**
     * Handler message codes. Network callbacks and update() send them to mHandler so view changes
     * happen on the handler's thread.
     */
    private static final int SIGNAL_UPDATE_LAYOUT = 1;
    private static final int SIGNAL_UPDATE_FAIL = 2;
    private static final int SIGNAL_REQUEST_DONE = 3;

    /**
     * Values for activityState: INIT until the first onResume, then ACTIVE; STOPPED is only
     * compared against in onDestroyView.
     */
    private static int STATE_INIT = 0;

    private static int STATE_ACTIVE = 1;

    private static int STATE_STOPPED = 2;

    /**
     * Copied from activityResultKeepRunning in onResume when that flag is set.
     */
    protected boolean keepRunning = true;

    static final boolean CAHCE_VIEW = false;

    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque;
     * onCreateView sets it to 800.
     */
    public static int scrollHeight;

    protected int activityResultRequestCode;
    protected boolean activityResultKeepRunning;
    protected String launchUrl;

    /**
     * Thread pool that onDestroy shuts down.
     */
    private UserModel activeUser;
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Two parallel caches written in onDestroyView and read in findView: the layout cache holds a
     * JSON list of view-type codes, the data cache a JSON list of serialized styles with the same
     * index order.
     */
    private CacheHelper group_layouts_cache;
    private CacheHelper group_data_cache;
    private int activityState = STATE_INIT;
    private QuestionChannelView homeQuestionView;
    private ServiceMarketView homeServiceListView;
    private NewsListView homeNewListView;

    /**
     * Set to true at the end of view setup in findView.
     */
    boolean loaded;

    /**
     * 用于快速获取缓存对象的类型
     */
    public static final Type TYPE_LIST_STRING = new TypeToken<List<String>>() {
    }.getType();

    /**
     * 用于解析服务层级和关系
     */
    protected final Gson gson = new Gson();

    /**
     * 该部分内容将会显示问答、资讯或服务市场
     */
    protected LinearLayout web_content;

    /**
     * 该部分内容将会显示服务
     */
    protected LinearLayout refresh_content;

    /**
     * 要显示的view
     */
    View root;

    Dialog sDialog;

    /**
     * 头部title
     */
    LinearLayout titleLayout;

    /**
     * 天气控件
     */
    ConstraintLayout clWeather;

    /**
     * Created without a Looper, so it handles messages on the thread that built the fragment,
     * normally the main thread; this lets network callbacks change views safely.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment has been detached, since view fields
            // may no longer be usable.
            if (getContext() == null)
                return;
            switch (msg.what) {
                case SIGNAL_UPDATE_INFO:
                    // Replaces the channel information that findView and later messages use to
                    // choose the content type.
                    information = (ChannelInformation) msg.obj;
                    if (titleView != null) {
                        titleView.setTitleText(information.tabTitle);
                    }
                    break;
                case SIGNAL_UPDATE_LAYOUT: {
                    Log.d("TAG1", "\u6d4b\u8bd5111");
                    // Question and news channels ignore the posted groups and show their embedded
                    // view instead of the service list.
                    if (information != null && 3 == information.type) {
                        showQuestionView();
                        mRefreshScrollView.setVisibility(View.GONE);
                        web_content.setVisibility(View.VISIBLE);
                        break;
                    }
                    if (information != null && 4 == information.type) {
                        showNewsView();
                        mRefreshScrollView.setVisibility(View.GONE);
                        web_content.setVisibility(View.VISIBLE);
                        break;
                    }
                    List<GroupResponse> groups = (List<GroupResponse>) msg.obj;
                    // A null list means no layout to build, so the spinner and dialog are stopped
                    // here; sendRequestDone will not follow.
                    if (groups == null) {
                        mRefreshScrollView.onRefreshComplete();
                        web_content.setVisibility(View.INVISIBLE);
                        dismissLoadingDialog();
                        break;
                    }
                    // Non-null lists, including empty ones, go to TemplateViewManager. That
                    // manager later ends the refresh through sendRequestDone.
                    web_content.setVisibility(View.INVISIBLE);
                    serviewManager.makeAllRequestByLayout(groups);
                    break;
                }
                // Failure ends the refresh spinner and the loading dialog, but the views built so
                // far stay on screen.
                case SIGNAL_UPDATE_FAIL:
                    Log.d("TAG1", "\u6d4b\u8bd5222");
                    mRefreshScrollView.onRefreshComplete();
                    dismissLoadingDialog();
                    break;
                // Posted by sendRequestDone once TemplateViewManager has finished its group
                // requests.
                case SIGNAL_REQUEST_DONE:
                    Log.d("TAG1", "\u6d4b\u8bd5333");
                    mRefreshScrollView.onRefreshComplete();
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 创建根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the static fade distance; the layout itself is resolved by name through ResUtil.
        Log.d("fragmentLifecycle", "onCreateView");
        scrollHeight = 800;
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_abs_mainpager_main"), container, false);
        return root;
    }



    @Override
    protected void setListener() {

    }


    /**
     * Reads getView(), so it must run after onCreateView has returned the root. The local root
     * shadows the field of the same name.
     */
    @Override
    public final void findView() {
        View root = getView();
        final ResUtil resofR = ResUtil.getResofR(mContext);
        titleLayout = (LinearLayout) root.findViewById(R.id.top_title);
        mRefreshScrollView = (PullToRefreshScrollView) root.findViewById(resofR.getId("pull_refresh_question_list"));
        refresh_content = (LinearLayout) root.findViewById(resofR.getId("ll_content"));
        web_content = (LinearLayout) root.findViewById(resofR.getId("web_content"));
        // The manager is created before initTitleView, whose refreshNoticeUnreadCount call goes
        // through it.
        serviewManager = new TemplateViewManager(this, refresh_content, getFrom());
        no_more_data_panel = root.findViewById(resofR.getId("no_more_data_panel"));
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown here and dismissed by the handler or by the show*View methods once content is
        // ready.
        showLoadingDialog();
        initTitleView();
        if (mRefreshScrollView != null) {
            mRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
                @Override
                public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Pushes the scroll view down 90 px while the user pulls, and restores it on
                    // RESET.
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mRefreshScrollView.getLayoutParams();
                    if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                        p.topMargin = 90;
                        mRefreshScrollView.setLayoutParams(p);
                    } else if (PullToRefreshBase.State.RESET == state) {
                        p.topMargin = 0;
                        mRefreshScrollView.setLayoutParams(p);
                    }
                }
            });

            mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // A refresh only starts when the network is up and no earlier group requests
                    // are still running. Otherwise it completes at once so the spinner does not
                    // stay visible.
                    if (isNetwrokAvaiable() && serviewManager.isRequestDone()) {
                        requestServiceLayout();
                        // Weather is refreshed only on the tab that shows the weather widget.
                        if (information != null && information.tabCode == 1) {
                            refreshWeather();
                        }
                    } else {
                        mRefreshScrollView.onRefreshComplete();
                    }
                }
            });
        }


        // Only tabCode 1 gets the weather header, search button and scroll fade; showWeatherInfo
        // relies on clWeather created here.
        if (this.information != null && this.information.tabCode == 1) {
            titleLayout.setVisibility(View.VISIBLE);
            clWeather = (ConstraintLayout) getLayoutInflater().inflate(R.layout.view_weather, null);
            titleView.getTopLeftPanel().addView(clWeather);
            // The cast assumes the title's top-left panel is a RelativeLayout, which gives the
            // added child RelativeLayout parameters.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clWeather.getLayoutParams();
            params.leftMargin = UIUtil.dip2px(mContext, 10);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            // Shows the last saved weather at once, before any network fetch.
            loadCachedWeather();
            titleView.getTvTitle().setVisibility(View.INVISIBLE);
            titleView.setRightButtonEnabled(true);
            titleView.getRightButton().setBackgroundResource(R.drawable.drawable_search_white);
            titleView.getRightButton().setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toSearchFragment();
                }
            });
            clWeather.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUrl("http://h5.weather.example/weather/weather.html");
                }
            });

            // The header starts fully transparent and fades in as the page scrolls.
            setTopAlpha(0);
            mRefreshScrollView.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int scrollY, int oldt, int range, int overScrollX, int overScrollY, boolean b) {
                    System.err.println("-------- scroll-Y: " + scrollY);
                    if (scrollY <= 0)
                        setTopAlpha(0);
                    else if (scrollY > (scrollHeight - titleLayout.getHeight()))
                        setTopAlpha(255);
                    else {
                        // Linear fade: with scrollHeight 800 and a title height of 200, scrollY
                        // 300 gives 300 / 600 * 255 = 127.5, cast to 127.
                        setTopAlpha((int) (scrollY / (float)(scrollHeight - titleLayout.getHeight()) * 255));
                    }
                }
            });
        }


        // Both caches are keyed by getGroupLayoutKey and getGroupDataKey, so each key pair keeps
        // its own saved page.
        group_layouts_cache = new CacheHelper(mContext, getGroupLayoutKey());
        group_data_cache = new CacheHelper(mContext, getGroupDataKey());
        loaded = true;
        // Types 3, 4 and 5 show an embedded view and hide the pull-to-refresh list; any other type
        // builds the service list.
        if (this.information != null && 3 == this.information.type) {
            showQuestionView();
            mRefreshScrollView.setVisibility(View.GONE);
            web_content.setVisibility(View.VISIBLE);
        } else if (this.information != null && 4 == this.information.type) {
            showNewsView();
            mRefreshScrollView.setVisibility(View.GONE);
            web_content.setVisibility(View.VISIBLE);
        } else if (this.information != null && 5 == this.information.type) {
            showServiceMarketView();
            mRefreshScrollView.setVisibility(View.GONE);
            web_content.setVisibility(View.VISIBLE);
        } else {
            boolean isActive = isNetwrokAvaiable();
            String groupStrCache = group_layouts_cache.getValue();
            // With no cached layout, the page is fetched when online (setState(2)); offline it
            // only calls setState(3).
            if (groupStrCache.length() == 0) {
                if (isActive) {
                    setState(2);
                    requestServiceLayout();
                } else {
                    setState(3);
                }
            } else {
                // 读取缓存服务内容后，刷新
                String serviceDataStrCache = group_data_cache.getValue();
                // Both cache values are JSON arrays of strings, decoded with TYPE_LIST_STRING.
                List<String> groupIdx = gson.fromJson(groupStrCache, TYPE_LIST_STRING);
                List<String> serviceDataIdx = gson.fromJson(serviceDataStrCache, TYPE_LIST_STRING);
                Log.d(getClass().getSimpleName(), "Layout Caches: " + groupStrCache);
                Log.d(getClass().getSimpleName(), "Data Caches: " + serviceDataStrCache);

                List<ServiceViewStyle> cachedStyles = new ArrayList<>(serviceDataIdx == null ? 0 : serviceDataIdx.size());
                // The two lists are only trusted when both exist and have the same length, since
                // item i of one describes item i of the other.
                if (groupIdx != null && serviceDataIdx != null && groupIdx.size() == serviceDataIdx.size()) {
                    for (int i = 0; i < groupIdx.size(); ++i) {
                        // 获取类型
                        int cacheViewType = Integer.parseInt(groupIdx.get(i));
                        // A view-type code with no registered class gives null, and that entry is
                        // skipped.
                        Class<? extends ServiceViewStyle> cacheClz = TemplateViewManager.getViewTypeClasses(cacheViewType);
                        ServiceViewStyle tmp = null;
                        if (cacheClz != null) {
                            try {
                                // 获取缓存数据
                                tmp = gson.fromJson(serviceDataIdx.get(i), cacheClz);
                            } catch (JsonSyntaxException ex) {
                                // ignore
                            }
                        }
                        // Entries that failed to parse are dropped, so cachedStyles can be shorter
                        // than the cache lists.
                        if (tmp != null)
                            cachedStyles.add(tmp);
                    }
                    // The list is rebuilt from the cache only; no network refresh is started on
                    // this path.
                    serviewManager.createViewByCache(cachedStyles);
                    setState(1);
                } else {
                    Log.e(getClass().getSimpleName(), "Bad cache data!");
                    if (isActive) {
                        setState(2);
                        requestServiceLayout();
                    } else {
                        setState(3);
                    }
                }
            }
        }
    }

    /**
     * Takes alpha from 0 to 255 and maps it to 0.0–1.0. The bar becomes INVISIBLE at 5 or below
     * and VISIBLE above that, so it stops being drawn when almost fully transparent.
     */
    public void setTopAlpha(int alpha){
        System.err.println("-------- alpha: " + alpha);
        if(titleLayout != null){
            titleLayout.setAlpha(alpha / 255.0f);
            if(alpha >= 240){
                titleLayout.setVisibility(View.VISIBLE);
            }else if(alpha <= 5){
                titleLayout.setVisibility(View.INVISIBLE);
            }else{
                titleLayout.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        // Wraps the fragment's root view, so it must be called after the view exists and after
        // mRefreshScrollView is found.
        titleView = new TitleView(this.getView());
        boolean hasTitle = information != null;
        if (hasTitle) {
            // showNavigation controls both the title bar and whether pull-to-refresh is enabled.
            boolean hasnav = information.showNavigation;
            titleView.setVisibility(hasnav ? View.VISIBLE : View.GONE);
            if (hasnav) {
                mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            titleView.setTitleText(information.tabTitle);
            // The back button pops the fragment back stack when shown.
            if (information.showLeftButton) {
                titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back_selector"));
                titleView.getLeftButton().setVisibility(View.VISIBLE);
                titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popBack();
                    }
                });
            } else {
                titleView.getLeftButton().setVisibility(View.GONE);
            }
        }
        // Updates unread badges through serviewManager, which is null-checked in case this runs
        // before it is created.
        refreshNoticeUnreadCount();
    }


    @Override
    public void update(ChannelInformation information) {
        // While attached, the change is posted to the handler so the title is updated on the UI
        // thread. Before attachment it is stored directly for findView to use.
        if (getActivity() != null) {
            mHandler.obtainMessage(SIGNAL_UPDATE_INFO, information).sendToTarget();
        } else {
            this.information = information;
        }
    }



    /**
     * Channel id sent with the service-list request in requestServiceLayout.
     */
    public abstract String getChannelId();

    @Override

    public void onClick(View view) {
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topright2")) {
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topright3")) {
            // The evaluation page needs a logged-in account; without an active account the login
            // screen opens instead.
            if (information != null && information.evaluationUrl != null && !information.evaluationUrl.isEmpty()) {
                if (AccountsDbAdapter.getInstance(mContext).getActiveAccount() == null)
                    openLogin();
                else
                    openUrl(information.evaluationUrl);
            }
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topright4")) {
            // 搜索
            toSearchFragment();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")) {
            // 搜索
            toSearchFragment();
        }
    }

    /**
     * 跳转到搜索
     */
    @Override
    public void toSearchFragment() {
        // Replaces the whole fragment_container and adds to the back stack, so Back returns to
        // this page. commitAllowingStateLoss avoids an exception if state was already saved.
        SearchFragment searchFragment = new SearchFragment();
        FragmentTransaction fragmentTransactionQuery = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransactionQuery.addToBackStack("SearchFragment");
        fragmentTransactionQuery.replace(ResUtil.getResofR(mContext).getId("fragment_container"), searchFragment);
        fragmentTransactionQuery.commitAllowingStateLoss();
    }

    /**
     * Opens the page in the SDK WebViewActivity, passing the address under the "url" extra; does
     * nothing without a context.
     */
    private void openUrl(String url) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * The named drawable is used while loading, for an empty URI and on failure, so the icon never
     * shows blank. The final address is the city image base plus "get" plus the given path;
     * RGB_565 uses 2 bytes per pixel.
     */
    public void showTopIcon(ImageView topright2, String url, String iconName) {
        if (this.mContext != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable(iconName)) // resource or drawable
                    .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable(iconName)) // resource or drawable
                    .showImageOnFail(ResUtil.getResofR(mContext).getDrawable(iconName))// resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            url = CityConfig.getCityImagelUrl() + "get" + url;
            ImageLoader.getInstance().displayImage(url, topright2, options);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Snapshots the current service views into two lists. For example, styles of types 2 and 5
        // give layouts ["2","5"] and data [json2, json5], which findView pairs by index on the
        // next creation.
        List<ServiceViewStyle> styles = serviewManager.getViewData();
        List<String> styleIdxs = new ArrayList<>(styles.size());
        List<String> styleJsons = new ArrayList<>(styles.size());
        for (ServiceViewStyle style : styles) {
            styleIdxs.add(Integer.toString(style.getServiceViewStyle()));
            styleJsons.add(gson.toJson(style));
        }

        // 保存缓存
        group_layouts_cache.setValue(gson.toJson(styleIdxs));
        group_layouts_cache.save();
        group_data_cache.setValue(gson.toJson(styleJsons));
        group_data_cache.save();
        // The branch for the stopped state has no body.
        if (activityState == STATE_STOPPED) {

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume only marks the fragment active. Later resumes give focus back to the
        // window and restore keepRunning when a result asked for it, then clear the request.
        if (activityState == STATE_INIT) {
            activityState = STATE_ACTIVE;
        } else {
            getActivity().getWindow().getDecorView().requestFocus();
            if (activityResultKeepRunning) {
                keepRunning = activityResultKeepRunning;
                activityResultKeepRunning = false;
            }

        }
    }


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so key presses are never consumed here.
        return false;
    }


    @Override
    public void refreshNoticeUnreadCount() {
        if (serviewManager != null) {
            serviewManager.refreshNoticeUnreadCount();
        }
    }

    @Override
    public void refreshUnreadCount() {
        super.refreshUnreadCount();
        if (titleView != null) {
            // Shows a red dot on the left button while any thread has unread messages.
            if (AccountsDbAdapter.getInstance(getContext()).getThreadUnreadCount() > 0) {
                titleView.getLeftButton().setShowRedBall(true);
            } else {
                titleView.getLeftButton().setShowRedBall(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Called when TemplateViewManager finishes its requests; it goes through the handler because
     * that call may come from another thread.
     */
    @Override
    public void sendRequestDone() {
        // 发送消息
        mHandler.sendEmptyMessage(SIGNAL_REQUEST_DONE);
    }

    /**
     * Returns the response body list, or an empty list when parsing yields null or no body, so
     * callers need not check for null.
     */
    private List<GroupResponse> parseGroupResponse(String response) {
        QueryServiceGroupResponse baseResponse = gson.fromJson(response, QueryServiceGroupResponse.class);
        if (baseResponse != null && baseResponse.body != null) {
            return baseResponse.body;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The same list travels as the message object; on failure the handler ignores it.
     */
    protected final void sendServiceLayout(List<GroupResponse> groups, boolean succ) {
        mHandler.obtainMessage(succ ? SIGNAL_UPDATE_LAYOUT : SIGNAL_UPDATE_FAIL, groups).sendToTarget();
    }


    @Override
    public void onDestroy() {
        // shutdown stops new tasks; tasks already submitted may still finish.
        if (threadPool != null) {
            threadPool.shutdown();
        }
        super.onDestroy();
    }

    /**
     * The question view is created and added only once. Later calls just dismiss the loading
     * dialog, so repeated layout messages add no duplicates.
     */
    private void showQuestionView() {
        if (homeQuestionView == null) {
            homeQuestionView = new QuestionChannelView(this, information);
            web_content.addView(homeQuestionView.getView());
        }
        dismissLoadingDialog();
    }

    /**
     * Same one-time creation as showQuestionView, for the news list.
     */
    private void showNewsView() {
        if (homeNewListView == null) {
            homeNewListView = new NewsListView(getActivity(), this, information);
            web_content.addView(homeNewListView.getView());
        }
        dismissLoadingDialog();
    }


    public void clearCacheView() {
        if (serviewManager != null)
            serviewManager.clearCacheView();
    }

    /**
     * 获取频道Layout
     */
    @Override
    public void requestServiceLayout() {
        String channelId = getChannelId();
        // City code and access ticket come from shared preferences and the device id from
        // CommonUtil; all go with the channel id to ServiceProxy.
        final String cityCode = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_CODE);
        final String deviceID = CommonUtil.getDeviceID(getActivity());
        final String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        ServiceProxy.getInstance(getActivity()).getServiceList(accessTicket, channelId,
                cityCode, deviceID, new ServiceProxy.ServiceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Results that arrive after detachment are discarded.
                        if (getContext() == null)
                            return;
                        if (response != null)
                            handleLayoutResponse(response, true);
                        else {
                            // A null response counts as success with no groups, so the handler
                            // passes an empty list to the manager.
                            List<GroupResponse> groups = Collections.emptyList();
                            sendServiceLayout(groups, true);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (getContext() == null)
                            return;
                        // 数据拉取错误
                        sendServiceLayout(null, false);
                    }
                });
    }

    /**
     * Both outcomes report success; an empty parse just sends an empty list. The raw response is
     * put into the layout cache only through setValue; saving happens in onDestroyView, which
     * first replaces that value with the style index list.
     */
    private void handleLayoutResponse(String response, boolean isCache) {
        List<GroupResponse> groups = parseGroupResponse(response);
        if (groups.size() > 0) {
            if (isCache)
                group_layouts_cache.setValue(response);

            sendServiceLayout(groups, true);
        } else {
            sendServiceLayout(Collections.<GroupResponse>emptyList(), true);
        }
    }

    /**
     * One-time creation of the service-market view, shown only from findView for type 5.
     */
    private void showServiceMarketView() {
        if (homeServiceListView == null) {
            homeServiceListView = new ServiceMarketView(getActivity(), this, information);
            web_content.addView(homeServiceListView.getView());
        }
        dismissLoadingDialog();

    }


    /**
     * 从本地读取天气缓存
     */
    private void loadCachedWeather(){
        // Reads the JSON that refreshWeather saves under the same preferences key. It returns
        // silently when nothing is stored or the JSON parses to null.
        String weatherJson = SpUtils.getStringToSp(mContext, "WEATHER_INFO_KEY");
        if (TextUtils.isEmpty(weatherJson))
            return;
        WeatherModel weatherModel = new Gson().fromJson(weatherJson, WeatherModel.class);
        if (weatherModel == null)
            return;

        showWeatherInfo(weatherModel);

    }
    /**
     * 显示天气
     * @param weatherModel
     */
    public void showWeatherInfo(WeatherModel weatherModel) {

        // Maps the model's icon code to a drawable through WeatherIconUtil and formats the
        // temperature with the weatherTempFormat string. clWeather must already be inflated, which
        // only happens for tabCode 1.
        int weatherIconRes = WeatherIconUtil.getWeatherIcon(weatherModel.getWeatherIcon());
        ImageView ivWeather = clWeather.findViewById(R.id.ivWeather);
        TextView tvTemperature = clWeather.findViewById(R.id.tvTemperature);
        ivWeather.setImageResource(weatherIconRes);
        tvTemperature.setText(String.format(mContext.getString(R.string.weatherTempFormat),  weatherModel.getTemperature()));
    }



    /**
     * 远端抓取天气，并缓存
     */
    private void refreshWeather(){
        // Fetches weather for the configured city code. On success with a body it saves the JSON
        // for the next start, then updates the widget.
        WeatherProxy.getInstance(mContext).fetchWeather(CityConfig.getCityCode(), new ResponseCallback<Response<WeatherModel>>() {
            @Override
            public void onSuccess(Response<WeatherModel> response) {
                if(response.body != null){
                    SpUtils.putValueToSp(mContext, "WEATHER_INFO_KEY", new Gson().toJson(response.body));
                    showWeatherInfo(response.body);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

}
