/*
 * Builds and swaps the child views of a container from a list of layout blocks, reusing views from
 * the previous build where it can. makeAllRequestByLayout moves the current views into a cache
 * through begin(), then hands each block either straight to onRequestDone or to a loader or a
 * subclass data manager. Every result is posted to mHandler, which builds or reuses the view for
 * its index in createViewByData. When the response and refresh counters both balance, the fragment
 * is told the request is done and end() attaches the new views in order. Lifecycle calls are
 * forwarded to each current service view.
 */
package com.zalneno.dfh_sdk.template.base.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.T005.loader.WeatherLoader;
import com.zalneno.dfh_sdk.template.T009.loader.NewsChannelLoader;
import com.zalneno.dfh_sdk.template.T009.tabs.view.T009ServiceView;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.base.view.ServiceView;
import com.zalneno.dfh_sdk.template.factory.ServiceViewFactory;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 功能＼服务视图管理类
 */
public abstract class AbsViewManager {
    /**
     * 父容器
     */
    protected ViewGroup root;
    /***
     * 服务视图
     */
    protected ServiceView[] serviceViews;

    /**
     * 服务视图缓存
     */
    protected ServiceView[] cacheServiceViews;

    /**
     * 服务视图容器
     */
    protected View[] createdViews;

    /**
     * 服务视图缓存容器
     */
    protected View[] cacheViews;

    /**
     * Owning fragment; its activity is used to build views, and sendRequestDone() is called on it
     * once a build finishes.
     */
    protected AbsFragment fragment;

    /**
     * Filled once in the constructor from the default display; its widthPixels is the width passed
     * to every fillData call.
     */
    protected DisplayMetrics metrics;

    /**
     * One flag per block index, set once that index's reused view has reported its refresh or has
     * been built fresh, so a second onRefreshDone for the same index is not counted again.
     */
    protected boolean[] refreshLock;
    /**
     * Passed on unchanged to ServiceViewFactory.create and createdTemplate for each newly built
     * view.
     */
    protected String from;
    // 响应是否结束？
    private boolean requestDone = true;
    /**
     * Number of blocks dispatched in the current round; responseCount counts the type 1 messages
     * handled so far, and completion needs the two to be equal.
     */
    private int requestCount;
    private int responseCount;
    /**
     * Starts at the block count and drops by one for each index that is not reused through an
     * equal cached tag, leaving the number of refreshContent reports still owed.
     */
    protected int deserRefreshCount;
    /**
     * Counts distinct onRefreshDone indexes. Example: with 3 blocks where only block 0 matches a
     * cached tag, deserRefreshCount falls from 3 to 1, so the round ends only after three
     * responses plus onRefreshDone(0).
     */
    protected int actualRefreshCount;

    private final Gson gson = new Gson();
    /**
     * A Handler built without a Looper binds to the thread that constructs the manager, so
     * counters and views are only touched there, whichever thread posts the results.
     */
    protected final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    ServiceViewStyle data = (ServiceViewStyle) msg.obj;
                    int index = msg.arg1;
                    createViewByData(index, data);
                    responseCount++;
                    //调用请求结束，若responseCount和requestCount相等
                    if (responseCount == requestCount) {
                        //当数据拼装个数和视图刷新个数相等时候调用end()
                        if (actualRefreshCount == deserRefreshCount) {
                            requestDone = true;
                            fragment.sendRequestDone();
                            end();
                        }
                    }
                }
                break;
                case 2:
                    // Counts the index only on its first report; indexes built fresh were already
                    // flagged in createViewByData and are ignored here.
                    if (!refreshLock[msg.arg1]) {
                        actualRefreshCount++;
                        refreshLock[msg.arg1] = true;
                    }
                    // 调用请求结束
                    if (responseCount == requestCount) {
                        if (actualRefreshCount == deserRefreshCount) {
                            requestDone = true;
                            fragment.sendRequestDone();
                            end();
                        }
                    }
                    break;
            }
        }
    };

    public AbsViewManager(AbsFragment fragment, ViewGroup root, String from) {
        // With a null root the constructor leaves every field unset, including fragment and
        // metrics.
        if (root == null) return;
        this.fragment = fragment;
        this.root = root;
        this.from = from;
        metrics = new DisplayMetrics();
        ((WindowManager) root.getContext().getSystemService(StringLookup.get(""))).getDefaultDisplay().getMetrics(metrics);
        // Runs the subclass's createdDateType before the subclass constructor body, so that method
        // cannot depend on the subclass's own instance fields.
        initViewTypeClasses();
    }

    /**
     * Static table of 1100 slots shared by all managers, indexed by style number; slots 1 to 12
     * hold the built-in classes, and slot 9 is the only one not using GroupResponse.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends ServiceViewStyle>[] defaultViewTypeClasses = new Class[1100];

    static {
        defaultViewTypeClasses[0] = null;
        defaultViewTypeClasses[1] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[2] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[3] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[4] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[5] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[6] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[7] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[8] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[9] = T009ServiceView.ChannelViewStyle.class;
        defaultViewTypeClasses[10] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[11] = QueryServiceGroupResponse.GroupResponse.class;
        defaultViewTypeClasses[12] = QueryServiceGroupResponse.GroupResponse.class;
    }

    /**
     * Static table for style numbers with no built-in entry, filled from the subclass's
     * createdDateType and from dispatchResponse.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends ServiceViewStyle>[] overrideViewTypeClasses = new Class[1100];

    static {
        overrideViewTypeClasses[0] = null;
    }

    /**
     * Replaces a built-in slot if it is set, otherwise writes the override slot; i must lie within
     * 0 to 1099.
     */
    public void setViewTypeClasses(int i, Class<? extends ServiceViewStyle> clz) {
        if (defaultViewTypeClasses[i] != null) {
            defaultViewTypeClasses[i] = clz;
        } else {
            overrideViewTypeClasses[i] = clz;
        }
    }

    /**
     * Built-in entries take priority, so an override slot is read only where the built-in slot is
     * null.
     */
    public static Class<? extends ServiceViewStyle> getViewTypeClasses(int i) {
        if (defaultViewTypeClasses[i] != null) {
            return defaultViewTypeClasses[i];
        }
        return overrideViewTypeClasses[i];
    }

    public ViewGroup getView() {
        return root;
    }

    /**
     * 刷新缓存
     *
     * @param datas
     */
    public void createViewByCache(final List<ServiceViewStyle> datas) {
        if (datas.isEmpty()) {
            return;
        }
        final int length = datas.size();
        begin(length);
        for (int i = 0; i < length; i++) {
            createViewByData(i, datas.get(i));
        }
        end();
    }

    public boolean isRequestDone() {
        return requestDone;
    }

    /**
     * Moves the current views into the cache before allocating fresh arrays of the new length;
     * createViewByData then draws on the cache and nulls each entry it takes.
     */
    protected void begin(final int length) {
        cacheViews = createdViews;
        cacheServiceViews = serviceViews;
        createdViews = new View[length];
        serviceViews = new ServiceView[length];
        root.setFocusable(false);
        root.clearFocus();
        // Before the old children are replaced, logs which cached service view held focus, if any.
        if (root.getChildCount() > 0) {
            logFocusedView(root, cacheViews, cacheServiceViews);
        }
    }

    /**
     * indexOf also matches ancestors, so a focused view nested deep inside a cached block still
     * maps to that block's index.
     */
    static void logFocusedView(ViewGroup root, View[] cacheChildren, ServiceView[] cacheServiceViews) {
        final View focused = root.getFocusedChild();
        View cacheView = focused;
        if (cacheView != null) {
            int index = indexOf(cacheChildren, cacheView);
            if (index >= 0) {
                LogUtil.logE(StringLookup.get(""), StringLookup.get("") + cacheServiceViews[index].getClass().getSimpleName());
                return;
            }
        }
        LogUtil.logE(StringLookup.get(""), StringLookup.get(""));
    }

    /**
     * Reuse has three tiers: an equal data tag keeps the view and calls refreshContent, an equal
     * style number keeps the view and refills it, and anything else builds a new view through the
     * factory.
     */
    protected void createViewByData(int i, ServiceViewStyle data) {
        //判断fragment是否isAdded(),如果不调用会crash.
        if (fragment.getActivity() == null) {
            return;
        }
        // Exact match, found by equals on the tag set in the previous build.
        int index = indexOfStyle(cacheViews, data);
        if (index >= 0) {
            cacheViews[index].setTag(data);
            createdViews[i] = cacheViews[index];
            serviceViews[i] = cacheServiceViews[index];
            // This index stays counted in deserRefreshCount, so the round cannot complete until
            // onRefreshDone(i) arrives.
            serviceViews[i].refreshContent(this, i, data);
            LogUtil.logD(StringLookup.get(""), StringLookup.get("") + serviceViews[i].getClass().getSimpleName());
        } else {
            // No refresh report is owed for a view that is refilled or built fresh, so it is
            // removed from the expected count and its lock set in advance.
            deserRefreshCount--;
            if (refreshLock != null && refreshLock.length > i) {
                refreshLock[i] = true;
            }
            // A null block, as posted for an unknown type, leaves both slots empty and adds
            // nothing to the layout.
            if (data == null)
                return;
            index = indexOfServiceStyle(cacheViews, data.getServiceViewStyle());
            if (index >= 0) {
                createdViews[i] = cacheViews[index];
                serviceViews[i] = cacheServiceViews[index];
                if (createdViews[i] != null) {
                    serviceViews[i].fillData(data, metrics.widthPixels);
                    createdViews[i].setTag(data);
                    LogUtil.logD(StringLookup.get(""), StringLookup.get("") + serviceViews[i].getClass().getSimpleName());
                }
            } else {
                // Builds a new service view for the style number, passing this manager's template
                // map from createdTemplate.
                serviceViews[i] = ServiceViewFactory.create(fragment.getActivity(), null, data.getServiceViewStyle(), from, createdTemplate(null, data.getServiceViewStyle(), from));
                serviceViews[i].fillData(data, metrics.widthPixels);
                createdViews[i] = serviceViews[i].getView();
                if (createdViews[i] != null) {
                    createdViews[i].setTag(data);
                    LogUtil.logD(StringLookup.get(""), StringLookup.get("") + serviceViews[i].getClass().getSimpleName());
                }
            }
        }
        // Clears the cache entry just taken so a later index cannot claim the same view; on the
        // factory path index is -1 and nothing is cleared.
        if (index >= 0) {
            cacheViews[index] = null;
            cacheServiceViews[index] = null;
        }
    }

    /**
     * Returns the first cached index whose view is the row itself or any of its ancestors, or -1.
     */
    protected static int indexOf(View[] rows, View row) {
        for (int j = 0; j < rows.length; j++) {
            if (rows[j] == row) {
                return j;
            } else {
                for (ViewParent parent = row.getParent(); parent != null; parent = parent.getParent()) {
                    if (rows[j] == parent) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    private static int indexOfStyle(View[] rows, ServiceViewStyle row) {
        if (rows == null)
            return -1;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null)
                continue;
            if (rows[i].getTag().equals(row)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on the style number alone, so any cached view of the same kind can be refilled with
     * new data.
     */
    private static int indexOfServiceStyle(View[] rows, int row) {
        if (rows == null)
            return -1;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null)
                continue;
            ServiceViewStyle tag = (ServiceViewStyle) rows[i].getTag();
            if (tag.getServiceViewStyle() == row) {
                return i;
            }
        }
        return -1;
    }

    /**
     * isSuccess is not forwarded; a null data posts a response that yields an empty slot.
     */
    public void onRequestDone(final ServiceViewStyle data, final int i, boolean isSuccess) {
        mHandler.obtainMessage(1, i, 0, data).sendToTarget();
    }

    public void onRefreshDone(final int i) {
        mHandler.obtainMessage(2, i, 0, null).sendToTarget();
    }

    /**
     * Re-adds views in index order, skipping null slots, so the block order in the list decides
     * the child order.
     */
    protected void end() {
        root.removeAllViews();
        for (int i = 0; i < createdViews.length; i++) {
            if (createdViews[i] != null) {
                root.addView(createdViews[i]);
            }
        }
    }

    private List<GroupResponse> groupResponses;

    /**
     * Starts an asynchronous round in which each block's result arrives through onRequestDone.
     */
    public void makeAllRequestByLayout(final List<GroupResponse> groupResponses) {
        requestDone = false;
        this.groupResponses = groupResponses;
        // 获取布局块数量
        final int length = groupResponses.size();
        // An empty layout finishes at once, clearing the container and reporting done without
        // going through the handler.
        if (length == 0) {
            root.removeAllViews();
            fragment.sendRequestDone();
            createdViews = null;
            requestDone = true;
            return;
        }
        begin(length);
        requestCount = length;
        deserRefreshCount = length;
        actualRefreshCount = 0;
        responseCount = 0;
        int oldLength = refreshLock == null ? 0 : refreshLock.length;
        // The lock array only ever grows, and just the first length entries are reset, so any
        // trailing entries from a longer previous round are never read.
        if (refreshLock == null || length > oldLength) {
            refreshLock = new boolean[length];
        }
        Arrays.fill(refreshLock, 0, length, false);
        for (int i = 0; i < length; i++) {
            final GroupResponse groupResponse = groupResponses.get(i);
            dispatchResponse(groupResponse, i);
        }
    }

    private void dispatchResponse(final GroupResponse groupResponse, final int i) {
        final int type = groupResponse.getServiceViewStyle();
        switch (type) {
            // Styles other than 5 and 9 need no loading and post their block straight back as the
            // result.
            case 1:
                onRequestDone(groupResponse, i, true);
                break;
            case 2:
                onRequestDone(groupResponse, i, true);
                break;
            case 3:
                onRequestDone(groupResponse, i, true);
                break;
            case 4:
                onRequestDone(groupResponse, i, true);
                break;
            case 5:
                // Styles 5 and 9 hand the block, its index and this manager to a loader instead of
                // posting a result here.
                new WeatherLoader(groupResponse, i, type, fragment, this).load();
                break;
            case 6:
                onRequestDone(groupResponse, i, true);
                break;
            case 7:
                onRequestDone(groupResponse, i, true);
                break;
            case 8:
                onRequestDone(groupResponse, i, true);
                break;
            case 9:
                new NewsChannelLoader(groupResponse, i, type, fragment, this).dispatch();
                break;
            case 10:
                onRequestDone(groupResponse, i, true);
                break;
            case 11:
                onRequestDone(groupResponse, i, true);
                break;
            case 12:
                onRequestDone(groupResponse, i, true);
                break;
            default:
                // Unknown style numbers are looked up in the subclass's data managers, and the
                // matching one records its style class in the override table before producing
                // data.
                Map<Integer, AbsDateManager> map = createdDateManager();
                Map<Integer, Class<? extends ServiceViewStyle>> typeMap = createdDateType();
                ServiceViewStyle data = null;
                for (Integer key : map.keySet()) {
                    if (type == key) {
                        if (typeMap == null || typeMap.get(key) == null) {
                            overrideViewTypeClasses[key] = GroupResponse.class;
                        } else {
                            overrideViewTypeClasses[key] = typeMap.get(key);
                        }
                        data = map.get(key).createDate(groupResponse, fragment, i, this);
                        // A null result posts nothing from here, so the round waits for a later
                        // onRequestDone for this index; responseCount cannot reach requestCount
                        // without it.
                        if (data == null) {
                            map.get(key).init();
                        }
                    }
                }
                if (data != null) {
                    onRequestDone(data, i, true);
                } else if (!map.containsKey(type)) {
                    onRequestDone(null, i, false);
                }
                break;
        }
    }

    /**
     * Registers the subclass's style classes in the shared override table, with GroupResponse used
     * where the map value is null.
     */
    private void initViewTypeClasses() {
        Map<Integer, Class<? extends ServiceViewStyle>> typeMap = createdDateType();
        if (typeMap == null) return;
        for (Integer key : typeMap.keySet()) {
            if (typeMap.get(key) == null) {
                overrideViewTypeClasses[key] = GroupResponse.class;
            } else {
                overrideViewTypeClasses[key] = typeMap.get(key);
            }
        }
    }

    protected abstract Map<Integer, Class<? extends ServiceViewStyle>> createdDateType();

    protected abstract Map<Integer, AbsServiceView> createdTemplate(View tempView, int type, String menuType);

    /**
     * Returns the tags of the current views in order, skipping empty slots, in the form
     * createViewByCache accepts.
     */
    public List<ServiceViewStyle> getViewData() {
        if (createdViews == null || createdViews.length == 0)
            return Collections.emptyList();
        List<ServiceViewStyle> datas = new ArrayList<ServiceViewStyle>(createdViews.length);
        for (View view : createdViews) {
            if (view == null)
                continue;
            datas.add((ServiceViewStyle) view.getTag());
        }
        return datas;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (serviceViews == null || serviceViews.length == 0)
            return;
        for (ServiceView service : serviceViews) {
            if (service == null)
                continue;
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (serviceViews == null || serviceViews.length == 0)
            return;
        for (ServiceView service : serviceViews) {
            if (service == null)
                continue;
            service.onResume();
        }
    }

    public void refreshNoticeUnreadCount() {
        if (serviceViews == null || serviceViews.length == 0)
            return;
    }

    public void onPause() {
        if (serviceViews == null || serviceViews.length == 0)
            return;
        for (ServiceView service : serviceViews) {
            if (service == null)
                continue;
            service.onPause();
        }
    }

    /**
     * Forwards onDestroy, then drops the current views and the lock array; the cached arrays from
     * begin() are left as they are.
     */
    public void onDestroy() {
        if (serviceViews == null || serviceViews.length == 0)
            return;
        for (ServiceView service : serviceViews) {
            if (service == null)
                continue;
            service.onDestroy();
        }
        root.removeAllViews();
        createdViews = null;
        serviceViews = null;
        refreshLock = null;
    }

    public void logout() {
        if (serviceViews != null) {
            for (ServiceView service : serviceViews) {
                if (service != null) {
                    service.logout();
                }
            }
        }
    }

    /**
     * Drops references to the current views and service views only; the container's children and
     * the cached arrays are not touched.
     */
    public void clearCacheView() {
        if (createdViews != null) {
            for (View createdView : createdViews) {
            }
            this.createdViews = null;
        }
        if (serviceViews != null){
            for (ServiceView serviceView : serviceViews) {
            }
            this.serviceViews = null;
        }
    }

    protected abstract Map<Integer, AbsDateManager> createdDateManager();

}
