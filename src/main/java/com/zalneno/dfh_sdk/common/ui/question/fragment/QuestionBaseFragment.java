/*
 * Shows a paged, pull-to-refresh list of question threads for one channel, whose channel item
 * comes from the fragment arguments. onCreateView first fills the list from JSON cached per
 * channel in shared preferences, then requests the current page from QuestionProxy for one special
 * channel id or VoiceProxy for any other. Network callbacks parse the JSON into
 * QuestionThreadModel objects, merge them into questionList through insertNewMsg, and post codes
 * 1001 to 1005 to mListHandler, which sets the visible state: adapter, refresh indicator, spinner
 * and empty view. A pull-down unpins pinned items for the refresh, and restorePinned puts the flag
 * back when that refresh fails or returns nothing.
 */
package com.zalneno.dfh_sdk.common.ui.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceDetailActivity;
import com.zalneno.dfh_sdk.common.ui.question.adapter.QuestionListAdapter;
import com.zalneno.dfh_sdk.common.ui.question.model.ChannelItem;
import com.zalneno.dfh_sdk.common.ui.question.model.QuestionThreadList;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题列表
 */
public class QuestionBaseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String cacheKey = StringLookup.lookup("");


    private PullToRefreshListView listView;
    private LinearLayout emptyLayout, loadingLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Spinner placed inside loadingLayout; started whenever a load begins and stopped by handler
     * codes 1001, 1002 and 1003.
     */
    protected CircleView mCircleView;

    /**
     * Created lazily, only once questionList has items and the activity is attached, so it stays
     * null until then and every use checks for null.
     */
    private QuestionListAdapter adapter;
    /**
     * The one list handed to the adapter; it is cleared and changed in place and never reassigned.
     */
    private QuestionThreadList<QuestionThreadModel> questionList = new QuestionThreadList<>();;
    /**
     * Read from the arguments in onCreateView before any other code touches it.
     */
    private ChannelItem channelItem;

    /**
     * Next page to request, counted from 1; it advances only after a non-empty page arrives and is
     * reset to 1 on a refresh.
     */
    private int pageIndex = 1;  //页码
    /**
     * Zero means the page count is not known yet, which lets requestData fetch; once the server
     * reports a count, requests past it are skipped.
     */
    private int totalPage = 0;
    private int totalCount = 0;
    /**
     * Every request asks for this many items per page.
     */
    private final int pageSize = 20;
    /**
     * Kept across onCreateView calls so the view hierarchy is inflated and wired only once per
     * fragment instance.
     */
    private View rootView;
    private String cachedJson;
    private int loadOffset;
    /** 下拉刷新时取消置顶标记的条目 */
    private List<QuestionThreadModel> pinnedBeforeRefresh = new ArrayList<>();
    /**
     * Screen width in pixels, captured once and passed to every adapter this fragment creates.
     */
    private int listWidth;

    /**
     * Callers must supply the channel item through setArguments, because readArguments reads it
     * unconditionally.
     */
    public QuestionBaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates and looks up the views; later calls reuse the same hierarchy.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout(
                    StringLookup.lookup("")), null);

            listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(
                    StringLookup.lookup("")));
            emptyLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.lookup("")));
            emptyImage = (ImageView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.lookup("")));
            emptyText = (TextView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.lookup("")));
            loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(StringLookup.lookup("")));
            // The spinner fills loadingLayout completely; its drawable is chosen by CityConfig.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mCircleView = new CircleView(getActivity(),
                    ResUtil.getResofR(getActivity()).getDrawable(CityConfig.getCityRefreshIco()), null);
            mCircleView.setLayoutParams(params);
            loadingLayout.addView(mCircleView);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.listWidth = dm.widthPixels;
        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned again; otherwise adding it would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        // Must run before channelItem is read below; a missing arguments bundle would throw here.
        readArguments();
        initState();
        // Drops items left over from an earlier view creation and restarts paging, so the cache
        // and network results below rebuild the list from page 1; totalPage is not reset.
        if(questionList != null && questionList.size() > 0){
            questionList.clear();
            pageIndex = 1;
        }
        // The special channel id gets its own empty-state text; requestData compares the same id
        // to pick QuestionProxy.
        if(channelItem.channelId.equalsIgnoreCase(StringLookup.lookup(""))){
            emptyText.setText(StringLookup.lookup(""));
        }
        cachedJson =SpUtils.getStringToSp(getActivity(),StringLookup.lookup("")+channelItem.channelId);
        boolean networkAvailable = ((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable();
        // With no cache the screen shows the spinner when online, or the offline empty state when
        // not.
        if (cachedJson.isEmpty()) {
            if (networkAvailable) {
                emptyLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                if(mCircleView != null){
                    mCircleView.startRender();
                }
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(
                        StringLookup.lookup("")));
                emptyText.setText(StringLookup.lookup(""));
            }
        } else {
            // Cached entries are shown at once, ordered by insertNewMsg, with both pull directions
            // enabled and the adapter created if anything was parsed.
            listView.setVisibility(View.VISIBLE);
            try {
                List<QuestionThreadModel> newQuestions = parseQuestionList(new JSONObject(cachedJson));
                if (newQuestions != null) {
                    for (QuestionThreadModel question : newQuestions) {
                        insertNewMsg(question);
                    }
                    if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (adapter == null && questionList.size() > 0) {
                        adapter = new QuestionListAdapter(this, getActivity(), questionList,listWidth);
                        listView.setAdapter(adapter);
                    }
                }
            } catch (JSONException e) {
                // Unreadable cache falls back to the spinner while the network request below
                // supplies the data.
                loadingLayout.setVisibility(View.VISIBLE);
                if(mCircleView != null){
                    mCircleView.startRender();
                }
            }
        }
        // Only when online does the empty view become a retry button and the first page load;
        // refresh is false, so cached items are merged with the fresh ones rather than cleared.
        if (networkAvailable) {
            emptyLayout.setOnClickListener(this);
            emptyImage.setOnClickListener(this);
            emptyText.setOnClickListener(this);
            updateList(false);
        }
        return this.rootView;
    }

    /**
     * Attaches an adapter when items exist but none is set yet, then starts the load.
     */
    private void updateList(boolean refresh) {
        if(questionList !=null && questionList.size() > 0 && adapter == null){
            if(getActivity() != null){
                adapter = new QuestionListAdapter(this, getActivity(), questionList,listWidth);
                listView.setAdapter(adapter);
            }
        }
        loadData(refresh);
    }

    /**
     * Does nothing once detached; offline it only ends the refresh indicator, so no handler
     * message is posted.
     */
    private void loadData(boolean refresh) {
        if (getActivity() == null) return;
        if (((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            requestData(refresh);
        } else {
            checkPage(pageIndex);
            listView.onRefreshComplete();
        }
    }

    /**
     * 请求网络刷新
     */
    private void requestData(final boolean refresh){
        // On refresh paging restarts at page 1.
        Map<String, String> params = new HashMap<>();
        StringBuffer bbId = new StringBuffer();
        if(refresh && questionList != null){
            pageIndex = 1;
        }

        String userId = SpUtils.getStringToSp(getActivity(),com.zalneno.dfh_sdk.StringLookup.lookup(""));
        // Fetches while the page count is unknown or the page is within it; for example, with
        // totalPage 3 and pageIndex 4 after three pages, no request is made and 1003 reports the
        // end.
        if((totalPage > 0 && pageIndex <= totalPage) || totalPage == 0){
            if(channelItem.channelId.equalsIgnoreCase(com.zalneno.dfh_sdk.StringLookup.lookup(""))){
                // The special channel uses QuestionProxy, which hands totals over as arguments;
                // this path writes no cache.
                QuestionProxy.getInstance(getActivity()).getMyQuestionList(String.valueOf(pageIndex), String.valueOf(pageSize), new QuestionProxy.QuestionListCallback() {
                    @Override
                    public void onSuccess(int totalPage, int totalCount, JSONObject obj) {
                        List<QuestionThreadModel> newQuestions = parseQuestionList(obj);
                        QuestionBaseFragment.this.totalPage = totalPage;
                        QuestionBaseFragment.this.totalCount = totalCount;
                        if(newQuestions != null){
                            // A refresh clears the old items only when the new page has entries,
                            // so an empty refresh leaves the current list on screen.
                            if(newQuestions.size() >0 && refresh && questionList != null){
                                questionList.clear();
                            }
                            for(QuestionThreadModel question: newQuestions){
                                insertNewMsg(question);
                            }
                            // A non-empty page advances the page and posts 1001; an empty page
                            // posts 1003; a null parse result, meaning no list array, posts 1002.
                            if(newQuestions.size() > 0){
                                pageIndex++;
                                mListHandler.obtainMessage(1001).sendToTarget();
                            }else{
                                mListHandler.obtainMessage(1003).sendToTarget();
                            }
                        }else{
                            mListHandler.obtainMessage(1002).sendToTarget();
                        }
                    }
                    @Override
                    public void onFailed(int responseCode) {
                        mListHandler.obtainMessage(1002).sendToTarget();
                    }
                });
            }else{
                // Other channels go through VoiceProxy with the stored user id, the channel id and
                // an empty last argument.
                VoiceProxy.getInstance(getActivity()).getQuestionInfoList(String.valueOf(pageIndex),String.valueOf(pageSize),userId, String.valueOf(channelItem.channelId),"",new BaseProxy.DefaultRequestCallback() {
                    @Override
                    public void onSuccess(String res) {
                        JSONObject obj = null;
                        try {
                            // A response that is not a JSON object is reported as failure before
                            // totals or cache are touched.
                            obj = new JSONObject(res);
                        } catch (JSONException
                                e) {
                            e.printStackTrace();
                            mListHandler.obtainMessage(1002).sendToTarget();
                            return;
                        }
                        // Here the totals come from the response body itself.
                        QuestionBaseFragment.this.totalPage = obj.optInt(com.zalneno.dfh_sdk.StringLookup.lookup(""));
                        QuestionBaseFragment.this.totalCount = obj.optInt(com.zalneno.dfh_sdk.StringLookup.lookup(""));
                        List<QuestionThreadModel> newQuestions = parseQuestionList(obj);
                        // Stores the whole response under a per-channel key, so the cache always
                        // holds the most recently fetched page, which onCreateView later shows
                        // first.
                        SpUtils.putValueToSp(getActivity(),com.zalneno.dfh_sdk.StringLookup.lookup("")+ channelItem.channelId,obj.toString());
                        if(newQuestions != null){
                            if(newQuestions.size() >0 && refresh && questionList != null){
                                questionList.clear();
                            }
                            for(QuestionThreadModel question: newQuestions){
                                insertNewMsg(question);
                            }
                            if(newQuestions.size() > 0){
                                pageIndex++;
                                mListHandler.obtainMessage(1001).sendToTarget();
                            }else{
                                mListHandler.obtainMessage(1003).sendToTarget();
                            }
                        }else{
                            mListHandler.obtainMessage(1002).sendToTarget();
                        }
                    }

                    @Override
                    public void onFail(String errorcode, String errormsg) {
                        mListHandler.obtainMessage(1002).sendToTarget();
                    }
                });
            }
        }else{
            mListHandler.obtainMessage(1003).sendToTarget();
        }
    }

    /**
     * Gives the items unpinned at pull-down their pinned flag back, then empties the record so a
     * second call changes nothing.
     */
    private void restorePinned() {
        for(QuestionThreadModel q:pinnedBeforeRefresh){
            q.setIsTop(1);
        }
        pinnedBeforeRefresh.clear();
    }

    /**
     * Codes: 1001 items arrived, 1002 failure, 1003 empty page or no pages left, 1004 full reload,
     * 1005 pull-down while offline. A no-argument Handler delivers on the Looper of the thread
     * that created it.
     */
    public Handler mListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Pulling is disabled during a full reload by onClick and 1004; every
                    // completion code re-enables both directions.
                    if(listView.getMode() == PullToRefreshBase.Mode.DISABLED){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if(questionList != null && questionList.size() >0){
                        if(adapter == null){
                            if(getActivity() != null){
                                adapter = new QuestionListAdapter(QuestionBaseFragment.this, getActivity(), questionList,listWidth);
                                listView.setAdapter(adapter);
                            }
                        }
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    if(loadingLayout != null){
                        if(mCircleView != null){
                            mCircleView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Shows the list when it has items, otherwise the empty view.
                    if(questionList != null && questionList.size() >0){
                        emptyLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 1002:
                    // Failure keeps the current items and empty view as they are, only ending the
                    // loading indicators.
                    restorePinned();
                    if(listView.getMode() == PullToRefreshBase.Mode.DISABLED){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    listView.onRefreshComplete();
                    if(loadingLayout != null){
                        if(mCircleView != null){
                            mCircleView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1003:
                    restorePinned();
                    if(listView.getMode() == PullToRefreshBase.Mode.DISABLED){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // The toast appears only when items are already shown, i.e. the end of an
                    // existing list; with no items the empty view is shown instead.
                    if(questionList != null && questionList.size() > 0){
                        DialogUtil.toast(getActivity(), StringLookup.lookup(""));
                    }
                    listView.onRefreshComplete();
                    if(loadingLayout != null){
                        if(mCircleView != null){
                            mCircleView.stopRender();
                        }
                        loadingLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    if(questionList != null && questionList.size() >0){
                        emptyLayout.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1004:
                    // Full reload: clears the list and notifies the adapter so old rows disappear,
                    // then refreshes, which makes requestData restart at page 1.
                    emptyLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    if(mCircleView != null){
                        mCircleView.startRender();
                    }
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    questionList.clear();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    updateList(true);
                    break;
                case 1005:
                    // Pull-down while offline: ends the indicator and shows a toast without
                    // touching the list.
                    listView.onRefreshComplete();
                    DialogUtil.toast(getActivity(), StringLookup.lookup(""));
                    break;
            }
        }
    };

    /**
     * 将新消息加入到列表
     */
    public void insertNewMsg(QuestionThreadModel newMsg){
        // Entries without a create time are skipped; the later sort needs it.
        String timeStr = newMsg.getCreateTime();
        if(timeStr == null){
            return;
        }
        long nTime = DateUtil.getMillisTime(timeStr);
        // Looks for an entry with the same event id, ignoring case. If its pinned flag and create
        // time are unchanged, only comment count and status are copied and the entry keeps its
        // place; otherwise the old copy is removed so the new one is re-inserted in the right
        // position. The scan stops right after removal, so the list is not walked after being
        // changed.
        for (QuestionThreadModel question: questionList) {
            if(newMsg.getEventId().equalsIgnoreCase(question.getEventId())){
                if(newMsg.getIsTop()==question.getIsTop() && newMsg.getCreateTime().equals(question.getCreateTime())){
                    question.setCommentNum(newMsg.getCommentNum());
                    question.setStatus(newMsg.getStatus());
                    return;
                }else{
                    questionList.removeQuestionThread(question);
                    break;
                }
            }else{
                continue;
            }
        }
        // Finds the insert index: entries with a higher pinned flag go first, and within the same
        // flag newer times go first, ahead of equal times. Example: list [pinned t=10, plain t=8,
        // plain t=5] and a new plain t=7; the pinned entry and t=8 are passed, t=5 stops the scan,
        // so it lands at index 2.
        int isTop = newMsg.getIsTop();
        int loseIndex = 0; //插入到list列表中的位置
        for (QuestionThreadModel question : questionList) {
            long cTime = DateUtil.getMillisTime(question.getCreateTime());
            int cIsTop = question.getIsTop();
            if (isTop > cIsTop) {
                break;
            }
            if(isTop == cIsTop && isTop == 1){
                if (nTime >= cTime) {
                    break;
                }
            }else{
                if (isTop == cIsTop && nTime >= cTime) {
                    break;
                }
            }
            loseIndex++;
        }
        // Inserts the single entry at the computed index.
        questionList.addAllQuestionThread(loseIndex,newMsg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are bound here, after onCreateView has created listView.
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Expects the channel item stored as a Serializable under the simple class name of
        // ChannelItem.
        channelItem = (ChannelItem) args.getSerializable(ChannelItem.class.getSimpleName());
    }

    private void initState() {

    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline pull-down goes straight to 1005 and fetches nothing.
                boolean networkAvailable = ((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable();
                if (networkAvailable){
                    // Pinned items are unpinned and remembered before refreshing; a non-empty
                    // result replaces the list, while 1002 and 1003 restore the flags through
                    // restorePinned.
                    loadOffset = 0;
                    pinnedBeforeRefresh.clear();
                    for(QuestionThreadModel q:questionList){
                        if(q.getIsTop()==1){
                            q.setIsTop(0);
                            pinnedBeforeRefresh.add(q);
                        }
                    }
                    updateList(true);
                }else{
                    mListHandler.obtainMessage(1005).sendToTarget();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches the next page without clearing; pageIndex was already advanced
                // by the last successful page.
                loadOffset = questionList.size();
                updateList(false);
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Offline, the empty view shows the offline state and its click listeners are removed, so
        // taps do nothing until the next onCreateView while online sets them again.
        if (!((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(
                    StringLookup.lookup("")));
            emptyText.setText(StringLookup.lookup(""));
            emptyLayout.setOnClickListener(null);
            emptyImage.setOnClickListener(null);
            emptyText.setOnClickListener(null);
            return;
        }
        // Looked up again if the field is null before the spinner is shown.
        if(loadingLayout == null){
            loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId(
                    StringLookup.lookup("")));
        }
        loadingLayout.setVisibility(View.VISIBLE);
        if(mCircleView != null){
            mCircleView.startRender();
        }
        // Pulling stays disabled until the handler finishes the reload and re-enables it.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout.setVisibility(View.GONE);
        refreshList();
    }

    /**
     * Online, the reload runs through handler code 1004 rather than directly; offline it only
     * shows the offline empty state.
     */
    public void refreshList() {
        boolean networkAvailable = ((BaseContext) getActivity().getApplicationContext()).getNetworkAvailable();
        if (networkAvailable) {
            mListHandler.obtainMessage(1004).sendToTarget();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable(
                    StringLookup.lookup("")));
            emptyText.setText(StringLookup.lookup(""));
        }
    }

    private void checkPage(int page) {
        if (page - 1 < 0)
            return;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The clicked position is reduced by one before it is used as an index into questionList.
        int pos = position - 1;
        final QuestionThreadModel model = questionList.get(pos);
        // Opens the detail screen with the thread's event id, a constant 0 and its status, started
        // for result with request code 1.
        Intent intent = new Intent(getActivity(),VoiceDetailActivity.class);
        intent.putExtra(StringLookup.lookup(""),model.getEventId());
        intent.putExtra(StringLookup.lookup(""),0);
        intent.putExtra(StringLookup.lookup(""),model.getStatus());
        startActivityForResult(intent, 1);
    }

    /**
     * 解析问题列表数据
     */
    protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject json) {
        // Returns null when the JSON or its list array is missing, which callers treat as failure
        // (1002), while an empty list means no more data (1003). Entries that are not objects are
        // skipped. Missing fields become an empty string or 0 through optString and optInt, so a
        // missing pinned flag counts as unpinned and a missing create time reaches insertNewMsg as
        // an empty string, not null.
        ArrayList<QuestionThreadModel> questionsList = new ArrayList<QuestionThreadModel>();
        if (json == null) return null;

        JSONArray array = json.optJSONArray(StringLookup.lookup(""));
        if (array == null) return null;

        for (int i=0; i<array.length();i++){
            JSONObject question = array.optJSONObject(i);
            if (question != null) {
                QuestionThreadModel model = new QuestionThreadModel();
                model.setEventId(question.optString(StringLookup.lookup("")));
                model.setCommentNum(question.optString(StringLookup.lookup("")));
                model.setUserId(question.optString(StringLookup.lookup("")));
                model.setUserName(question.optString(StringLookup.lookup("")));
                model.setContent(question.optString(StringLookup.lookup("")));
                model.setCreateTime(question.optString(StringLookup.lookup("")));
                model.setImageUrl(question.optString(StringLookup.lookup("")));
                model.setStatus(question.optInt(StringLookup.lookup("")));
                model.setAddress(question.optString(StringLookup.lookup("")));
                model.setIsNetReply(question.optInt(StringLookup.lookup("")));
                model.setIsTop(question.optInt(StringLookup.lookup("")));

                JSONArray replyArray = question.optJSONArray(StringLookup.lookup(""));
                if(replyArray != null){
                    JSONObject reply = replyArray.optJSONObject(0);
                    if(reply != null){
                        String departmentName = reply.optString(StringLookup.lookup(""));
                    }
                }
                questionsList.add(model);
            }
        }

        return questionsList;
    }
}
