/*
 * Shows a service-market page: a left column of groups, a grid of the selected group's services
 * and a banner image above them. onCreateView renders any JSON cached through SpUtils, or shows a
 * spinner if there is none, and then requests fresh data when the network is available.
 * handleResponse parses the JSON with Gson, takes the first group's first content as the banner,
 * keeps the other groups, and posts message 1001, 1002 or 1003. The handler uses that message to
 * switch between the spinner and the content. Tapping a group stores its index and refills the
 * grid from that group's contents.
 */
package com.zalneno.smw.sdk.widget.servicemarket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.ServiceBannerAdapter;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.ServiceCategoryAdapter;
import com.zalneno.smw.sdk.widget.servicemarket.model.ServiceMarketResponse;
import com.zalneno.smw.ui.search.fragment.SearchFragment;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the fragment takes channelId through its constructor rather
 * than through an arguments bundle; channelId is kept across recreation in the saved state.
 */
@SuppressLint("ValidFragment")
public class ServiceMarketFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View rootView;
    public TextView backgroundText;

    private LayoutInflater inflater;
    private Gson gson = new Gson();

    private DisplayMetrics displayMetrics;

    private int screenWidth, screenHeight;

    private ListView groupList;
    private GridView serviceGrid;
    private ConstraintLayout searchPanel;
    private EditText searchEdit;
    private ImageView bannerImage;

    private ServiceBannerAdapter serviceGridAdapter;
    private ServiceCategoryAdapter groupAdapter;

    /**
     * Holds the response body without its first entry, which supplies the banner.
     */
    private List<ServiceMarketResponse.GroupResponse> groups;
    private QueryServiceGroupResponse.GroupResponse bannerContent;

    private String channelId;

    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    protected CircleView loadingView;

    /**
     * This index is kept across reloads, so a later response is shown with the same group
     * selected.
     */
    private int selectedGroupIndex = 0;

    private Dialog dialog = null;

    /**
     * The channelId given here is sent with the service-list request. The no-arg constructor
     * leaves it null until onCreateView restores it.
     */
    public ServiceMarketFragment(String channelId) {
        this.channelId = channelId;
    }

    public ServiceMarketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores channelId only when none was given, as happens when the fragment is rebuilt
        // through the empty constructor after onSaveInstanceState stored it.
        if (channelId == null && savedInstanceState != null) {
            channelId = savedInstanceState.getString("channelId");
        }
        this.inflater = inflater;
        rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_service_market"), container, false);
        titleView = new TitleView(rootView);
        titleView.setTitleText("服务超市");
        titleView.getTvTitle().setTextColor(getResources().getColor(R.color.black));
        titleView.setBackgroundResource(android.R.color.transparent);

        // Metrics are read once per instance. screenWidth later sets the widths of the group
        // column and the grid cells in findView.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        searchPanel = (ConstraintLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("clSearchPanel"));
        bannerImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivBanner"));
        searchEdit = (EditText) rootView.findViewById(ResUtil.getResofR(mContext).getId("etSearch"));
        searchEdit.setOnClickListener(this);

        contentLayout = (RelativeLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_content"));
        loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
        FrameLayout.LayoutParams LLParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = new CircleView(mContext, R.drawable.service_default_icon, null);
        loadingView.setLayoutParams(LLParams);
        loadingLayout.addView(loadingView);

        backgroundText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_background"));

        //判断是否有网络
        boolean networkAvailable = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // 获取缓存中的展示数据，没有则显示加载中
        String responseJson = SpUtils.getStringToSp(mContext, "CHANNEL_SERVICE_MARKET_JSON_KEY");
        // Cached JSON is rendered with isLoadFromNet false, so it is not written back to the
        // cache. Without a cache, the content is hidden and the spinner runs until a handler
        // message stops it.
        if (!TextUtils.isEmpty(responseJson)) {
            this.handleResponse(responseJson, false);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            backgroundText.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.startRender();
            }
        }

        // 网络可用，重新请求
        if (networkAvailable) {
            // The request runs even when cached data is already shown, so a successful reply
            // replaces the cached groups on screen.
            loadServiceList();
        } else {
            // Offline, the page ends as a failed request does, so the spinner stops.
            handler.obtainMessage(1002).sendToTarget();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView, so a recreated fragment still requests the same
        // channel.
        outState.putString("channelId", channelId);
    }

    @Override
    protected void findView() {
        // Integer division at each step. For example, a screenWidth of 1080 gives 1080 / 3 = 360,
        // then 2 * 360 = 720, then 720 / 3 = 240, which is passed to the grid adapter as its width
        // argument.
        int gridWidth = (2 * (screenWidth / 3)) / 3;

        serviceGridAdapter = new ServiceBannerAdapter(mContext, null, gridWidth, this);
        serviceGrid = (GridView) rootView.findViewById(ResUtil.getResofR(mContext).getId("moreservice_gridview"));
        serviceGrid.setAdapter(serviceGridAdapter);

        groupAdapter = new ServiceCategoryAdapter(mContext, "2");
        groupList = (ListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_list"));
        groupList.setAdapter(groupAdapter);

        // The background text and the group list share a quarter of the screen width, which is 270
        // px on a 1080 px screen.
        backgroundText.getLayoutParams().width = (screenWidth / 4);
        groupList.getLayoutParams().width = (screenWidth / 4);

        // Stores bottom - top, the list's height, and passes it to the adapter once it is
        // positive. A zero-height first layout leaves listWidth at 0, so the next layout tries
        // again. After a positive value is stored, later layouts return early.
        groupList.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (listWidth > 0) return;
                listWidth = bottom - top;
                if (listWidth > 0) {
                    groupAdapter.setTotalHeight(listWidth);
                }
            }
        });

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGroupIndex = position;
                groupAdapter.setSelectedIndex(selectedGroupIndex);
                // Invalidating the list redraws every row, so the new selection is shown.
                groupAdapter.notifyDataSetInvalidated();

                // The tapped group's contents replace what the grid shows. The grid is filled only
                // from this handler and from message 1001.
                ServiceMarketResponse.GroupResponse group = groupAdapter.getGroup(position);
                serviceGridAdapter.setGroups(group.contents);
                serviceGridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // Only the search field is handled here. A tap on it pushes a SearchFragment instead of
        // editing in place.
        switch (view.getId()) {
            case R.id.etSearch:
                openSearch();
                break;
        }
    }

    public void openSearch(){
        pushFragment(new SearchFragment());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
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
     * 网络请求
     */
    private void loadServiceList() {
        titleName = null;
        // The city code from CityConfig is sent as the location argument, along with the device ID
        // and the channel.
        String lonLat = CityConfig.getCityCode();
        String deviceId = CommonUtil.getDeviceID(getActivity());

        ServiceProxy.getInstance(getActivity()).getServiceList(null, channelId, lonLat, deviceId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String data) {
                // Callbacks that arrive after the fragment has lost its context are dropped, so no
                // message is posted for views that are gone.
                if (getContext() == null)
                    return;
                // A success with null data is treated like a failure (1002): the spinner stops and
                // the content area is shown as it is.
                if (data != null) {
                    handleResponse(data, true);
                } else {
                    // 此处handle一个正常返回时后台却返回空数据
                    handler.obtainMessage(1002).sendToTarget();
                }
            }
            @Override
            public void onFailed(int code) {
                if (getContext() == null)
                    return;
                handler.obtainMessage(1002).sendToTarget();
            }
        });
    }

    private void handleResponse(String data, boolean isLoadFromNet) {
        // If parsing yields null, the method returns without posting a message and the views stay
        // as they are.
        ServiceMarketResponse serviceResponse = gson.fromJson(data, ServiceMarketResponse.class);
        if (serviceResponse == null)
            return;

        // There are three outcomes. A null body posts 1002, which shows the content and stops the
        // spinner. An empty body posts 1003, which only hides the spinner. A non-empty body is
        // cached when it came from the network and then posts 1001.
        if (serviceResponse.body != null) {
            if (serviceResponse.body.size() > 0) {
                if (isLoadFromNet) {
                    // Only a network reply with at least one group is cached, so an empty or
                    // failed reply never overwrites a stored page.
                    SpUtils.putValueToSp(mContext, "CHANNEL_SERVICE_MARKET_JSON_KEY", data);
                }

                // The list is reused and cleared, so loading the cache and then the network reply
                // does not add the groups twice.
                if (groups == null) {
                    groups = new ArrayList<>();
                } else {
                    groups.clear();
                }

                // The banner is the first content of the first group, so that group must hold at
                // least one content. The group is then removed. For example, a body of [A, B, C]
                // yields the banner A.contents[0] and the groups [B, C].
                bannerContent = serviceResponse.body.get(0).contents.get(0);
                serviceResponse.body.remove(0);

                for (ServiceMarketResponse.GroupResponse group : serviceResponse.body) {
                    groups.add(group);
                }

                handler.obtainMessage(1001).sendToTarget();
            } else {
                handler.obtainMessage(1003).sendToTarget();
            }
        } else {
            handler.obtainMessage(1002).sendToTarget();
        }
    }

    /**
     * Messages are ignored once the fragment has no context, in the same way as the request
     * callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() == null)
                return;
            switch (msg.what) {
                // On success: stop the spinner and reveal the content, then load the banner from
                // the image base URL joined with contentImage. Next, rebind the groups with the
                // kept selection, and refill the grid from the selected group.
                case 1001:
                    if (loadingLayout != null) {
                        if (loadingView != null) {
                            loadingView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        backgroundText.setVisibility(View.VISIBLE);
                    }
                    if (bannerContent != null && !TextUtils.isEmpty(bannerContent.contentImage)) {
                        Glide.with(mContext).load(ServerUrls.getImageUrl() + bannerContent.contentImage)
                                .placeholder(R.drawable.service_default_icon)
                                .into(bannerImage);
                    }
                    groupAdapter.setGroups(groups);
                    groupAdapter.setSelectedIndex(selectedGroupIndex);
                    groupAdapter.notifyDataSetChanged();

                    ServiceMarketResponse.GroupResponse group = groupAdapter.getGroup(selectedGroupIndex);
                    // The grid is refilled only when the adapter returns a group for the kept
                    // index. Otherwise it keeps its previous contents.
                    if (group != null) {
                        serviceGridAdapter.setGroups(group.contents);
                        serviceGridAdapter.notifyDataSetChanged();
                    }
                    break;
                // On failure, the content area is revealed with whatever it last held, which is
                // either the cached page or empty views.
                case 1002:
                    if (loadingLayout != null) {
                        if (loadingView != null) {
                            loadingView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        backgroundText.setVisibility(View.VISIBLE);
                    }
                    break;
                // An empty body only stops and hides the spinner. The content stays as it was:
                // visible if cached data was shown, hidden if not.
                case 1003:
                    loadingLayout.setVisibility(View.INVISIBLE);
                    if (loadingView != null) {
                        loadingView.stopRender();
                    }
                    break;
            }
        }
    };

    /**
     * Zero means no positive height has been measured yet, so the layout listener still passes the
     * list height to the adapter.
     */
    private int listWidth = 0;
}
