/*
 * Shows one circle's page: a header built from the launch intent extras (cover image, name,
 * description, optional service-group tiles and a pinned-thread list) sits above a pull-to-refresh
 * list of question threads. Threads are first restored from a per-circle cache and then fetched
 * page by page through QuestionProxy. Every thread, cached or fetched, is merged into the shared
 * questions list by insertNewMsg, which updates threads whose event id is already present and
 * places new ones by creation time, newest first. The network callback only changes the lists and
 * posts message codes to handler, which binds the adapters on the UI thread and ends the pull
 * animation. Scrolling fades the title bar in and toggles the back-to-top button.
 */
package com.zalneno.dfh_sdk.common.ui.question.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceDetailActivity;
import com.zalneno.dfh_sdk.common.ui.question.adapter.HomeCircleServiceAdapter;
import com.zalneno.dfh_sdk.common.ui.question.adapter.TJServiceGridViewAdapter;
import com.zalneno.dfh_sdk.common.ui.question.adapter.TopCircleAdapter;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoicePublicFragment;
import com.zalneno.dfh_sdk.common.ui.question.model.QuestionThreadList;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CommentItem;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CacheHelper;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.ExpandListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HomeCircleServiceAdapter.ICircleListener {
    /**
     * Filled from the launching intent in initView; circleId also selects the cache entry, the
     * request filter and the argument passed to the publishing fragment.
     */
    String circleId, headUrl, circleName, circleDesc, groupJson;
    /**
     * Touch coordinates recorded by onTouchEvent, where they are compared to classify a vertical
     * swipe.
     */
    float downX, downY, upX, upY;
    TextView titleView, descView;
    LinearLayout tagContainer, topContainer;
    ImageView topButton;
    private DisplayImageOptions imageOptions;
    private HomeCircleServiceAdapter adapter;
    private PullToRefreshListView listView;
    private View headerView;
    private ExpandListView topListView;
    /**
     * Backing list shared with HomeCircleServiceAdapter, so the adapter must be notified after
     * each change; entries are added only through insertNewMsg, and refreshList clears it.
     */
    private QuestionThreadList<QuestionThreadModel> questions = new QuestionThreadList<QuestionThreadModel>();
    /**
     * Backing list of TopCircleAdapter, replaced as a whole whenever a successful page carries a
     * non-null pinned list.
     */
    private QuestionThreadList<QuestionThreadModel> topQuestions = new QuestionThreadList<QuestionThreadModel>();
    private Gson gson = new Gson();
    /**
     * Combined with circleId in initView so each circle keeps its own cached first page.
     */
    private final String cachePrefix = StringLookup.lookup("");
    private CacheHelper listCache;
    /**
     * Reset to 0 by a refresh, then replaced by the page index the proxy reports in onSuccess; it
     * is sent with the next request.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    /**
     * Cleared when a page returns fewer than pageSize threads and set again by a refresh; while
     * false, load-more requests are not sent.
     */
    private boolean hasMore = true;
    /**
     * Message code that makes the handler reload from the first page when the network is up; the
     * handler is passed to VoicePublicFragment in showPublicFragment.
     */
    public static final int REFRESH_LIST = 1005;
    RelativeLayout titleBar = null;
    TextView titleText = null;
    private TopCircleAdapter topAdapter;
    /**
     * Event ids read from an app-wide cache; insertNewMsg sets parseAble on threads whose id is in
     * this list, so it must be loaded before any thread is inserted.
     */
    private List<String> parseAbleIds;
    private CacheHelper idCache;

    /**
     * Returns no page code for BaseActivity's statistics hooks; statisticalPageName does the same
     * for the name.
     */
    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout(StringLookup.lookup("")));
        // Registers with the Otto bus so refreshList receives posted strings; balanced by the
        // unregister in onDestroy.
        OttoUtil.getBusInstance().register(this);
        // Placeholder drawables cover loading, empty URLs and failures; RGB_565 stores 2 bytes per
        // pixel instead of 4, and images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")))
                .showImageForEmptyUri(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")))
                .showImageOnFail(ResUtil.getResofR(this).getDrawable(StringLookup.lookup("")))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Must come after imageOptions is built, because initView calls showUserHead, which passes
        // imageOptions to the loader.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy() ;
        // Without this the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        OttoUtil.getBusInstance().unregister(this);
    }

    /**
     * Any active account in the accounts database counts as logged in.
     */
    private boolean isLoggedIn() {
        return AccountsDbAdapter.getInstance(getApplicationContext()).getActiveAccount() != null;
    }

    /**
     * Reads the intent extras, builds the header and list, restores cached threads and starts the
     * first refresh, then installs the scroll and click listeners.
     */
    private void initView() {
        circleId = getIntent().getStringExtra(StringLookup.lookup(""));
        headUrl = getIntent().getStringExtra(StringLookup.lookup(""));
        circleName = getIntent().getStringExtra(StringLookup.lookup(""));
        circleDesc = getIntent().getStringExtra(StringLookup.lookup(""));
        groupJson = getIntent().getStringExtra(StringLookup.lookup(""));
        titleBar = (RelativeLayout) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other views sharing the same background; alpha 0 starts the bar fully transparent over
        // the cover image.
        Drawable d = titleBar.getBackground().mutate();
        d.setAlpha(0);
        topButton = (ImageView) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup(""))).setVisibility(View.GONE);
        titleText = (TextView) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        titleText.setVisibility(View.VISIBLE);
        // Inflated with no parent, which is why layout params are set by hand a few lines below
        // before it is added as a list header.
        headerView = View.inflate(this, ResUtil.getResofR(this).getLayout(StringLookup.lookup("")), null);
        View groupView = headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        titleView = (TextView) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        descView = (TextView) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        titleView.setText(circleName);
        descView.setText(circleDesc);
        topListView = (ExpandListView) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions here index topQuestions directly, since this inner list has no header
                // rows.
                if (position >= 0) {
                    final QuestionThreadModel model = topQuestions.get(position);
                    if (model != null) {
                        Intent intent = new Intent(CircleDetailActivity.this, VoiceDetailActivity.class);
                        intent.putExtra(StringLookup.lookup(""), model.getEventId());
                        intent.putExtra(StringLookup.lookup(""), 0);
                        intent.putExtra(StringLookup.lookup(""), model.getStatus());
                        intent.putExtra(StringLookup.lookup(""), model.getContent());
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        tagContainer = (LinearLayout) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        topContainer = (LinearLayout) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        // Screen width in pixels drives both the cover height and the width of each service tile.
        int screenWidth = CommonUtil.getWindowWidth(CircleDetailActivity.this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        listView = (PullToRefreshListView) findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        RelativeLayout layout = (RelativeLayout) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Keeps a 320:180 aspect ratio; multiplying before dividing avoids integer division to
        // zero, e.g. a width of 1080 gives 1080 * 180 / 320 = 607.
        params.height = screenWidth * 180 / 320;
        layout.setLayoutParams(params);
        ImageView headImage = (ImageView) headerView.findViewById(ResUtil.getResofR(this).getId(StringLookup.lookup("")));
        if (headUrl != null) {
            showUserHead(headImage, headUrl);
        }
        // BOTH enables pulling down to reload from page 0 and pulling up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, message 1002 only stops the pull animation, so the list is not
                // left spinning.
                if (((BaseContext) getApplicationContext()).getNetworkAvailable()) {
                    refreshData(true);
                } else {
                    handler.obtainMessage(1002).sendToTarget();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No network check here because fetchData does its own and posts 1002 when
                // offline.
                refreshData(false);
            }
        });
        // With no group JSON the group section is left as laid out; JSON that parses to null or an
        // empty list hides it.
        if (!TextUtils.isEmpty(groupJson)) {
            Type type = new TypeToken<ArrayList<QueryServiceGroupResponse.GroupResponse>>() {
            }.getType();
            List<QueryServiceGroupResponse.GroupResponse> templete = (List<QueryServiceGroupResponse.GroupResponse>) gson.fromJson(groupJson, type);
            if (templete != null && templete.size() > 0) {
                // Clears any earlier tiles so they are not added twice.
                if (tagContainer.getChildCount() > 0) tagContainer.removeAllViews();
                // Each tile is given a quarter of the screen width.
                TJServiceGridViewAdapter mAdapter = new TJServiceGridViewAdapter(CircleDetailActivity.this, templete, screenWidth / 4);
                mAdapter.setItemSize(10);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.leftMargin = UIUtil.dip2px(CircleDetailActivity.this, 15);
                p.rightMargin = UIUtil.dip2px(CircleDetailActivity.this, 15);
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Each tile is a fresh view built by the adapter with no recycled view or
                    // parent, tagged with its GroupResponse and given 15dp side margins through
                    // one shared params object.
                    View v = mAdapter.getView(i, null, null);
                    v.setTag(templete.get(i));
                    v.setLayoutParams(p);
                    tagContainer.addView(v);
                }
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
        // The header is added before any adapter is set, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);
        // Cache entry keyed by prefix plus circle id; requestQuestionList writes the first page
        // here.
        listCache = new CacheHelper(this, cachePrefix + circleId);
        // Order matters: the ids must be loaded before loadCachedList calls insertNewMsg, and
        // cached threads are shown before refreshData starts the network request.
        loadParseAbleIds();
        loadCachedList();
        refreshData(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Flinging leaves the button as it is; it shows when scrolling stops and hides
                    // while the finger drags the list.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        topButton.setVisibility(View.VISIBLE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (topButton.getVisibility() == View.VISIBLE) {
                            topButton.setVisibility(View.INVISIBLE);
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to measure when the list is empty or the view is missing, so the alpha
                // is left unchanged.
                if (totalItemCount == 0 || view == null) {

                } else {
                    // While one of the first two positions is at the top, the bar's alpha follows
                    // the top child's scroll offset.
                    if (firstVisibleItem <= 1) {

                        View child = view.getChildAt(0);
                        if (child != null) {
                            int top = child.getTop();
                            int height = child.getHeight();
                            if (height == 0) {
                                // A header with zero height would divide by zero in the formula
                                // below, so the bar stays transparent.
                                setTopAlpha(0);
                            } else {
                                // title bar becomes opaque as the first half of the header scrolls away
                                setTopAlpha(255 - (height / 2 + top) * 255 / (height / 2));
                                // Logs the same value passed to setTopAlpha; for a 400 px header,
                                // top 0 gives 0, top -100 gives 255 - 100 * 255 / 200 = 128, and
                                // top -200 gives 255.
                                LogUtil.logV(StringLookup.lookup(""), StringLookup.lookup("") + (255 - (height / 2 + top) * 255 / (height / 2)));
                            }
                        }
                    } else {
                        // Once the first two positions have scrolled out of view, the bar is fully
                        // opaque.
                        setTopAlpha(255);
                    }
                }
            }
        });
        topButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Created while the activity is being constructed on the main thread, so it runs messages on
     * the UI thread; 1001 means data is ready, 1002 stops the pull animation, 1003 means an empty
     * page or no more pages, and REFRESH_LIST reloads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (topQuestions != null && topQuestions.size() > 0) {
                        topContainer.setVisibility(View.VISIBLE);
                        // The adapter is created on first data and only notified afterwards, since
                        // it holds the topQuestions list itself.
                        if (topAdapter == null) {
                            topAdapter = new TopCircleAdapter(CircleDetailActivity.this, topQuestions);
                            topListView.setAdapter(topAdapter);
                        }
                        topAdapter.notifyDataSetChanged();
                    } else {
                        // With no pinned threads, the pinned section is hidden.
                        if (topContainer.getVisibility() == View.VISIBLE)
                            topContainer.setVisibility(View.GONE);
                    }
                    if (questions != null && questions.size() > 0) {
                        if (adapter == null) {
                            adapter = new HomeCircleServiceAdapter(CircleDetailActivity.this, questions, CircleDetailActivity.this);
                            listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the pull-to-refresh animation in every 1001 case, whether or not list
                    // data arrived.
                    listView.onRefreshComplete();
                    break;
                case 1002:
                    listView.onRefreshComplete();
                    break;
                case 1003:
                    listView.onRefreshComplete();
                    // The toast appears only when threads are already on screen; an empty first
                    // load ends silently.
                    if (questions != null && questions.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        DialogUtil.toast(CircleDetailActivity.this, StringLookup.lookup(""));
                    }
                    break;
                case REFRESH_LIST:
                    BaseContext baseContext = (BaseContext) getApplicationContext();
                    // When offline, the message is dropped without a retry.
                    if (baseContext.getNetworkAvailable()) {
                        refreshData(true);
                    }
                    break;
            }
        }
    };

    /**
     * Restores the first page saved by requestQuestionList; going through insertNewMsg means
     * threads later returned by the network update these entries instead of duplicating them.
     */
    private void loadCachedList() {
        String cache = listCache.getValue();
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<ArrayList<QuestionThreadModel>>() {

            }.getType();
            List<QuestionThreadModel> des = gson.fromJson(cache, type);
            for (QuestionThreadModel obj : des) {
                insertNewMsg(obj);
            }
        }
    }


    /**
     * Applies the same alpha, from 0 (transparent) to 255 (opaque), to the title bar background
     * and the title text background.
     */
    public void setTopAlpha(int alpha) {
        if (titleBar != null) {
            Drawable d = titleBar.getBackground().mutate();
            d.setAlpha(alpha);
            titleText.getBackground().setAlpha(alpha);
            LogUtil.logV(StringLookup.lookup(""), StringLookup.lookup("") + alpha);
        }
    }

    /**
     * Estimates scroll offset as rows above times the first child's height, plus how far that
     * child is scrolled out; e.g. top -30, height 100, scrollTime 2 gives 230. Exact only when
     * rows share one height.
     */
    public int getScrollY(int scrollTime) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int top = c.getTop();
        return -top + scrollTime * c.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logV(StringLookup.lookup(""), StringLookup.lookup(""));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            // A smaller up Y than down Y means the finger moved toward the top of the screen.
            if (downY - upY > 50.0F) {
                LogUtil.logV(StringLookup.lookup(""), StringLookup.lookup(""));
            } else if (upY - downY > 50.0F) {
                LogUtil.logV(StringLookup.lookup(""), StringLookup.lookup(""));
            }
        }
        return super.onTouchEvent(event);
    }

    public void showUserHead(ImageView iv, String head) {
        // The full image URL is the city image base URL, a fixed segment, then the head path from
        // the intent.
        String url = CityConfig.getCityImagelUrl() + StringLookup.lookup("") + head;
        ImageLoader.getInstance().displayImage(url, iv, imageOptions, null);
    }

    /**
     * Reads the app-wide cache through the application context, so the list is not per circle; an
     * empty cache yields an empty list so later contains calls still work.
     */
    private void loadParseAbleIds() {
        idCache = new CacheHelper(getApplicationContext(), StringLookup.lookup(""));
        if (TextUtils.isEmpty(idCache.getValue())) {
            parseAbleIds = new ArrayList<String>();
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            parseAbleIds = gson.fromJson(idCache.getValue(), type);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // the first two list positions are header views
        if (position - 2 >= 0) {
            final QuestionThreadModel model = questions.get(position - 2);
            if (model != null) {
                Intent intent = new Intent(CircleDetailActivity.this, VoiceDetailActivity.class);
                String title = model.getContent();
                // The title extra is cut to its first 100 characters.
                if (title.length() > 100) {
                    title = title.substring(0, 100);
                }
                intent.putExtra(StringLookup.lookup(""), title);
                intent.putExtra(StringLookup.lookup(""), model.getEventId());
                intent.putExtra(StringLookup.lookup(""), 0);
                intent.putExtra(StringLookup.lookup(""), model.getStatus());
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void notifyZan(String type) {
        if (!this.isLoggedIn()) {
            Intent intent = null;
            try {
                intent = new Intent(CircleDetailActivity.this, Class.forName(StringLookup.lookup("")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            intent.putExtra(StringLookup.lookup(""), true);
            intent.putExtra(StringLookup.lookup(""), true);
            startActivity(intent);
        }
    }

    /**
     * Returns null for a null response or a missing array and skips entries that are not objects;
     * missing fields fall back to the opt* defaults of empty string or 0.
     */
    protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject response) {
        // This local list shadows the questions field, so parsing never changes the displayed
        // data.
        ArrayList<QuestionThreadModel> questions = new ArrayList<QuestionThreadModel>();
        if (response == null)
            return null;
        JSONArray dataList = response.optJSONArray(StringLookup.lookup(""));
        if (dataList == null)
            return null;
        QuestionThreadModel question = null;
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject entry = dataList.optJSONObject(i);
            if (entry == null)
                continue;
            question = new QuestionThreadModel();
            question.setEventId(entry.optString(StringLookup.lookup("")));
            question.setCommentNum(entry.optString(StringLookup.lookup("")));

            question.setUserId(entry.optString(StringLookup.lookup("")));
            question.setUserName(entry.optString(StringLookup.lookup("")));
            question.setContent(entry.optString(StringLookup.lookup("")));
            question.setPraise(entry.optString(StringLookup.lookup("")));
            question.setCreateTime(entry.optString(StringLookup.lookup("")));
            question.setImageUrl(entry.optString(StringLookup.lookup("")));
            question.setStatus(entry.optInt(StringLookup.lookup("")));
            question.setAddress(entry.optString(StringLookup.lookup("")));
            question.setIsNetReply(entry.optInt(StringLookup.lookup("")));
            question.setIsTop(entry.optInt(StringLookup.lookup("")));
            String comment = entry.optString(StringLookup.lookup(""));
            if (!TextUtils.isEmpty(comment)) {
                Type type = new TypeToken<ArrayList<CommentItem>>() {
                }.getType();
                // The comment field holds a JSON array string, which Gson turns into CommentItem
                // objects.
                question.comment = gson.fromJson(comment, type);
            }
            questions.add(question);
        }
        return questions;
    }

    @Subscribe
    public void refreshList(String action){
        if(action.equals(StringLookup.lookup(""))) {
            questions.clear();
            loadParseAbleIds();
            loadCachedList();
            refreshData(true);
        }
    }


    /**
     * Redraws whatever questions already holds, creating the adapter if threads exist but none is
     * bound, then fetches; true restarts paging at page 0.
     */
    private void refreshData(boolean isClearOld) {
        if (questions != null && questions.size() > 0) {
            if (adapter == null) {
                adapter = new HomeCircleServiceAdapter(CircleDetailActivity.this, questions, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        fetchData(isClearOld);
    }

    private void fetchData(boolean clear) {
        BaseContext baseContext = (BaseContext) getApplicationContext();
        // Offline requests post 1002 so the refresh animation still ends.
        if (baseContext.getNetworkAvailable()) {
            requestQuestionList(clear);
        } else {
            handler.obtainMessage(1002).sendToTarget();
        }
    }

    private void requestQuestionList(boolean refresh) {
        if (refresh && questions != null) { // 如果刷新，则重置
            pageIndex = 0;
            hasMore = true;
        }
        if (hasMore) {
            // 请求问吧问题列表
            QuestionProxy.getInstance(CircleDetailActivity.this).getQuestionList(String.valueOf(pageIndex), String.valueOf(pageSize), null, null, null, circleId, "", null, null, new QuestionProxy.QuestionListCallback() {
                @Override
                public void onSuccess(int pageIndex, List<QuestionThreadModel> topList, List<QuestionThreadModel> nomalList) {
                    // The callback parameter shadows the field, hence the qualified name; the
                    // proxy's value becomes the index for the next request.
                    CircleDetailActivity.this.pageIndex = pageIndex;
                    if (nomalList != null) {
                        // The pinned list is replaced only when the normal list also arrived.
                        if (topList != null) {
                            topQuestions.clear();
                            topQuestions.addAll(topList);
                        }
                        for (QuestionThreadModel question : nomalList) {
                            insertNewMsg(question);
                        }
                        // With pageSize 20, a page of 13 threads marks the end, so later pull-ups
                        // post 1003 instead of requesting.
                        if (nomalList.size() < pageSize) {
                            hasMore = false;
                        }
                        if (nomalList.size() > 0) {
                            // Only a refresh writes the cache, so it always holds the newest first
                            // page as returned by the server, not the merged list.
                            if (refresh && listCache != null) {
                                listCache.setValue(gson.toJson(nomalList));
                                listCache.save();
                            }
                            handler.obtainMessage(1001).sendToTarget();
                        } else {
                            // An empty page posts 1003, which ends the pull and, if threads are
                            // already shown, shows a toast.
                            handler.obtainMessage(1003).sendToTarget();

                        }
                    }
                }

                @Override
                public void onFailed(int pageIndex) {
                    handler.obtainMessage(1002).sendToTarget();
                }

                // The proxy's three-argument success callback is not used by this screen.
                @Override
                public void onSuccess(int pageIndex, int pageCount,
                                      List<QuestionThreadModel> questionThreadList) {

                }
            });
        } else {
            // When no more pages remain, no request is sent and 1003 ends the pull.
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    /**
     * Threads without a creation time are ignored. A thread whose event id matches one already
     * listed (ignoring case) updates its comment count, status, comments and praise in place.
     * Otherwise the index is the count of leading threads newer than it: with 12:00, 11:00, 10:00
     * listed, a 10:30 thread gets index 2, and an equal time goes before the existing thread.
     */
    public void insertNewMsg(QuestionThreadModel newChatMsg) {
        String time = newChatMsg.getCreateTime();
        if (time != null) {
            long time_long = DateUtil.getMillisTime(time);

            for (QuestionThreadModel tm : questions) {
                String id = tm.getEventId();
                if (newChatMsg.getEventId().equalsIgnoreCase(id)) {
                    tm.setCommentNum(newChatMsg.getCommentNum());
                    tm.setStatus(newChatMsg.getStatus());
                    tm.comment = newChatMsg.comment;
                    tm.praise = newChatMsg.praise;
                    return;
                }
            }
            int position = 0;
            for (QuestionThreadModel tm : questions) {
                String time_temp = tm.getCreateTime();
                long tt = DateUtil.getMillisTime(time_temp);
                if (time_long < tt) {
                    position++;
                    continue;
                }
                break;
            }
            // Marks the thread parseAble when its id is in the cached id list loaded by
            // loadParseAbleIds.
            if (newChatMsg != null && parseAbleIds.contains(newChatMsg.getEventId())) {
                newChatMsg.parseAble = true;
            } else {
                newChatMsg.parseAble = false;
            }
            questions.addAllQuestionThread(position, newChatMsg);
        }
    }

    private void stub() {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getResofR(this).getId(StringLookup.lookup(""))) {
            finish();
        } else if (view.getId() == ResUtil.getResofR(this).getId(StringLookup.lookup(""))) {
            stub();
        } else if (view.getId() == ResUtil.getResofR(this).getId(StringLookup.lookup(""))) {
            if (!isLoggedIn()) {
                Intent intent = null;
                try {
                    intent = new Intent(this, Class.forName(StringLookup.lookup("")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra(StringLookup.lookup(""), true);
                intent.putExtra(StringLookup.lookup(""), true);
                startActivity(intent);
            } else {
                showPublicFragment();
            }
        }
    }

    /**
     * Passes the circle id and the handler to the fragment, then replaces the container with it on
     * the back stack so Back removes it; commitAllowingStateLoss lets the commit run even after
     * state is saved, at the cost of losing it if the activity is restored.
     */
    private void showPublicFragment() {
        VoicePublicFragment mFragment = VoicePublicFragment.getInstance();
        Bundle b = new Bundle();
        b.putString(StringLookup.lookup(""), circleId);
        mFragment.setArguments(b);
        mFragment.setHandler(handler);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(StringLookup.lookup(""));
        transaction.replace(ResUtil.getResofR(this).getId(StringLookup.lookup("")), mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
