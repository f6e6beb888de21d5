/*
 * Shows a pull-to-refresh list of voice information items, with a carousel header, a featured
 * section and a plain section. On view creation the root layout is inflated once, lists cached as
 * JSON in SharedPreferences are shown at once, and a network refresh is posted for three seconds
 * later. The refresh sends three parallel VoiceInformationAgent requests, and a load-more request
 * is sent on pull-up. Each agent callback posts a Message (what 1 to 4) to uiHandler, which
 * updates the adapters, caches the raw body and decides between the list and the empty panel once
 * all three ready flags are set. While the fragment is resumed, a Timer posts message 5 every five
 * seconds to advance the carousel, and dragging the pager pauses it.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.imageloader.lib.core.CacheManager;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.Mode;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.State;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.CircleViewPager;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.sdk.widget.question_channel.adapter.VoiceBannerAdapter;
import com.zalneno.smw.sdk.widget.question_channel.adapter.VoiceInformationAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001BasicVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the empty panel can retry a refresh, and OnLayoutChangeListener so
 * the carousel pager's size is recorded.
 */
public class T1001VoiceInformationFragment extends BaseFragment implements View.OnClickListener,View.OnLayoutChangeListener {

    /**
     * When true, cached carousel items are parked in pendingVos and handed back one per carousel
     * request, and image caches are cleared in onCreateView.
     */
    private static boolean useMockData = false;

    private LinearLayout rootLayout;
    private DisplayMetrics displayMetrics;
    private ImageView noMoreDataImg;
    private TextView noMoreDataTv;
    private LinearLayout noMoreDataPanel;
    /**
     * Allocated only in onCreateView when useMockData is true, and read only on the mock paths.
     */
    private List<T1001BasicVo> pendingVos;      // 数据预备，专供carousel切换使用
    /**
     * Final list handed to carouselAdapter through setElements; showCarousel refills it in place
     * with at most six items.
     */
    private final List<T1001BasicVo> carouselVos = new ArrayList<T1001BasicVo>();
    private VoiceInformationAdapter listAdapter;
    private PullToRefreshListView listView;

    /**
     * Shared by the carousel, recommend, plain and load-more requests; each call passes its own
     * callback.
     */
    private VoiceInformationAgent agent = new VoiceInformationAgent();
    private Gson gson = new Gson();

    /**
     * 控制是否可打开详情
     */
    private boolean canOpenDetail;

    /**
     * Copied from displayMetrics in onCreateView before initListView runs, because createAdapter
     * passes it to the list adapter.
     */
    private int screenWidth;

    /**
     * Stays null until carousel data is present; createAdapter resets it so the next showCarousel
     * or setupCarousel builds an adapter for the new header's pager.
     */
    private VoiceBannerAdapter carouselAdapter = null;
    /**
     * Its view references are filled by createCarouselHeader, so they are null until the list
     * header has been created.
     */
    private CarouselHolder carouselHolder = new CarouselHolder();
    //carousel
    private Timer carouselTimer;

    /**
     * Epoch milliseconds of the last refresh sent with network available; 0 means none yet, and
     * the pull label is then left unchanged.
     */
    private long lastUpdateTime = 0;

    // carousel data request complete flag
    private boolean carouselReady = false;
    /**
     * Each ready flag is cleared when its request starts and set once its message is handled,
     * whether it succeeded or not.
     */
    private boolean recommendReady = false;
    private boolean plainReady = false;
    private int carouselSize = 0;
    /**
     * Sizes come from the last successful response; a failed request leaves the earlier value in
     * place for updateEmptyState.
     */
    private int recommendSize = 0;
    private int plainSize = 0;

    /**
     * Holds the carousel header's views so the page listener and showCarousel can update the
     * labels without further lookups.
     */
    private class CarouselHolder {
        private ViewPager pager = null;
        private TextView titleView = null;
        private TextView curPageView = null;
        private TextView totalPageView = null;
        // 整个广告头部视图引用，控制高度用
        private View headView = null;
    }

    /**
     * Filled by onLayoutChange from the pager's new bounds.
     */
    private int layoutWidth ;
    private int layoutHeight;
    /**
     * True while no Timer is running; starts true so the first startCarousel creates one, and
     * message 5 is dropped while it is true.
     */
    private boolean carouselStopped = true;

    /**
     * When false, startCarousel and stopCarousel do nothing and each message 5 reposts itself
     * after 5000 ms instead.
     */
    static boolean timerEnabled = true;//是否由定时器控制轮播，false时需要自行控制轮播
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Width and height are taken from the new bounds; the old bounds are ignored.
        layoutWidth = right-left;
        layoutHeight = bottom - top ;

    }

    /**
     * Syncs a comment count returned in the "commentCount" extra. Code 1 updates selectedVo, the
     * last tapped item; code 6 updates the adapter item at the "position" extra. The list is
     * redrawn only when the count actually differs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if(data != null){
            if(requestCode == 1 && selectedVo != null){
                String commentCount = data.getStringExtra("commentCount");
                if(commentCount != null){
                    if(!commentCount.equals(selectedVo.getCommentCount())){
                        selectedVo.setCommentCount(commentCount);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if(requestCode == 6 && data != null){
                String commentCount = data.getStringExtra("commentCount");
                if(commentCount != null){
                    // A missing "position" extra yields -1, and no item is touched.
                    int index = data.getIntExtra("position", -1);
                    if(index >= 0){
                        T1001BasicVo vo = (T1001BasicVo) listAdapter.getItem(index);
                        if(vo != null){
                            if(!commentCount.equals(vo.getCommentCount())){
                                vo.setCommentCount(commentCount);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Base page size; the refresh and load-more requests ask for initialSize * 4 = 20 plain items.
     */
    private final int initialSize = 5;
    /**
     * Offset sent with load-more requests. It counts the plain items currently shown.
     */
    private int loadedCount = 0;
    /**
     * Set true only after a successful non-null response. updateEmptyState needs all three before
     * it shows the no-content art; otherwise the panel keeps its earlier message.
     */
    private boolean plainLoaded = false;
    private boolean recommendLoaded = false;
    private boolean carouselLoaded = false;

    /**
     * Preference file and keys under which each section's raw JSON body and the current city code
     * are kept.
     */
    private static final String SP_PREFS_NAME = "VOICE_INFORMATION_SP_KEY";
    private static final String SP_CITY_ID_KEY = "city_id";
    private static final String SP_CAROUSEL_KEY = "VOICE_INFORMATION_CAROUSEL_KEY";              // 轮播
    private static final String SP_ECOMMEND_KEY = "VOICE_INFORMATION_ECOMMEND_KEY";  // 推荐
    private static final String SP_PLAIN_KEY = "VOICE_INFORMATION_PLAIN_KEY";   // 普通

    /**
     * Does nothing once the fragment is detached. commit writes synchronously, and a null result
     * removes the key, which is what happens when a list comes back empty without a body.
     */
    private void saveToPrefs(String param, String result) {
        Activity atv = getActivity();
        if (null == atv) {
            return;
        }
        SharedPreferences sp = atv.getSharedPreferences(SP_PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(param, result);
        editor.commit();
    }

    /**
     * The stored city id is null on first run, so equalsIgnoreCase fails and the carousel and
     * recommend caches are blanked while the new code is stored. The plain cache key is left as it
     * is.
     */
    private void clearCacheIfCityChanged() {
        Activity atv = getActivity();
        if (null == atv) {
            return;
        }
        SharedPreferences sp = atv.getSharedPreferences(SP_PREFS_NAME, Context.MODE_PRIVATE);
        String cityID = sp.getString(SP_CITY_ID_KEY,null);
        if (!CityConfig.getCityCode().equalsIgnoreCase(cityID)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SP_CITY_ID_KEY, CityConfig.getCityCode());
            editor.putString(SP_CAROUSEL_KEY,"");
            editor.putString(SP_ECOMMEND_KEY, "");
            editor.commit();
        }
    }

    /**
     * Returns null when detached, when the key is missing or empty, or when Gson throws; otherwise
     * the parsed list.
     */
    private List<T1001BasicVo> loadCachedList(String param) {
        Activity atv = getActivity();
        if (null == atv) {
            return null;
        }

        SharedPreferences sp = getActivity().getSharedPreferences(SP_PREFS_NAME, Context.MODE_PRIVATE);
        String result = sp.getString(param, "");
        // An empty string is both the default for a missing key and the value written when the
        // cache is blanked.
        if (!"".equals(result)) {
            try {
                Type listType = new TypeToken<List<T1001BasicVo>>(){}.getType();
                List<T1001BasicVo> tempVos = gson.fromJson(result, listType);
                return tempVos;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "" when detached or when the key is missing, which onCreateView treats as having no
     * cache.
     */
    private String loadCachedString(String param) {
        Activity atv = getActivity();
        if (null == atv) {
            return "";
        }
        SharedPreferences sp = atv.getSharedPreferences(SP_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(param, "");
    }

    /**
     * Copies up to six of tmpVos into carouselVos, builds the carousel adapter the first time, and
     * then refreshes the elements and the total label. For example, eight items keep the first six
     * and the total label reads "06"; the cap keeps that "0" prefix to two digits.
     */
    private void showCarousel(List<T1001BasicVo> tmpVos) {
        // Compares the incoming size, before the six-item cap, with the count currently shown.
        VoiceBannerAdapter.needsInit = (tmpVos.size() != carouselVos.size());
        carouselVos.clear();
        if(tmpVos != null && tmpVos.size() > 0){
            // The cap also means the carousel request's limit of 6 and this one agree.
            int size = Math.min(6, tmpVos.size());
            for (int i = 0; i < size; i++) {
                carouselVos.add(tmpVos.get(i));
            }
            //这是首次设置carousel，一般只会出现第1屏
            if(carouselAdapter == null && getActivity() != null){
                if(carouselVos.size() > 0){
                    carouselAdapter = new VoiceBannerAdapter(T1001VoiceInformationFragment.this);
                    carouselAdapter.setElements(carouselVos);

                    carouselHolder.pager.setAdapter(carouselAdapter);
                    carouselAdapter.notifyDataSetChanged();
                    // The pager starts on index 1 while the labels describe element 0.
                    carouselHolder.pager.setCurrentItem(1);

                    T1001BasicVo vo = carouselVos.get(0);
                    carouselHolder.curPageView.setText("01");
                    carouselHolder.totalPageView.setText("0" + carouselVos.size());
                    carouselHolder.titleView.setText(vo.getName());
                }
            }
        }
        // Also runs just after the adapter is created, so fresh data always ends in one
        // setElements and notify.
        if(carouselAdapter != null){
            carouselAdapter.setElements(carouselVos);
            carouselHolder.totalPageView.setText("0" + carouselVos.size());
            carouselAdapter.notifyDataSetChanged();
            //设置好数据之后要重新设置当前的焦点页
            int newPosition = carouselHolder.pager.getCurrentItem();
            // Re-selecting the current page after the notify keeps focus, but only when the index
            // still fits in the new count.
            if(newPosition < carouselAdapter.getCount()){
                carouselHolder.pager.setCurrentItem(newPosition);
            }
        }
    }

    /**
     * Called when all three first-load requests have been handled. It builds the carousel adapter
     * from carouselVos if createAdapter cleared it, and does nothing when carouselVos is empty.
     */
    private void setupCarousel() {
        if (carouselVos.size() > 0) {
            //这是首次设置carousel，一般只会出现第1屏
            if(carouselAdapter == null && getActivity() != null){
                carouselAdapter = new VoiceBannerAdapter(this);
                carouselAdapter.setElements(carouselVos);

                carouselHolder.pager.setAdapter(carouselAdapter);
                carouselHolder.pager.setCurrentItem(1);

                T1001BasicVo vo = carouselVos.get(0);
                carouselHolder.curPageView.setText("01");
                carouselHolder.totalPageView.setText("0" + carouselVos.size());
                carouselHolder.titleView.setText(vo.getName());
            }
            if(carouselAdapter != null){
                carouselAdapter.setElements(carouselVos);
                carouselHolder.totalPageView.setText("0" + carouselVos.size());
                carouselAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the carousel header, sizes it to the screen width and binds the holder's views. It
     * also wires the page listener, which pauses the timer on drag and updates the page labels.
     * The pager is cast to CircleViewPager in onPageSelected, so the layout must provide one.
     */
    private View createCarouselHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getResofR(mContext).getLayout("t1001_voice_information_list_item1"), null);
        carouselHolder.headView = view.findViewById(ResUtil.getResofR(mContext).getId("ad_head_view"));
        ViewGroup.LayoutParams params = carouselHolder.headView.getLayoutParams();
        // 图片宽高比 640/200
        params.height = (int) (displayMetrics.widthPixels*0.3125f);
        params.width = displayMetrics.widthPixels;
        carouselHolder.headView.setLayoutParams(params);

        carouselHolder.pager = (ViewPager) view.findViewById(ResUtil.getResofR(mContext).getId("circle_carousle_info_vp"));
        carouselHolder.titleView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("carousle_title_tv"));
        carouselHolder.curPageView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("cur_page_tv"));
        carouselHolder.totalPageView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("total_page_tv"));

        carouselHolder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {
                // Stopping on drag keeps the timer from moving the page under the user's finger.
                // Idle restarts it, and startCarousel's guard stops repeated idle events from
                // stacking timers.
                if (state == android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING) {
                    stopCarousel();
                }else if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
                    startCarousel();
                }

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter maps the pager position to an element, so the title follows the real
                // item rather than the raw pager index.
                T1001BasicVo vo = (T1001BasicVo) carouselAdapter.getElement(position);
                //update page number & title per page
                carouselHolder.curPageView.setText("0"+(((CircleViewPager) carouselHolder.pager).getFixPosition() + 1));
                carouselHolder.totalPageView.setText("0" + carouselVos.size());
                carouselHolder.titleView.setText(vo.getName());

            }
        });

        carouselHolder.pager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("setOnClickListener,v="+v.getClass());
            }
        });
        //为ViewPager添加布局变化监听
        carouselHolder.pager.addOnLayoutChangeListener(this);

        return view;
    }

    /**
     * Opens a tapped item in WebViewActivity. canOpenDetail is cleared on the first call and set
     * again only in onResume, so a second tap before returning opens nothing.
     */
    public void openDetail(T1001BasicVo vo){
        if(!canOpenDetail){
            return;
        }

        // Cleared before startActivity, so a quick second tap returns at the check above.
        canOpenDetail = false;

        Intent intent= new Intent(getActivity(), WebViewActivity.class);
        // The outer URL is used only for an outer item whose outer URL is non-null; every other
        // case loads pubPath.
        if(vo.isOuter()){
            if(vo.getOuterUrl() != null){
                intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getOuterUrl());
                intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getOuterUrl());
            }else{
                intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getPubPath());
                intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getPubPath());
            }
        }else{
            intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getPubPath());
            intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getPubPath());
        }

        intent.putExtra(WebViewConstants.WV_TITLE_KEY, vo.getName());
        intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, false);
        intent.putExtra(WebViewConstants.WV_SHARED_CONTENT, vo.getSummary());
        intent.putExtra(WebViewConstants.WV_SHARED_TITLE, vo.getName());
        String imgPath = vo.getImgUrl();
        if(imgPath != null){
            // The image field may hold a comma-separated list; only the first entry is shared, so
            // "a.jpg,b.jpg" shares "a.jpg".
            String[] imgPaths = imgPath.split(",");
            intent.putExtra(WebViewConstants.WV_SHARED_IMAGE, imgPaths[0]);
        }

        startActivity(intent);
    }


    /**
     * Fills all three sections from the preference cache. loadedCount is set to the cached plain
     * size, so a later load-more continues from the cached offset. The list is notified once, and
     * only when a list section changed.
     */
    private void loadCachedData() { //此函数必须在adapter初始化后再调用
        List<T1001BasicVo> tmpVos = loadCachedList(SP_CAROUSEL_KEY);
        if (null != tmpVos) {
            if (useMockData) {
                // Mock path: with four cached items, all four go to pendingVos, the last is
                // removed back out, and the carousel shows that single item.
                pendingVos.addAll(tmpVos);
                tmpVos.clear();

                T1001BasicVo pluscarouselVo = pendingVos.remove(pendingVos.size() - 1);
                tmpVos.add(pluscarouselVo);
            }
            showCarousel(tmpVos);
        }

        boolean changed = false;
        tmpVos = loadCachedList(SP_ECOMMEND_KEY);
        if (null != tmpVos) {
            listAdapter.setFeaturedItems(tmpVos);
            changed = true;
        }

        tmpVos = loadCachedList(SP_PLAIN_KEY);
        if (null != tmpVos) {
            listAdapter.setNormalItems(tmpVos);
            loadedCount = tmpVos.size();
            changed = true;
        }

        if (changed) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detached: only stops the refresh spinner. With network it checks the city, stamps
     * lastUpdateTime and sends all three requests, with plain asking for 20 items from offset 0;
     * without network it stops the spinner and reloads the cache.
     */
    public void refreshData() {
        if (getActivity() == null) {
            listView.onRefreshComplete();
            return;
        }
        clearCacheIfCityChanged();
        if (isNetwrokAvaiable()) {
            // Stamped before any response arrives, so the pull label counts from when the refresh
            // was sent.
            lastUpdateTime = (new Date()).getTime();

            requestCarousel();
            requestRecommend();
            requestPlain(initialSize * 4);
        } else {
            listView.onRefreshComplete();
            loadCachedData();
        }
    }

    /**
     * The reply is delivered through uiHandler, which is bound to the looper of the thread that
     * built the fragment, so the switch in handleMessage does the UI work there.
     */
    private void sendResult(int what, boolean isSuccess, Object obj) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * The body is added only when non-empty; handlers then read "body" as null, and saving that
     * null removes the cached key.
     */
    private void sendResultWithBody(int what, boolean isSuccess, Object obj, String body) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        if (null != body && !"".equals(body)) {
            bundle.putString("body", body);
        }
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * Asks for up to 6 carousel items from offset 0 for the current city; every outcome posts what
     * 1, so carouselReady is always set again.
     */
    private void requestCarousel() { // rc is elements type info, should be "2" for get carousel list
        carouselReady = false;
        agent.getVoiceInformationList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject json) {
                // A non-200 status or a missing JSON object counts as a failure without looking at
                // the head.
                if (code != 200) {
                    sendResult(1, false, null);
                    return;
                }
                if (null == json) {
                    sendResult(1, false, null);
                    return;
                }

                // Only this return code counts as success; any other code is reported as a
                // failure.
                JSONObject head = json.optJSONObject(AgentElements.HEAD);
                String rtnCode = head.optString(AgentElements.RTNCODE);
                if (rtnCode.equalsIgnoreCase("000000")) {
                    String body = json.optString(AgentElements.BODY);

                    try {
                        List<T1001BasicVo> data;
                        // Mock path: replays the shown carousel plus one parked item, so each
                        // refresh grows the carousel by one until pendingVos runs out.
                        if (useMockData) {
                            // mockup
                            data = new ArrayList<T1001BasicVo>(carouselVos);

                            if (pendingVos.size() > 0) {
                                T1001BasicVo val = pendingVos.remove(0);
                                data.add(val);
                            }
                        } else { // real data
                            Type listType = new TypeToken<List<T1001BasicVo>>(){}.getType();
                            data = gson.fromJson(body, listType);
                        }

                        // A non-empty list is sent with its body so it gets cached; an empty list
                        // is a success without a body; a null parse is a success with a null
                        // object, which only marks the section ready.
                        if (null != data) {
                            if (data.size() > 0) {
                                sendResultWithBody(1, true, data, body);
                            } else {
                                sendResult(1, true, data);
                            }
                        } else {
                            sendResult(1, true, null);
                        }
                    } catch (Exception e) {
                        sendResult(1, false, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResult(1, false, null);
                }

            }
        }, "2", "0", "6", CityConfig.getCityCode());
    }

    /**
     * Asks for up to 3 featured items from offset 0 and reports through what 2, following the same
     * outcome rules as the carousel request.
     */
    private void requestRecommend() { // rc is elements type info, should be "1" for get recommend list
        recommendReady = false;
        agent.getVoiceInformationList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject json) {
                if (code != 200) {
                    sendResult(2, false, null);
                    return;
                }

                if (null == json) {
                    sendResult(2, false, null);
                    return;
                }

                JSONObject head = json.optJSONObject(AgentElements.HEAD);
                String rtnCode = head.optString(AgentElements.RTNCODE);
                if (rtnCode.equalsIgnoreCase("000000")) {
                    String body = json.optString(AgentElements.BODY);
                    try {
                        Type listType = new TypeToken<List<T1001BasicVo>>(){}.getType();
                        List<T1001BasicVo> data = gson.fromJson(body, listType);
                        if (null != data) {
                            if (data.size() > 0) {
                                sendResultWithBody(2, true, data, body);
                            } else {
                                sendResult(2, true, data);
                            }
                        } else {
                            sendResult(2, true, null);
                        }
                    } catch (Exception e) {
                        sendResult(2, false, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResult(2, false, null);
                }

            }
        }, "1", "0", "3", CityConfig.getCityCode());
    }

    /**
     * Reports through what 3 with the same success, empty and null rules; the "0" and size
     * arguments are the offset and the count, as in loadMore.
     */
    private void requestPlain(int size) { // rc is elements type info, should be "0,3" for get normal list
        // A refresh always asks from offset 0 for `size` items. loadedCount is reset only when a
        // successful response replaces the list.
        plainReady = false;
        agent.getVoiceInformationList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject json) {
                if (code != 200) {
                    sendResult(3, false, null);
                    return;
                }

                if (null == json) {
                    sendResult(3, false, null);
                    return;
                }

                JSONObject head = json.optJSONObject(AgentElements.HEAD);
                String rtnCode = head.optString(AgentElements.RTNCODE);
                if (rtnCode.equalsIgnoreCase("000000")) {
                    String body = json.optString(AgentElements.BODY);
                    try {
                        Type listType = new TypeToken<List<T1001BasicVo>>(){}.getType();
                        List<T1001BasicVo> data = gson.fromJson(body, listType);
                        if (null != data) {
                            if (data.size() > 0) {
                                sendResultWithBody(3, true, data, body);
                            } else {
                                sendResult(3, true, data);
                            }
                        } else {
                            sendResult(3, true, null);
                        }
                    } catch (Exception e) {
                        sendResult(3, false, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResult(3, false, null);
                }

            }
        }, "0,3", "0", size + "", CityConfig.getCityCode());
    }

    /**
     * Pages the plain list from offset loadedCount and reports through what 4. Unlike the refresh
     * requests, a null parse is a failure here, and the ready flags and the cache are not touched.
     * With loadedCount 20 it asks for 20 from offset 20; seven returned items raise it to 27.
     */
    private void loadMore(int size) { // rc is elements type info, should be "0,3" for get normal list
        agent.getVoiceInformationList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject json) {
                if (code != 200) {
                    sendResult(4, false, null);
                    return;
                }

                if (null == json) {
                    sendResult(4, false, null);
                    return;
                }

                JSONObject head = json.optJSONObject(AgentElements.HEAD);
                String rtnCode = head.optString(AgentElements.RTNCODE);
                if (rtnCode.equalsIgnoreCase("000000")) {
                    String body = json.optString(AgentElements.BODY);
                    System.out.println("mybody:" + body);
                    try {
                        Type listType = new TypeToken<List<T1001BasicVo>>(){}.getType();
                        List<T1001BasicVo> data = gson.fromJson(body, listType);
                        if (null != data) {
                            sendResult(4, true, data);
                        } else {
                            sendResult(4, false, null);
                        }
                    } catch (Exception e) {
                        sendResult(4, false, null);
                        e.printStackTrace();
                    }
                } else {
                    sendResult(4, false, null);
                }

            }
        }, "0,3", loadedCount + "", size + "", CityConfig.getCityCode());
    }

    /**
     * The first carousel tick comes five seconds after startCarousel, then one every five seconds.
     */
    private static final int CAROUSEL_TIME_DELAY = 5000; // ms
    private static final int CAROUSEL_TIME_PERIOD = 5000; // ms

    /**
     * Dispatches agent replies and carousel ticks by what: 1 carousel, 2 featured, 3 plain, 4
     * load-more, 5 carousel tick.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the pull animation first, whichever request it answers, including
            // carousel ticks.
            if(listView != null){
                listView.onRefreshComplete();
            }
            switch (msg.what) {
                // Only a successful non-null list updates the carousel and the cache. A failure
                // clears carouselLoaded but keeps the earlier items and carouselSize.
                case 1:
                    if (msg.getData().getBoolean("isSuccess", false)) {
                        if (null != msg.obj) {
                            Log.e("Voice",
                                    "Maybe crashed!");
                            @SuppressWarnings("unchecked")
                            List<T1001BasicVo> tmpVos = (List<T1001BasicVo>) msg.obj;
                            showCarousel(tmpVos);
                            String body = msg.getData().getString("body");
                            saveToPrefs(SP_CAROUSEL_KEY, body);
                            // The full response size is recorded before the six-item cap, so eight
                            // items give carouselSize 8.
                            carouselSize = tmpVos.size();
                            carouselLoaded = true;
                        }
                    } else {
                        carouselLoaded = false;
                    }
                    carouselReady = true;
                    // Whichever of the three replies arrives last shows the list and picks between
                    // the list and the empty panel.
                    if (carouselReady && recommendReady && plainReady) {
                        listView.setVisibility(View.VISIBLE);
                        updateEmptyState();
                    }
                    break;
                case 2:
                    if (msg.getData().getBoolean("isSuccess", false)) {
                        if (null != msg.obj) {
                            @SuppressWarnings("unchecked")
                            List<T1001BasicVo> tmpVos = (List<T1001BasicVo>) msg.obj;
                            // An empty response clears the featured section, and its missing body
                            // removes the cached key.
                            if(tmpVos.size()>0){
                                listAdapter.setFeaturedItems(tmpVos);
                                listAdapter.notifyDataSetChanged();
                            }else{
                                listAdapter.setFeaturedItems(null);
                                listAdapter.notifyDataSetChanged();
                            }
                            String body = msg.getData().getString("body");
                            saveToPrefs(SP_ECOMMEND_KEY, body);
                            recommendSize = tmpVos.size();
                            recommendLoaded = true;
                        }
                    } else {
                        recommendLoaded = false;
                    }
                    recommendReady = true;
                    if (carouselReady && recommendReady && plainReady) {
                        updateEmptyState();
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Replaces the plain list; loadedCount becomes the response size (20 for a full
                // first page) or 0, so load-more restarts from the right offset.
                case 3:
                    if (msg.getData().getBoolean("isSuccess", false)) {
                        if (null != msg.obj) {
                            @SuppressWarnings("unchecked")
                            List<T1001BasicVo> tmpVos = (List<T1001BasicVo>) msg.obj;
                            if(tmpVos.size()>0){
                                loadedCount = tmpVos.size();
                                listAdapter.setNormalItems(tmpVos);
                                listAdapter.notifyDataSetChanged();
                            }else{
                                loadedCount = 0;
                                listAdapter.setNormalItems(null);
                                listAdapter.notifyDataSetChanged();
                            }

                            String body = msg.getData().getString("body");
                            saveToPrefs(SP_PLAIN_KEY, body);
                            plainSize = tmpVos.size();
                            plainLoaded = true;
                        }
                    } else {
                        plainLoaded = false;
                    }
                    plainReady = true;
                    if (carouselReady && recommendReady && plainReady) {
                        // On the first load the carousel adapter is still null after
                        // createAdapter, so the carousel is built here once all three replies are
                        // in.
                        setupCarousel(); // 首次进来是在这里
                        listView.setVisibility(View.VISIBLE);
                        updateEmptyState();
                    }
                    break;
                case 4:
                    // An empty page shows a toast and leaves loadedCount unchanged; a failed page
                    // only ends the pull animation.
                    if (msg.getData().getBoolean("isSuccess", false)) {
                        if (null != msg.obj) {
                            @SuppressWarnings("unchecked")
                            List<T1001BasicVo> tmpVos = (List<T1001BasicVo>) msg.obj;
                            if(tmpVos.size()==0){
                                DialogUtil.toast(getActivity(),"不好意思，没有更多数据了");
                            }else{
                                loadedCount += tmpVos.size();
                                listAdapter.appendNormalItems(tmpVos);
                                listAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    break;
                // Drops ticks already queued when the timer was cancelled. The next index wraps,
                // so with count 8 and current 7 it moves to 0; with one page or none it stays.
                case 5://处理轮播事件
                    if(carouselStopped){
                        return;
                    }
                    if(carouselHolder.pager != null && carouselAdapter != null){
                        int curIndex = carouselHolder.pager.getCurrentItem();
                        int count = carouselAdapter.getCount();
                        if(count > 1){
                            int newIndex = (curIndex + 1) % count;
                            carouselHolder.pager.setCurrentItem(newIndex);
                        }
                        // Without the Timer this message reschedules itself, so a single initial
                        // message keeps the carousel turning.
                        if(!timerEnabled){//非定时器控制轮播时，要自己控制定时
                            //每5秒执行自增长
                            uiHandler.sendEmptyMessageDelayed(5, 5000);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 初始化list
     */
    private View initListView(){
        // Wires the pull-to-refresh list: no divider, pull-down refresh, pull-up paging, item
        // clicks and the last-updated label. It ends by creating the adapter.
        ListView _listView = listView.getRefreshableView();
        _listView.setDivider(null);
        _listView.setFadingEdgeLength(0);

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Runs refreshData through runOnUiThread so it does its view work on the main
                // thread whatever thread the pull callback arrives on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pages 20 more items only with network; otherwise it shows a toast and
                // ends the pull at once.
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    loadMore(initialSize * 4);
                } else {
                    DialogUtil.toast(getActivity(), "网络不可用");
                    listView.onRefreshComplete();
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items that are not T1001BasicVo, or are null, are ignored, and so are their
                // taps.
                Object obj = parent.getAdapter().getItem(position);
                if (null != obj && obj instanceof T1001BasicVo) {
                    selectedVo = (T1001BasicVo) obj;
                    openDetail(selectedVo);
                }
            }
        });

        listView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                String label = "";
                if (state == State.PULL_TO_REFRESH && direction == Mode.PULL_FROM_START) { //刷新动作
                    if (0 == lastUpdateTime) {
                        return;
                    }

                    Date now = new Date();
                    Date lastDate = new Date(lastUpdateTime);

                    // Elapsed minutes, rounded half up: 20 s gives 0.33 + 0.5, truncated to 0, so
                    // the label says just now; 89 s gives 1.98, truncated to 1 minute.
                    long period = (long)((now.getTime() - lastUpdateTime)/(1000*60.0) + 0.5);
                    if (period < 1) {
                        label = label + "上次更新" + ":" + "刚刚";
                    } else if (period < 60) {
                        label = label + "上次更新:" + period + "分钟前";
                    } else if (period < 24*60) {
                        // Under a day, the label shows HH:mm within the same calendar year and a
                        // fixed word otherwise; beyond a day it shows MM-dd, or yyyy-MM-dd across
                        // years.
                        if (lastDate.getYear() == now.getYear()) {
                            label = label + "上次更新:" + DateUtil.dateToStr(lastDate, "HH:mm");
                        } else {
                            label = label + "上次更新:" + "昨天";
                        }
                    } else {
                        if (lastDate.getYear() == now.getYear()) {
                            label = label + "上次更新:" + DateUtil.dateToStr(lastDate, "MM-dd");
                        } else {
                            label = label + "上次更新:" + DateUtil.dateToStr(lastDate, "yyyy-MM-dd");
                        }
                    }
                    refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                }

            }
        });

        createAdapter();
        return listView;
    }

    /**
     * Builds a new list adapter with a fresh carousel header and nulls carouselAdapter, so the
     * next setupCarousel or showCarousel binds a new adapter to the new pager.
     */
    void createAdapter(){
        listAdapter = new VoiceInformationAdapter(getActivity(),this, this.screenWidth);
        listAdapter.setHeaderView(createCarouselHeader());
        carouselAdapter = null;//先置空，之后手动设置carousel
        listView.setAdapter(listAdapter);
    }

    /**
     * 重置adapter
     */
    public void reloadAdapter(){
        // Used when onCreateView reuses the kept root layout, so the new view gets a fresh adapter
        // and header.
        createAdapter();
        Log.i("Voice", "refreshData called!");
    }


    /**
     * Builds the root layout only once and reuses it later, detached from its old parent. It then
     * shows cached data, sets the empty panel from the cache and network state, and posts the
     * first refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so the startCarousel call in onResume creates a new timer.
        carouselStopped = true;
        if (useMockData) {
            pendingVos = new ArrayList<T1001BasicVo>();
            // clear cache
            CacheManager.getInstance().clearMemoryCache();
            CacheManager.getInstance().clearDiskCache();
        }

        Log.i("Voice", "VoiceInformation onCreate");

        // Keeping rootLayout means a recreated view reuses the same list view but gets a new
        // adapter and header through reloadAdapter.
        if(rootLayout == null){
            rootLayout = (LinearLayout) inflater.inflate(
                    ResUtil.getResofR(mContext).getLayout("news_list_layout"), container,
                    false);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            listView = (PullToRefreshListView) rootLayout
                    .findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
            noMoreDataPanel = (LinearLayout) rootLayout.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
            noMoreDataImg = (ImageView)rootLayout.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
            noMoreDataTv = (TextView)rootLayout.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
            screenWidth = displayMetrics.widthPixels;
            initListView();
        }else{
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if(parent != null){
                parent.removeView(rootLayout);
            }
            reloadAdapter();
        }

        // The no-network panel is shown only when all three caches are empty and the network flag
        // is false.
        String carouselContent = loadCachedString(SP_CAROUSEL_KEY);
        String ecommendContent = loadCachedString(SP_ECOMMEND_KEY);
        String plainContent = loadCachedString(SP_PLAIN_KEY);
        boolean hasNet = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        if(carouselContent.isEmpty() && ecommendContent.isEmpty() && plainContent.isEmpty()){
            if (hasNet) {
                noMoreDataPanel.setVisibility(View.INVISIBLE);
            } else {
                noMoreDataPanel.setVisibility(View.VISIBLE);
                noMoreDataImg.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
                noMoreDataTv.setText("网络都没有，还让我怎么相信爱情~");

            }
        }

        loadCachedData();  // 首次进来先从缓存加载
        // The panel's retry listeners are attached only when the network was available at view
        // creation.
        if (hasNet) {
            noMoreDataPanel.setOnClickListener(this);
            noMoreDataImg.setOnClickListener(this);
            noMoreDataTv.setOnClickListener(this);
        }

        // 延迟发起网络请求
        uiHandler.postDelayed(
                new Runnable() {
                    // The refresh runs three seconds after view creation, so cached content is on
                    // screen before the network replies arrive.
                    @Override
                    public void run() {
                        refreshData();  // 发起网络请求获取数据
                    }
                }, 3000);

        return rootLayout;
    }


    /**
     * With network, a tap refreshes all sections. Without it, the panel shows the no-network
     * message and its listeners are removed, so taps do nothing until the view is recreated.
     */
    @Override
    public void onClick(View view) {
        if (!((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()) {
            noMoreDataPanel.setVisibility(View.VISIBLE);
            noMoreDataImg.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
            noMoreDataTv.setText("网络都没有，还让我怎么相信爱情~");
            noMoreDataPanel.setOnClickListener(null);
            noMoreDataImg.setOnClickListener(null);
            noMoreDataTv.setOnClickListener(null);
        } else {
            refreshData();
        }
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
     * Re-enables opening details, so a tap works again after returning from the detail page, and
     * restarts the carousel timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Voice", "VoiceInformation onResume");

        if (getActivity() == null) {
            return;
        }
        canOpenDetail = true;

        startCarousel();
    }

    /**
     * The guard allows one timer at a time. The timer thread only posts message 5, so page changes
     * happen in uiHandler.
     */
    public void startCarousel() {
        if(timerEnabled && carouselStopped){
            carouselTimer = new Timer();
            carouselTimer.schedule(new TimerTask() {
                public void run() {
                    uiHandler.sendEmptyMessage(5);
                }
            }, CAROUSEL_TIME_DELAY, CAROUSEL_TIME_PERIOD);
            carouselStopped = false;
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why startCarousel always creates a new
     * one.
     */
    public void stopCarousel() {
        if(timerEnabled && !carouselStopped){
            carouselTimer.cancel();
            carouselStopped = true;
        }
    }

    /**
     * Stops the timer while the fragment is paused; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCarousel();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * 当前选中的条目
     */
    private T1001BasicVo selectedVo = null;

    /**
     * Shows the empty panel and hides the list when all three recorded sizes are zero. Only when
     * all three requests last succeeded does it swap in the no-content art and make the panel
     * unclickable; otherwise the panel keeps its previous picture and text.
     */
    private void updateEmptyState() {
        if (carouselSize == 0 && recommendSize == 0 && plainSize == 0) {
            noMoreDataPanel.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            if (carouselLoaded && recommendLoaded && plainLoaded) {
                noMoreDataImg.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_voice_data"));
                noMoreDataImg.setClickable(false);
                noMoreDataPanel.setClickable(false);
                noMoreDataTv.setText("别着急，小编正在努力码字");
            }
        } else {
            noMoreDataPanel.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
