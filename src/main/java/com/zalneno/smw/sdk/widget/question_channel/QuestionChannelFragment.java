/*
 * Shows a question channel screen: a banner image, a grid of category checkboxes, two status
 * filter buttons and a paged pull-to-refresh list of question threads. onCreateView first draws
 * whatever the three JSON strings cached in SharedPreferences hold, then, if the network is up,
 * requests services, categories and page 1 of the list. Service and category results are parsed
 * and handed to the Handler as messages, and it loads the banner or builds the checkbox rows. List
 * results go straight into the adapter. The fields selectedChannelIds, statusFilter, pageNo and
 * clearOnLoad decide what the next list request asks for and whether its result replaces or
 * extends the list.
 */
package com.zalneno.smw.sdk.widget.question_channel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.UserSession;
import com.zalneno.smw.util.ViewUtil;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.fragment.MyFollowedListFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.MyQuestionListFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.SearchQuestionFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001QuestionBaseFragment;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001VoicePublicFragment;
import com.zalneno.smw.sdk.widget.question_channel.model.QuestionCategory;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.sdk.widget.servicemarket.model.ServiceMarketResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The non-default constructor takes serviceId, and this annotation silences the lint check against
 * such fragment constructors. If the system recreates the fragment through the no-arg constructor,
 * serviceId is read back from the saved state bundle.
 */
@SuppressLint("ValidFragment")
public class QuestionChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private View rootView;

    private int screenWidth;

    private List<ServiceMarketResponse.GroupResponse> serviceGroups;

    private QueryServiceGroupResponse.GroupResponse bannerGroup;

    private ImageView bannerImage;

    private ConstraintLayout searchPanel;

    private EditText searchEdit;

    private LinearLayout searchPanelLayout;

    private TextView publishView;

    private Button ongoingButton;

    private Button finishedButton;

    private Button publishedButton;

    private Button favoriteButton;

    private LinearLayout categoryLayout;

    private PullToRefreshListView listView;

    private QuestionThreadAdapter adapter;

    private String serviceId;

    private Gson gson = new Gson();

    /**
     * True means the next parsed page replaces the adapter's contents, and false means it is
     * appended. onFail also reads it to decide whether to step pageNo back.
     */
    private boolean clearOnLoad = true;

    /**
     * One-based page requested next. Pull-up adds one to it, and pull-down or any filter change
     * sets it back to 1.
     */
    private int pageNo = 1;

    private final int pageSize = 5;

    List<QuestionCategory> categories;

    /**
     * Channel ids joined with commas into the list request. The value 0 is the tag of the first
     * checkbox in the grid, which stands for every channel.
     */
    List<Integer> selectedChannelIds = new ArrayList<>();

    List<T1001QuestionThreadModel> threadList = new ArrayList<>();

    /**
     * True while the first (tag 0) checkbox is checked. It stops the other boxes' listeners from
     * each sending a request while that box unchecks them.
     */
    private boolean allChecked = false;

    /**
     * Empty means no status filter, "1" is set by the ongoing button and "2" by the finished
     * button. The value is passed as is to the list request.
     */
    private String statusFilter = "";

    /**
     * serviceId is set here, kept across recreation, and is sent with the service-list request.
     */
    public QuestionChannelFragment(String serviceId) {
        super();
        this.serviceId = serviceId;
    }

    /**
     * Used when the fragment is recreated. serviceId then stays null until onCreateView reads it
     * from savedInstanceState.
     */
    public QuestionChannelFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only fills serviceId when no constructor argument supplied it. This keeps a value given
        // at creation from being overwritten.
        if (serviceId == null && savedInstanceState != null) {
            serviceId = savedInstanceState.getString("serviceId");
        }
        rootView = inflater.inflate(R.layout.fragment_question_channel, container, false);
        titleView = new TitleView(rootView);
        titleView.setTitleText("微观问答");
        titleView.getTvTitle().setTextColor(getResources().getColor(R.color.black));
        titleView.setBackgroundResource(android.R.color.transparent);
        // Must be set before initViews, because the search panel height and the checkbox widths
        // are both derived from it.
        screenWidth = DisplayUtil.getScreenWidth(mContext);
        initViews();
        searchEdit.setOnClickListener(this);
        boolean isNetWork =  ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        // cached data
        String servecesJson = SpUtils.getStringToSp(mContext, "CHANNEL_QUESTION_JSON_KEY");
        String categoryJson = SpUtils.getStringToSp(mContext, "CHANNEL_QUESTION_CATEGORY_JSON_KEY");
        String questionListJson = SpUtils.getStringToSp(mContext, "QUESTION_LIST_JSON_KEY");

        // Cached strings are parsed with save=false so they are not written back, and the screen
        // has content before or without any network reply.
        if(!TextUtils.isEmpty(servecesJson)){
            parseServices(servecesJson,false);
        }
        if(!TextUtils.isEmpty(categoryJson)){
            parseCategories(categoryJson,false);
        }
        if(!TextUtils.isEmpty(questionListJson)){
            parseQuestionList(questionListJson,false);
        }

        // network
        if(isNetWork){
            loadServices();
            loadChannelInfo();
            // Starts with only the tag-0 channel selected, matching the first checkbox, which
            // renderCategories creates already checked.
            selectedChannelIds.add(0);
            // Dismissed in either callback of loadQuestionList.
            showLoadingDialog();
            loadQuestionList();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the no-arg constructor recreates the fragment.
        outState.putString("serviceId", serviceId);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    private void loadServices() {
        titleName = null;
        String provider = CityConfig.getCityCode();
        String deviceId = CommonUtil.getDeviceID(getActivity());
        // The getContext() checks skip any work once the fragment is detached. A null result or a
        // failure only posts 1002, and handleMessage has no case for that code.
        ServiceProxy.getInstance(getActivity()).getServiceList(null,serviceId,provider, deviceId,new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String result) {
                if (getContext() != null) {
                    if (result != null) {
                        parseServices(result,true);
                    } else {
                        handler.obtainMessage(1002).sendToTarget();
                    }
                }

            }

            @Override
            public void onFailed(int status) {
                if (getContext() != null) {
                    handler.obtainMessage(1002).sendToTarget();
                }

            }
        });
    }

    private void loadChannelInfo() {
        String provider = CityConfig.getCityCode();
        String deviceId = CommonUtil.getDeviceID(getActivity());
        // A non-empty result becomes the category grid through parseCategories. A failure posts
        // 1005, which handleMessage does not act on.
        VoiceProxy.getInstance(getActivity()).getQuestionChannelInfo(UserSession.getUserId(), deviceId, provider, new BaseProxy.DefaultRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (getContext() != null) {
                    if (!TextUtils.isEmpty(result)) {
                        parseCategories(result,true);
                    } else {
                        handler.obtainMessage(1002).sendToTarget();
                    }
                }
            }

            @Override
            public void onFail(String code, String message) {
                if (getContext() != null) {
                    handler.sendEmptyMessage(1005);
                }

            }
        });
    }


    // 1001: banner image ready, 1004: categories parsed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment has lost its context.
            if (getContext() != null) {
                switch (msg.what) {
                    case 1001:
                        if (bannerGroup != null && !TextUtils.isEmpty(bannerGroup.contentImage)) {
                            // The image URL is the server image base plus contentImage. The
                            // placeholder shows until Glide finishes loading.
                            Glide.with(mContext).load(ServerUrls.getImageUrl() + bannerGroup.contentImage).placeholder(R.drawable.service_default_icon).into(bannerImage);
                        }
                        break;
                    case 1004:
                        renderCategories();
                        break;
                    default:
                        break;
                }
            }

        }
    };

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.etSearch) {
            openSearch();
        } else if (v.getId() == R.id.tvPublish) {
            // Publishing, my published questions and my followed questions all require a logged-in
            // user, and otherwise open the login screen.
            if (UserSession.isLoggedIn()) {
                openPublish();
            } else {
                Navigator.openLogin(mContext);
            }
        } else if (v.getId() == R.id.etSearch) {
            openSearch();
        } else if (v.getId() == R.id.btnPublished) {
            if (UserSession.isLoggedIn()) {
                pushFragment(new MyQuestionListFragment());
            } else {
                Navigator.openLogin(mContext);
            }
        } else if (v.getId() == R.id.btnFavorite) {
            if (UserSession.isLoggedIn()) {
                pushFragment(new MyFollowedListFragment());
            } else {
                Navigator.openLogin(mContext);
            }
        } else if (v.getId() == R.id.btnOngoing) {
            // The ongoing and finished buttons act as an optional pair: clicking the selected one
            // clears it, and selecting one clears the other. For example, with ongoing selected, a
            // click on finished selects finished, clears ongoing and sets statusFilter to "2".
            if (ongoingButton.isSelected()) {
                ongoingButton.setSelected(false);
            } else {
                ongoingButton.setSelected(true);
                finishedButton.setSelected(false);
            }
            if (ongoingButton.isSelected()) {
                statusFilter = "1";
            } else {
                statusFilter = "";
            }
            // Any change of filter reloads from page 1 and replaces the list.
            pageNo = 1;
            clearOnLoad = true;
            showLoadingDialog();
            loadQuestionList();

        } else if (v.getId() == R.id.btnFinished) {
            if (finishedButton.isSelected()) {
                finishedButton.setSelected(false);
            } else {
                finishedButton.setSelected(true);
                ongoingButton.setSelected(false);
            }
            if (finishedButton.isSelected()) {
                statusFilter = "2";
            } else {
                statusFilter = "";
            }
            pageNo = 1;
            clearOnLoad = true;
            showLoadingDialog();
            loadQuestionList();
        }
    }



    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false so the key event is not consumed here.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the thread from the parent's adapter at the clicked position and opens the detail
        // screen with request code 1.
        Navigator.launchFragmentForResult(this, T1001VoiceDetailActivity.class,
                (T1001QuestionThreadModel) parent.getAdapter().getItem(position), 1);
    }

    public void openSearch() {
        pushFragment(SearchQuestionFragment.newInstance());
    }

    public void openPublish() {
        pushFragment(T1001VoicePublicFragment.getInstance());
    }

    private void initViews() {
        // These three ids are looked up by name through ResUtil, and the rest come from R.id
        // directly.
        searchPanel = rootView.findViewById(ResUtil.getResofR(mContext).getId("clSearchPanel"));
        bannerImage = rootView.findViewById(ResUtil.getResofR(mContext).getId("ivBanner"));
        searchEdit = rootView.findViewById(ResUtil.getResofR(mContext).getId("etSearch"));
        // Keeps a 385:750 height-to-width ratio. For example, a 1080 px wide screen gives
        // (int)(1080 × 385 / 750) = 554 px.
        searchPanel.getLayoutParams().height = (int) (screenWidth * 385.0f / 750.0f);

        searchPanelLayout = rootView.findViewById(R.id.llSearchPanel);
        publishView = rootView.findViewById(R.id.tvPublish);
        ongoingButton = rootView.findViewById(R.id.btnOngoing);
        finishedButton = rootView.findViewById(R.id.btnFinished);
        publishedButton = rootView.findViewById(R.id.btnPublished);
        favoriteButton = rootView.findViewById(R.id.btnFavorite);
        categoryLayout = rootView.findViewById(R.id.llCategory);
        listView = rootView.findViewById(R.id.pullToRefreshListView);

        searchEdit.setOnClickListener(this);
        publishView.setOnClickListener(this);
        publishedButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        ongoingButton.setOnClickListener(this);
        finishedButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        // Pull-down reloads page 1 and replaces the list. Pull-up requests the next page and
        // appends it, and pull-up is only enabled by parseQuestionList while more pages remain.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getContext() != null) {
                    pageNo = 1;
                    clearOnLoad = true;
                    loadQuestionList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getContext() != null) {
                    pageNo++;
                    clearOnLoad = false;
                    loadQuestionList();
                }
            }
        });
        // After this, the list contents change only through clearThreads and addThreads in
        // parseQuestionList.
        adapter = new QuestionThreadAdapter(this, threadList);
        listView.setAdapter(adapter);

    }

    private void loadQuestionList() {
        // Joins the ids with commas between them but not after the last. For example, [3, 7, 12]
        // gives "3,7,12" and [0] gives "0".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectedChannelIds.size(); i++) {
            int id = selectedChannelIds.get(i);
            stringBuffer.append(id);

            if (i != selectedChannelIds.size() - 1) {
                stringBuffer.append(",");
            }
        }

        // Page number and page size go as strings. The list is filtered by city code, channel ids
        // and statusFilter.
        VoiceProxy.getInstance(mContext).getQuestionInfoList(pageNo + "", "10", CityConfig.getCityCode(),
                stringBuffer.toString(), statusFilter, new BaseProxy.DefaultRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (getContext() != null) {
                            listView.onRefreshComplete();
                            dismissLoadingDialog();
                            parseQuestionList(result,true);
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On a failed append, steps the page back so the next pull-up asks for the
                        // same page again. This runs before the context check so the counter stays
                        // consistent.
                        if (!clearOnLoad) {
                            pageNo--;
                        }
                        if (getContext() != null) {
                            listView.onRefreshComplete();
                            dismissLoadingDialog();
                        }

                    }
                });
    }

    /**
     * The first content entry of the first group becomes the banner, and the remaining groups are
     * kept in serviceGroups. For example, a body of 3 groups gives a banner from group 0 and two
     * stored groups. The first group must have at least one content entry. An empty body posts
     * 1003 and a null body posts 1002.
     */
    private void parseServices(String result,boolean save){
        ServiceMarketResponse response = gson.fromJson(result, ServiceMarketResponse.class);
        if (response != null) {
            List<ServiceMarketResponse.GroupResponse> list = response.body;
            if (list != null) {
                if (list.size() > 0) {
                    // The raw JSON is cached only when it came from the network and has at least
                    // one group.
                    if(save){
                        SpUtils.putValueToSp(mContext,"CHANNEL_QUESTION_JSON_KEY",result);
                    }
                    if (serviceGroups == null) {
                        serviceGroups = new ArrayList<>();
                    } else {
                        serviceGroups.clear();
                    }
                    bannerGroup = list.get(0).contents.get(0);
                    // Removing the banner group from the parsed list leaves only the remaining
                    // groups to copy into serviceGroups.
                    list.remove(0);
                    for (ServiceMarketResponse.GroupResponse response1 : list) {
                        serviceGroups.add(response1);
                    }
                    handler.obtainMessage(1001).sendToTarget();
                } else {
                    handler.obtainMessage(1003).sendToTarget();
                }
            } else {
                handler.obtainMessage(1002).sendToTarget();
            }
        }
    }

    /**
     * A network result identical to the cached JSON returns early. The grid already built from the
     * cache is then not rebuilt, and no 1004 message is posted.
     */
    private void parseCategories(String result,boolean save){
        if(save){
            String categoryJson = SpUtils.getStringToSp(mContext, "CHANNEL_QUESTION_CATEGORY_JSON_KEY");
            if(!TextUtils.isEmpty(categoryJson)){
                if (result.equals(categoryJson)) {
                    return;
                }
            }
            SpUtils.putValueToSp(mContext,"CHANNEL_QUESTION_CATEGORY_JSON_KEY",result);
        }
        // Parsed into a list of QuestionCategory. The grid is built later on the handler's thread
        // when message 1004 arrives.
        categories = gson.fromJson(result, new TypeToken<List<QuestionCategory>>() {
        }.getType());
        handler.obtainMessage(1004).sendToTarget();
    }

    /**
     * Rebuilds the grid with one extra checkbox (tag 0) in front of the categories, five per row.
     * The row count is the box count rounded up to a multiple of five: 7 categories give 8 boxes,
     * 8 / 5 = 1 with remainder 3, so 2 rows of 5 and 3.
     */
    private void renderCategories() {
        if (!CollectionUtil.isEmpty(categories)) {
            categoryLayout.removeAllViews();
            int row = (categories.size() + 1) / 5;
            if ((categories.size() + 1) % 5 > 0) {
                row++;
            }
            final List<CheckBox> checkBoxes = new ArrayList<>();
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText("全部");
            checkBox.setTag(0);
            // Checked before its listener is attached, so building the grid sends no request.
            checkBox.setChecked(true);
            checkBox.setTextColor(getResources().getColorStateList(R.color.rb_txt_color_selector));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSecondary));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.bottomMargin = UIUtil.dip2px(mContext, 5);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each box is one fifth of the screen width less 60 dp, with a 4 dp right margin. The
            // same params object is shared by every box.
            params2.width = (screenWidth - UIUtil.dip2px(mContext, 60)) / 5;
            params2.rightMargin = UIUtil.dip2px(mContext, 4);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setLayoutParams(params2);
            // A minimum height of 1 lets each box shrink to its text height.
            checkBox.setMinimumHeight(1);
            checkBox.setMinHeight(1);
            ViewUtil.removeButtonDrawable(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking this box sets allChecked first, so each category box it unchecks
                    // skips its own reload. Only the single load at the end of this branch runs,
                    // with the ids reset to [0].
                    if (isChecked) {
                        allChecked = true;
                        for (CheckBox box : checkBoxes) {
                            if ((Integer) box.getTag() != 0) {
                                box.setChecked(false);
                            }
                        }
                        buttonView.setTag(0);
                        selectedChannelIds.clear();
                        selectedChannelIds.add(0);
                        pageNo = 1;
                        clearOnLoad = true;
                        showLoadingDialog();
                        loadQuestionList();
                    } else {
                        allChecked = false;
                    }
                }
            });
            checkBoxes.add(checkBox);
            for (QuestionCategory category : categories) {
                CheckBox box = new CheckBox(mContext);
                box.setText(category.getChannelTitle());
                box.setMinimumHeight(1);
                box.setMinHeight(1);
                box.setTag(category.getChannelId());
                box.setTextColor(getResources().getColorStateList(R.color.rb_txt_color_selector));
                box.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSecondary));
                box.setLayoutParams(params2);
                box.setGravity(Gravity.CENTER);
                ViewUtil.removeButtonDrawable(box);

                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Selecting a category adds its id and unchecks the tag-0 box, whose
                            // listener then clears allChecked, so the reload below does run.
                            selectedChannelIds.add((Integer) buttonView.getTag());
                            for (CheckBox box : checkBoxes) {
                                if ((Integer) box.getTag() == 0) {
                                    box.setChecked(false);
                                    // getTag() returns an Integer typed as Object, so
                                    // remove(Object) deletes the value 0 and not the element at
                                    // index 0.
                                    selectedChannelIds.remove(box.getTag());
                                }
                            }
                        } else {
                            // Same remove(Object) overload: removes this box's channel id by
                            // value.
                            selectedChannelIds.remove(buttonView.getTag());
                        }
                        pageNo = 1;
                        clearOnLoad = true;
                        if (!allChecked) {
                            showLoadingDialog();
                            loadQuestionList();
                        }
                    }
                });
                checkBoxes.add(box);
            }
            // Fills each row with up to five boxes in order and stops early when the boxes run out
            // in the last row.
            for (int j = 0; j < row; j++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(params1);
                for (int i = 0; i < 5; i++) {
                    int index = j * 5 + i;
                    if (index < checkBoxes.size()) {
                        linearLayout.addView(checkBoxes.get(index));
                    } else {
                        break;
                    }
                }
                categoryLayout.addView(linearLayout);
            }
        }
    }

    private void parseQuestionList(String result,boolean save){
        // Only network results for page 1 are written to the cache.
        if(save && pageNo == 1){
            String questionListJson = SpUtils.getStringToSp(mContext, "QUESTION_LIST_JSON_KEY");
            // Only the first page is cached, so the cached copy matches pageNo 1 used on
            // startup.
            SpUtils.putValueToSp(mContext,"QUESTION_LIST_JSON_KEY",result);

        }
        JSONObject resultObj = null;
        try {
            resultObj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable JSON leaves the list and the pull mode unchanged.
        if (resultObj == null) {
            return;
        }
        // Pull-up stays enabled only while pages remain. With totalPage 3, pages 1 and 2 allow
        // BOTH, and page 3 allows pull-down only. A missing totalPage reads as 0, which also gives
        // pull-down only.
        int totalPage = resultObj.optInt("totalPage");
        if (pageNo < totalPage) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        threadList = T1001QuestionBaseFragment.parseQuestionList(resultObj);
        // Clearing happens before adding, so a refresh shows only the new page while an append
        // keeps earlier pages.
        if (clearOnLoad) {
            adapter.clearThreads();
        }
        if (!CollectionUtil.isEmpty(threadList)) {
            adapter.addThreads(threadList);
        }

    }
}
