/*
 * Shows one question with its government answers and user answers in a pull-to-refresh list, and
 * lets the signed-in user follow the question, post answers, reply, accept answers and delete
 * them. A first-page load starts two requests: loadOrgAnswers fetches the question with its
 * government answers, and loadUserAnswers fetches one page of user answers. Their callbacks post
 * numbered messages to mHandler, which runs on the main thread and calls mergeAnswers only once
 * both orgLoaded and userLoaded are true. answerList is the flat, ordered list given to the
 * adapter, and insertAnswer keeps its order. Posting, replying, accepting and deleting edit
 * answerList in place rather than reloading it. When the user goes back, the answer count, accept
 * count and the answer chosen by updateBestAnswer are returned as the result.
 */
package com.zalneno.smw.sdk.widget.question_channel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceUserAnswerResModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.sdk.widget.question_channel.adapter.AnswerListAdapter;
import com.zalneno.smw.sdk.widget.question_channel.adapter.ImageGalleryAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceAnswerList;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceAnswerModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceQuestionResModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceUserAnswerResModel;
import com.zalneno.smw.sdk.widget.question_channel.widget.AnswerActionPopup;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;
import com.zalneno.smw.util.DateUtil2;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.ViewUtil;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class T1001VoiceDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private PullToRefreshListView listView;



    private GridView imageGrid;

    private FaceRelativeLayout faceLayout;
    private TextView sendButton;
    private EditText inputEdit;


    /**
     * Read from the launching intent in initViews; it supplies eventId, eventAttenId and status
     * before any request starts.
     */
    T1001QuestionThreadModel threadModel;
    private String answerContent;
    private AnswerListAdapter adapter;
    private LinearLayout rootLayout;

    /**
     * totalPage is overwritten from the server's page count on each non-empty user-answer page;
     * pull-up compares pageIndex against it.
     */
    private int screenWidth,totalPage,lastListSize=0;
    /**
     * Flat list handed to the adapter; entries are tagged by answerType: 0 is a section marker
     * row, 1 a government answer, 2 a user answer, 3 a reply placed after its user answer, and 5 a
     * placeholder shown when there are no answers.
     */
    private List<T1001VoiceAnswerModel> answerList = new ArrayList<T1001VoiceAnswerModel>();
    /**
     * Answers of the most recent user-answer page, filled by handleUserAnswers and read by
     * mergeAnswers; it keeps that page until loadUserAnswers or a pull clears it.
     */
    private T1001VoiceAnswerList<T1001VoiceAnswerModel> pageAnswers = new T1001VoiceAnswerList<T1001VoiceAnswerModel>();
    /**
     * Government answers, filled by bindQuestion and cleared by loadOrgAnswers; when non-empty
     * they decide the best answer and add the haveorg result extra.
     */
    private List<T1001VoiceAnswerModel> orgAnswers = new ArrayList<T1001VoiceAnswerModel>();
    /**
     * Each flag turns true when its request ends, whether it succeeded or failed; the merge step
     * waits until both are true.
     */
    private boolean orgLoaded = false;
    private boolean userLoaded = false;
    private boolean firstLoad = true;
    /**
     * Next page to request. Value 1 means a full reload that also fetches the question;
     * mergeAnswers adds one after every merge.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size with every user-answer request, and used as the row count at which
     * pull-up is enabled.
     */
    private int pageSize = 20;
    /**
     * Task code passed to consumePoints after a successful answer or reply.
     */
    private final String pointsTaskCode = "APP0000000001003";

    /**
     * eventId identifies the question in every request; an empty eventAttenId means not followed,
     * otherwise it is the id that unfollowEvent sends.
     */
    private String eventId = "", eventAttenId = "";
    /**
     * Copied from the thread model; 0 blocks answering and shows the unapplied icon. It stays -1
     * only until initViews runs.
     */
    private int status = -1;

    private T1001VoiceQuestionResModel questionModel;
    /**
     * Starts from the question's comment_num, then goes up by one for each post or reply and down
     * by one for each delete.
     */
    private int answerCount;
    /**
     * Number of accepted user answers; acceptAnswer refuses requests once it reaches 3.
     */
    private int acceptCount;

    private AnswerActionPopup actionPopup;
    /**
     * Answer the user acted on through the popup; while it is non-null, the send button posts a
     * reply to it instead of a new answer.
     */
    private T1001VoiceAnswerModel selectedAnswer;
    /**
     * Model built locally for the post in flight; it is inserted into answerList only after the
     * server confirms.
     */
    private T1001VoiceAnswerModel newAnswer;
    /**
     * Chosen by updateBestAnswer and returned to the caller on back.
     */
    private T1001VoiceAnswerModel bestAnswer;

    private UserModel currentUser;
    private Dialog progressDialog;

    private LinearLayout contentPanel;
    private LinearLayout noDataPanel;
    private ImageView noDataImage;
    private TextView noDataText;

    private CircleImageView headPhoto;
    private TextView nameText;
    private TextView publishTimeText;
    private TextView titleText;
    private TextView questionText;
    private TextView addressText;
    private TextView answerNumText;
    private TextView focusHolder;
    private LinearLayout inputArea;

    private ImageView statusImage;
    private ImageView locationImage;

    /**
     * True once the user-section marker row or the placeholder is in answerList, so mergeAnswers
     * adds the marker only once.
     */
    boolean haveAddTail = false;
    public static final String EVENT_ID = "event_id";
    public static final String STATUS = "status";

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

        // Null when nobody is signed in; the follow button and the send button then open login
        // instead of acting.
        currentUser = AccountsDbAdapter.getInstance(this).getActiveAccount();

        // Halts the shared image loader's running and queued display tasks before this screen
        // builds its views.
        ImageLoader.getInstance().stop();

        rootLayout = (LinearLayout) localinflater.inflate(ResUtil.getResofR(this).getLayout("t1001_layout_listview"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // llMainContainer and localinflater come from BaseActivity; the inflated layout fills the
        // container.
        llMainContainer.addView(rootLayout);
        rootLayout.setLayoutParams(params);
        screenWidth = DisplayUtil.getScreenWidth(this);

        // initTitle creates titleView after initViews has started loading. bindQuestion, which
        // uses titleView, only runs later from a handler message, after onCreate has returned.
        initViews();
        initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

		// Re-read on each resume so a login completed on another screen is seen without recreating
		// this one.
		currentUser= AccountsDbAdapter.getInstance(this).getActiveAccount();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result triggers this, including the login started by openLogin, since
		// neither code is checked. Both flags are reset and page 1 is reloaded. answerList is not
		// cleared, so mergeAnswers relies on its comment_id check to avoid adding shown answers
		// twice, and on the empty-list check to add the government block only once.
		userLoaded = false;
		orgLoaded = false;
		pageIndex = 1;
		loadData();
	}

	private void initTitle() {
		titleView = new TitleView(getWindow().getDecorView());
		titleView.setTitleText("问答详情");
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right title button toggles following; its drawable is switched again once
		// bindQuestion knows the follow state.
		titleView.getRightButton().setBackgroundResource(R.drawable.drawable_add_favourite);
		titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps so one follow or unfollow request is not sent twice.
				if (ViewUtil.isFastClick()) {
					return;
				}
				if(currentUser == null){
					openLogin();
					return;
				}
				// An empty attention id means the question is not followed yet, so the tap
				// follows; otherwise it unfollows using that id.
				if (TextUtils.isEmpty(eventAttenId)) {
					followEvent();
				} else {
					unfollowEvent();
				}
			}
		});
	}

    private void initViews() {
		// threadModel 是从上个Activity 带过来的
		threadModel=(T1001QuestionThreadModel) Navigator.getJumpObject(getIntent(), T1001QuestionThreadModel.class);
		// getJumpObject must return a model here; the fields are read without a null check.
		eventId=threadModel.getEventId();
		eventAttenId=threadModel.getEventAttenId();
		status=threadModel.getStatus();

        faceLayout = (FaceRelativeLayout) rootLayout.findViewById(ResUtil.getResofR(this).getId("chat_input_layout"));
        listView = (PullToRefreshListView) rootLayout.findViewById(ResUtil.getResofR(this).getId("lvContainer"));

		focusHolder = (TextView)rootLayout.findViewById(ResUtil.getResofR(this).getId("tvDelevertop"));

		// 发表回复的输入区域
		inputArea = (LinearLayout)rootLayout.findViewById(ResUtil.getResofR(this).getId("chat_input_area"));



        listView.setOnItemClickListener(this);



		// 无数据时的提示控件
		noDataPanel = (LinearLayout)rootLayout.findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));
		noDataImage = (ImageView)rootLayout.findViewById(ResUtil.getResofR(this).getId("no_more_data_img"));
		noDataText = (TextView)rootLayout.findViewById(ResUtil.getResofR(this).getId("no_more_data_tv"));

        sendButton = (TextView)rootLayout.findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
        sendButton.setClickable(false);
        inputEdit = (EditText)rootLayout.findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
		inputEdit.setHint("我要回答");

		// Swaps the send button between its enabled and disabled drawables as the input becomes
		// non-empty or empty.
		inputEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				if(inputEdit.getText().length()>0){
					inputEdit.setClickable(true);
					sendButton.setBackgroundResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("btn_login"));
				}else{
					inputEdit.setClickable(false);
					sendButton.setBackgroundResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("btn_login_disable"));
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

		});
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Taking focus closes the emoji panel and toggles the soft keyboard so both
					// are not open at once.
					faceLayout.hideFaceView();
					Context cox = inputEdit.getContext();
					InputMethodManager imm = (InputMethodManager) cox.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
        sendButton.setOnClickListener(this);

        // The question header is added before setAdapter is called further down; older Android
        // versions require headers to be added before the adapter is set.
        View view = localinflater.inflate(ResUtil.getResofR(this).getLayout("t1001_voice_detail_head"), null);
        ((ListView) listView.getRefreshableView()).addHeaderView(view);

        headPhoto = (CircleImageView) view.findViewById(ResUtil.getResofR(this).getId("civHeadPhoto"));
        nameText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvName"));
        publishTimeText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvPublishTime"));
        titleText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvTitle"));
        questionText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvQuestion"));
        locationImage = (ImageView) view.findViewById(ResUtil.getResofR(this).getId("ivLocation"));
        addressText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvAdress"));
        answerNumText = (TextView) view.findViewById(ResUtil.getResofR(this).getId("tvAnswerNum"));
		statusImage=(ImageView)view.findViewById(ResUtil.getResofR(this).getId("ivDealStatus"));
		// 问答状态的显示处理
		if(status==0){
			statusImage.setImageResource(ResUtil.getResofR(this).getDrawable("t1001_ic_status_unapplied"));
			statusImage.setVisibility(View.VISIBLE);
		}

        imageGrid = (GridView)view.findViewById(ResUtil.getResofR(this).getId("gvImg"));
        // Kept non-focusable so the image grid in the header does not take focus from the list.
        imageGrid.setFocusable(false);
        contentPanel = (LinearLayout)rootLayout.findViewById(ResUtil.getResofR(this).getId("content_panel"));

        userLoaded = false;
        orgLoaded = false;

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (((AppContext) getApplicationContext()).getNetworkAvailable()) {

                    // Pull-down restarts at page 1 and clears both flags, so mergeAnswers waits
                    // for both requests again.
                    userLoaded = false;
                    orgLoaded = false;
					pageIndex = 1;
					if (pageAnswers != null) {
                        pageAnswers.clear();
                    }
                    loadData();
                } else {
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "网络未连接，请稍后再试");
                    listView.onRefreshComplete();
                }
            }



            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (((AppContext) getApplicationContext()).getNetworkAvailable()) {
                    // After page N is merged, pageIndex is N+1. With totalPage 3, a pull after
                    // page 3 gives 4 <= 3, which is false, so message 13 ends the refresh without
                    // a request.
                    if (pageIndex <= totalPage) {
                        lastListSize = answerList.size();
                        // Only userLoaded is reset here. orgLoaded stays true from the page-1
                        // load, because loadData skips the question request when pageIndex > 1.
                        userLoaded = false;
                        if (pageAnswers != null) {
                            pageAnswers.clear();
                        }
                        loadData();
                    } else {
                        // pageAnswers still holds the last merged page at this point, so case 13
                        // shows the no-more-replies toast.
                        mHandler.obtainMessage(13).sendToTarget();
                    }
                } else {
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "网络未连接，请稍后再试");
                    listView.onRefreshComplete();
                }
            }
        });

        // Offline at start: the no-network state has no click listeners, and nothing is requested.
        if (!((AppContext) getApplicationContext()).getNetworkAvailable()) {
            contentPanel.setVisibility(View.GONE);
            noDataPanel.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(ResUtil.getResofR(this).getDrawable("no_network_icon"));
            noDataText.setText("网络都没有，还让我怎么相信爱情~");
            noDataPanel.setOnClickListener(null);
            noDataImage.setOnClickListener(null);
            noDataText.setOnClickListener(null);
        } else {
            showLoadingDialog();

            // The content stays invisible until mergeAnswers shows it once both requests have
            // finished.
            contentPanel.setVisibility(View.INVISIBLE);
            noDataPanel.setVisibility(View.GONE);
            loadData();
        }

        // Created after the requests have started but before any merge, because their results
        // arrive as mHandler messages, which are handled only after onCreate returns.
        // questionModel is still null here.
        if (adapter == null) {
            adapter = new AnswerListAdapter(this, answerList, questionModel);
            listView.setAdapter(adapter);
        }

		faceLayout.setVisibility(View.GONE);

    }

    private void loadData() {
        // Without an event id, nothing is requested and neither flag changes.
        if (TextUtils.isEmpty(eventId)) {
            DialogUtil.toast(this, "数据异常！");
            return;
        }
        // Page 1 fetches the question and the first user page; later pages fetch user answers
        // only.
        if (pageIndex == 1) {
            loadOrgAnswers();
            loadUserAnswers();
        } else {
            loadUserAnswers();
        }
    }


    private void loadOrgAnswers() {
        // Cleared before the request because bindQuestion appends the government answers to this
        // list rather than replacing it.
        orgAnswers.clear();
        QuestionProxy.getInstance(this).getVoiceOrgAnswer(eventId, new QuestionProxy.GetVoiceOrgAnswerCallback() {

            @Override
            public void onSuccess(String result) {
                // The raw JSON string travels in msg.obj; case 1 parses it on the main thread.
                mHandler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                mHandler.obtainMessage(2, errorCode).sendToTarget();
            }

            @Override
            public void onFailed(String errorResult) {
                mHandler.obtainMessage(2, errorResult).sendToTarget();
            }

        });

    }

    private void loadUserAnswers() {

        // Emptied before every request, so an empty server page reaches case 13 with no page data.
        pageAnswers.clear();

        QuestionProxy.getInstance(this).getVoiceUserAnswer(eventId, String.valueOf(pageIndex), String.valueOf(pageSize), new QuestionProxy.GetVoiceUserAnswerCallback() {

            @Override
            public void onSuccess(VoiceUserAnswerResModel answerResList) {
                List<VoiceAnswerModel> resultList = answerResList.getResultList();
                // A null or empty result list means there is nothing more to show, and it is sent
                // as message 13. Only a non-empty page updates totalPage before posting message 3.
                if(resultList==null){
                    mHandler.obtainMessage(13, answerResList).sendToTarget();
                }else if(resultList.size()==0){
                    mHandler.obtainMessage(13, answerResList).sendToTarget();
                }else {
                    totalPage = answerResList.getTotalPage();
                    mHandler.obtainMessage(3, answerResList).sendToTarget();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                mHandler.obtainMessage(4, errorCode).sendToTarget();
            }

            @Override
            public void onFailed(String errorResult) {
                mHandler.obtainMessage(4, errorResult).sendToTarget();
            }

        });

    }
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1; onActivityResult reloads the data when login returns.
        startActivityForResult(intent, 1);
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main looper. Every case below runs on the UI thread, whichever thread the proxy callbacks
     * used.
     */
    public Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // Message codes: 1 and 2 are question load success and failure, 3 and 4 user page
            // success and failure, 13 no more user answers, 5 and 6 new-answer post, 9 and 10
            // reply, 7, 8 and 14 accept, 11 and 12 delete.
            switch (msg.what) {
                case 1:
                    T1001VoiceQuestionResModel res = new Gson().fromJson(msg.obj.toString(), T1001VoiceQuestionResModel.class);
                    // Refreshes the follow state from the server before bindQuestion sets the
                    // follow button's drawable.
                    eventAttenId = res.getEventAttenId();
                    bindQuestion(res);
                    orgLoaded = true;
                    break;
                case 2:
                    // The failed request still counts as finished. On page 1 a retry panel is
                    // shown and the method returns early, which skips the merge check at the end.
                    orgLoaded = true;
                    if (pageIndex == 1) {
                        dismissLoadingDialog();
                        noDataPanel.setVisibility(View.VISIBLE);
                        noDataImage.setImageResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("news_no_more_data_ic"));
                        noDataText.setText("点击屏幕，重新加载");
                        noDataImage.setOnClickListener(T1001VoiceDetailActivity.this);
                        noDataText.setOnClickListener(T1001VoiceDetailActivity.this);
                        return;
                    }
                    break;
                case 3:
                    // msg.obj is the proxy's VoiceUserAnswerResModel. A Gson round trip converts
                    // it into T1001VoiceUserAnswerResModel, whose entries are the
                    // T1001VoiceAnswerModel type that mergeAnswers works on.
                    T1001VoiceUserAnswerResModel userAnswerRes = new Gson().fromJson(new Gson().toJson(msg.obj), T1001VoiceUserAnswerResModel.class);
                    handleUserAnswers(userAnswerRes);
                    userLoaded = true;
                    break;
                case 4:
                    // Same handling as case 2, for the user-answer request.
                    userLoaded = true;
                    if (pageIndex == 1) {
                        dismissLoadingDialog();
                        noDataPanel.setVisibility(View.VISIBLE);
                        noDataImage.setImageResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("news_no_more_data_ic"));
                        noDataText.setText("点击屏幕，重新加载");
                        noDataImage.setOnClickListener(T1001VoiceDetailActivity.this);
                        noDataText.setOnClickListener(T1001VoiceDetailActivity.this);
                        return;
                    }
                    break;
                case 5:
                    dismissProgress();
                    faceLayout.hideFaceView();
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "发表回复失败");
                    break;
                case 6:

                    inputEdit.setText("");
                    dismissProgress();
                    faceLayout.hideFaceView();
                    String comment_id = (String) msg.obj;
                    if (newAnswer != null) {
                        // When the question had no answers, the last row is the type-5
                        // placeholder. For example, [marker(0), placeholder(5)] becomes
                        // [marker(0), newAnswer(2)].
                        if (answerList.get(answerList.size() - 1).getAnswerType() == 5) {
                            answerList.remove(answerList.size() - 1);
                        }
                        // The server's result is the new comment id; the comment_id check in
                        // mergeAnswers, deletion and replies all depend on it.
                        newAnswer.setComment_id(comment_id);
                        insertAnswer(newAnswer);
                    }
                    // Points are consumed after the list is updated. These callbacks do not go
                    // through mHandler, so they use runOnUiThread; a success toast appears either
                    // way, with the points when they are returned.
                    PointProxy2.getInstance(T1001VoiceDetailActivity.this).consumePoints(pointsTaskCode, new PointProxy2.PointsCallback() {
                        @Override
                        public void onSuccess(final String points) {
                            Log.d("Point", "VoiceDetailActivity-points = " + points);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.imgtoast(T1001VoiceDetailActivity.this, "回答问题成功", points);
                                }
                            });
                        }

                        @Override
                        public void onError(final String rtnCode, final String rtnMsg) {
                            Log.d("Point", "VoiceDetailActivity-rtnCode = " + rtnCode +
                                    " rtnMsg = " + rtnMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(T1001VoiceDetailActivity.this, "回答问题成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    answerCount++;
                    // Cleared first because updateBestAnswer only replaces a non-null best answer
                    // with a newer one.
                    bestAnswer = null;
                    updateBestAnswer();
                    answerNumText.setText(String.valueOf(answerCount));
                    // 问题已审核且有了第一条回复时，显示已回复状态
                    if(answerCount==1&&status!=0){
                        statusImage.setImageResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("t1001_ic_status_answered"));
                        statusImage.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        Log.d("voiceDetalLog","notifyDataSetChanged");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 7: // 采纳成功
                    if (selectedAnswer != null) {
                        // A fresh top time places the accepted answer first among accepted
                        // answers, because insertAnswer puts a larger top time earlier.
                        String top_time = DateUtil.getCurrentDateStr();
                        selectedAnswer.setTop_time(top_time);
                    }
                    // acceptComment moves the answer and its replies into the accepted group
                    // before acceptCount is increased.
                    acceptComment(selectedAnswer);
                    acceptCount++;
                    if (orgAnswers.size() == 0) { // 是没有政府回答，才要进行更新，否则，不动
                        bestAnswer = null;
                        updateBestAnswer();
                    }
                    if (adapter != null) {
                        Log.d("voiceDetalLog","notifyDataSetChanged");
                        adapter.notifyDataSetChanged();
                    }
                    actionPopup.dismiss();
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "成功采纳");
                    break;
                case 8: // 采纳失败
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "采纳失败");
                    actionPopup.dismiss();
                    break;
                case 9: // 回复失败
                    dismissProgress();
                    faceLayout.hideFaceView();
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "回复失败");
                    break;
                case 10: // 回复成功
                    if (newAnswer != null) {
                        // newAnswer is a reply (type 3), so insertAnswer places it under the user
                        // answer whose comment id matches its parent_id.
                        insertAnswer(newAnswer); // 更新 list
                    }
                    if (adapter != null) {
                        Log.d("voiceDetalLog","notifyDataSetChanged");
                        adapter.notifyDataSetChanged();
                    }
                    answerCount++; 
                    answerNumText.setText(String.valueOf(answerCount));
                    dismissProgress();
                    faceLayout.hideFaceView();
                    PointProxy2.getInstance(T1001VoiceDetailActivity.this).consumePoints(pointsTaskCode, new PointProxy2.PointsCallback() {
                        @Override
                        public void onSuccess(final String points) {
                            Log.d("Point", "VoiceDetailActivity-points = " + points);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.imgtoast(T1001VoiceDetailActivity.this, "回复成功", points);
                                }
                            });
                        }

                        @Override
                        public void onError(final String rtnCode, final String rtnMsg) {
                            Log.d("Point", "VoiceDetailActivity-rtnCode = " + rtnCode +
                                    " rtnMsg = " + rtnMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(T1001VoiceDetailActivity.this, "回复成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    // Clearing the selection returns the send button to posting new answers, and
                    // the hint is reset to match.
                    selectedAnswer = null;
                    inputEdit.setText("");
                    inputEdit.setHint("我要回答");
                    UIUtil.hideSoftInput(T1001VoiceDetailActivity.this, inputEdit);
                    break;
                case 11:
                    dismissProgress();
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "删除回复失败");
                    break;
                case 12:
                    // Removes the answer together with its listed replies, but answerCount only
                    // goes down by one.
                    removeSelectedAnswer();
                    answerCount--;
                    answerNumText.setText(String.valueOf(answerCount));
                    // With no answers left, the placeholder is appended; haveAddTail is set so a
                    // later merge removes it rather than adding another marker.
                    if (answerCount == 0) {

                        T1001VoiceAnswerModel noanser = new T1001VoiceAnswerModel();
                        noanser.answerType = 5;
                        answerList.add(noanser);
                        haveAddTail = true;
                        bestAnswer = null;

                    } else {
                        // 更新最佳答案
                        bestAnswer = null;
                        updateBestAnswer();
                    }

                    if (adapter != null) {
                        Log.d("voiceDetalLog","notifyDataSetChanged");
                        adapter.notifyDataSetChanged();
                    }
                    if(answerCount==0){
                        // At zero answers the status icon goes back to unapplied, or is hidden for
                        // a reviewed question.
                        if(status==0){
                            statusImage.setImageResource(ResUtil.getResofR(T1001VoiceDetailActivity.this).getDrawable("t1001_ic_status_unapplied"));
                            statusImage.setVisibility(View.VISIBLE);
                        }else {
                            statusImage.setVisibility(View.GONE);
                        }
                    }
                    dismissProgress();
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "删除回复成功");
                    break;
                case 13:
                    // Shown only when the last page is still held, which happens when pull-up
                    // found no more pages; an empty server page arrives here with pageAnswers
                    // already cleared.
                    if (pageAnswers.size() != 0) {
                        DialogUtil.toast(T1001VoiceDetailActivity.this, "无更多回复");
                    }
                    listView.onRefreshComplete();
                    // Marks the user side finished so the merge below can run. For example, a
                    // first load with no user answers still merges and adds the placeholder.
                    userLoaded = true;
                    break;
                case 14:
                    DialogUtil.toast(T1001VoiceDetailActivity.this, "最多可采纳三条");
                    actionPopup.dismiss();
                    break;

                default:
                    break;

            }
            // On page 1, whichever response arrives first only sets its flag. If message 1 comes
            // first, orgLoaded is true and userLoaded false, so nothing happens; message 3 then
            // finds both true and merges.
            if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4 || msg.what == 13) {
                if (orgLoaded && userLoaded) {
                    mergeAnswers();
                    listView.onRefreshComplete();
                }
            }

        }

    };

    private void mergeAnswers() {
        // The government block, a type-0 marker followed by the government answers, is added only
        // while answerList is empty, so reloads leave it as it is.
        if (orgAnswers != null && orgAnswers.size() > 0 && answerList.size() == 0) {
            T1001VoiceAnswerModel org = new T1001VoiceAnswerModel();
            org.setAnswerType(0);
            answerList.add(org);
            answerList.addAll(orgAnswers);
        }

        if (pageAnswers != null && pageAnswers.size() > 0) {

            for (T1001VoiceAnswerModel user : pageAnswers) {
                // handleUserAnswers resets acceptCount on page 1, so accepted answers are
                // recounted here only for page 1.
                if (pageIndex == 1 && user.getIs_accept() == 1) {
                    acceptCount++;
                }
                boolean isNew = true;
                // Linear, case-insensitive comment_id scan; answers already shown are skipped,
                // which is what keeps reloads and repeated merges from duplicating rows.
                for (T1001VoiceAnswerModel temp : answerList) {
                    if (user.getComment_id().equalsIgnoreCase(temp.getComment_id())) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {

                    // The first new user answer adds the user-section marker; later, a trailing
                    // placeholder is removed before inserting.
                    if (!haveAddTail) {
                        T1001VoiceAnswerModel usr = new T1001VoiceAnswerModel();
                        usr.setAnswerType(0);
                        answerList.add(usr);
                        haveAddTail = true;
                    } else if (answerList.get(answerList.size() - 1).getAnswerType() == 5) {
                        answerList.remove(answerList.size() - 1);
                    }
                    // The type is set before insertAnswer because insertAnswer chooses its
                    // ordering rule by type. Replies are tagged 3 and placed after their parent
                    // through parent_id.
                    user.answerType = 2;
                    insertAnswer(user);
                    if (user.getComment() != null && user.getComment().size() > 0) {
                        for (T1001VoiceAnswerModel temp : user.getComment()) {
                            temp.answerType = 3;
                            insertAnswer(temp);

                        }
                    }
                }

            }
        }


        if (userLoaded && orgLoaded) {
            dismissLoadingDialog();

            contentPanel.setVisibility(View.VISIBLE);
            // Neither source had answers in this pass: a marker and a placeholder row are added,
            // but only once thanks to haveAddTail.
            if (orgAnswers != null && orgAnswers.size() == 0 && pageAnswers != null && pageAnswers.size() == 0) {
                // 无回复

                if(!haveAddTail){
                    T1001VoiceAnswerModel usr = new T1001VoiceAnswerModel();
                    usr.setAnswerType(0);
                    answerList.add(usr);
                    haveAddTail = true;
                    // 添加一个空答案结点
                    T1001VoiceAnswerModel empty = new T1001VoiceAnswerModel();
                    empty.answerType = 5;
                    answerList.add(empty);
                }

            }
            if (adapter != null) {
                Log.d("voiceDetalLog","notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
        }


        // The best answer is recomputed only on page-1 merges; later pages leave it unchanged.
        if (pageIndex == 1) {
            bestAnswer = null;
            updateBestAnswer();
        }
        // Increased on every merge, including the repeat merge after message 13, so the next
        // pull-up asks for the following page.
        pageIndex += 1;
        // The count includes marker and reply rows. For example, 1 marker plus 19 answers makes 20
        // rows, which enables pull-up.
        if (answerList != null && answerList.size() >= pageSize) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }
 // 更新最佳答案，优先级：政府回答》采纳的回答中用户身份的最新回答》最新的回答

    private void updateBestAnswer() {
        // The tier depends only on orgAnswers and acceptCount, so it is the same for the whole
        // loop. Within a tier the newest create_time wins, and on equal times the earlier row is
        // kept.
        for (T1001VoiceAnswerModel answer : answerList) {
            if (orgAnswers.size() > 0) {

                if (answer.getAnswerType() == 1) {
                    if (bestAnswer == null) {
                        bestAnswer = answer;
                    } else {
                        if (DateUtil.getMillisTime(answer.getCreate_time()) > DateUtil.getMillisTime(bestAnswer.getCreate_time())) {
                            bestAnswer = answer;
                        }
                    }
                }

            } else if (acceptCount > 0) {
                // 只更新 采纳了的bestanswer
                if (answer.getAnswerType() == 2 && answer.getIs_accept() == 1) {
                    if (bestAnswer == null) {
                        bestAnswer = answer;
                    } else {
                        if (DateUtil.getMillisTime(answer.getCreate_time()) > DateUtil.getMillisTime(bestAnswer.getCreate_time())) {
                            bestAnswer = answer;
                        }
                    }
                }

            } else {

                // This last tier considers only non-accepted user answers; replies and markers are
                // never candidates.
                if (answer.getAnswerType() == 2 && answer.getIs_accept() == 0) {
                    if (bestAnswer == null) {
                        bestAnswer = answer;
                    } else {
                        if (DateUtil.getMillisTime(answer.getCreate_time()) > DateUtil.getMillisTime(bestAnswer.getCreate_time())) {
                            bestAnswer = answer;
                        }
                    }
                }

            }
        }

    }


	@Override
    public void onClick(View v) {
        // Send button: requires login, refuses unreviewed questions, then posts a reply or a new
        // answer depending on selectedAnswer.
        if (v.getId() == ResUtil.getResofR(this).getId("chat_btn_send")) {
            if(currentUser==null){
                openLogin();
			} else {
				if (status == 0) {
					DialogUtil.toast(this, "问题还未被审核，不能回复哦");
					UIUtil.hideSoftInput(this, inputEdit);
					return;
				}
				String str = inputEdit.getText().toString();
				// Emoji are filtered out. Emoji-only input shows the empty-content toast, while
				// blank input returns without a message.
				String rslt=CommonUtil.filterEmoji(inputEdit.getText().toString());
				if(str.length()>0&&rslt.length()==0){
					Toast.makeText(this,"输入内容不能为空",Toast.LENGTH_SHORT).show();
					return;
				}

				if(TextUtils.isEmpty(rslt)){
					return;
				}
				String currentDate = DateUtil.getCurrentDateStr();
				answerContent = rslt;
				if (selectedAnswer != null) {

					// The 5000-character limit applies to the filtered text.
					if(rslt.length()>5000){
						DialogUtil.toast(this, "您最多可输入5000字。");
						return;
					}

                    // The reply path shows its progress dialog here; the new-answer path shows it
                    // in submitAnswer.
                    showProgress("提交中");
                    newAnswer = new T1001VoiceAnswerModel();
                    newAnswer.setAnswer_content(rslt);
                    newAnswer.setAnswerType(3);
                    newAnswer.setComment(null);
                    // For a reply, comment_user fields name the author (the current user) and user
                    // fields name the person replied to. A type-2 target gives its own id as
                    // parent; a type-3 target shares its parent, so every reply sits under the
                    // same user answer.
                    newAnswer.setComment_user_id(currentUser.getmUserid());
                    newAnswer.setComment_username(currentUser.getmNickname());
					newAnswer.setCreate_time(currentDate);
                    newAnswer.setIs_accept(0);
					if (selectedAnswer.getAnswerType() == 2) {
						newAnswer.setUser_id(selectedAnswer.getUser_id());
						newAnswer.setUser_name(selectedAnswer.getUser_name());
						newAnswer.setParent_id(selectedAnswer.getComment_id());
					} else {
						newAnswer.setUser_id(selectedAnswer.getComment_user_id());
						newAnswer.setUser_name(selectedAnswer.getComment_username());
						newAnswer.setParent_id(selectedAnswer.getParent_id());
					}
					replyToAnswer(rslt,selectedAnswer);
				} else {

					if(rslt.length()>5000){
						DialogUtil.toast(this, "您最多可输入5000字。");
						return;
					}

					newAnswer = new T1001VoiceAnswerModel();
					newAnswer.setAnswer_content(rslt);
					newAnswer.setAnswerType(2);
					newAnswer.setComment(null);
					newAnswer.setCreate_time(currentDate);
					newAnswer.setIs_accept(0);
					newAnswer.setUser_id(currentUser.getmUserid());
					newAnswer.setUser_name(currentUser.getmNickname());
					// New answers go through the ticket check, which calls submitAnswer only after
					// the ticket is refreshed.
					checkAccessTicket();
				}
			}
		} else if (v.getId() == ResUtil.getResofR(this).getId("btn_topleft")) {
			Intent data = new Intent();
			// questionModel is set only by bindQuestion, so -1 tells the caller the question never
			// loaded and the count is unknown.
			data.putExtra("usercount", questionModel != null ? answerCount : -1);
			data.putExtra("acceptcount", acceptCount);
			if (orgAnswers.size() > 0) {
				data.putExtra("haveorg", true);
			}
			data.putExtra("eventid", eventId);
            if (bestAnswer != null) {
                data.putExtra("repliername",bestAnswer.getUser_name());
                data.putExtra("answercontent",bestAnswer.getAnswer_content());
            }

			setResult(RESULT_OK, data);
			finish();
		} else if (v.getId() == ResUtil.getResofR(this).getId("tvAccept")) {// 采纳
			// The accept request uses the popup's answer key and the selected model's comment id.
			acceptAnswer(actionPopup.getAnswerKey(),actionPopup.getAnswerModel().getComment_id());
		} else if (v.getId() == ResUtil.getResofR(this).getId("tvAnswer")) {// 回复
			actionPopup.dismiss();

			// The hint names the person replied to: the reply author for a type-3 entry, the
			// answer author otherwise. It needs selectedAnswer to be non-null.
			String hint=selectedAnswer.getAnswerType()== 3?"回复 "+selectedAnswer.getComment_username()+" :":"回复 "+selectedAnswer.getUser_name()+" :";
			inputEdit.setHint(hint);
			inputEdit.requestFocus();
		} else if (v.getId() == ResUtil.getResofR(this).getId("tvReport")) {// 举报，不做处理
		} else if (v.getId() == ResUtil.getResofR(this).getId("tvCancel")) {// 取消

			// Clearing the selection makes the next send a new answer.
			selectedAnswer = null;
			actionPopup.dismiss();
		} else if (v.getId() == ResUtil.getResofR(this).getId("tvDelete")) { // 删除

            if (selectedAnswer != null) {
                actionPopup.dismiss();
                // The confirm dialog is kept in progressDialog so confirming can dismiss it before
                // showProgress replaces it.
                progressDialog = DialogUtil.confirm(this, "提示", "删除的评论将在评论列表中消失，确认删除么？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Deletion type "1" marks a reply and "0" a user answer.
                        final String type = selectedAnswer.getAnswerType()==3?"1":"0";

                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        showProgress("删除中");
                        QuestionProxy.getInstance(T1001VoiceDetailActivity.this).deleteAnswer(selectedAnswer.getComment_id(),type, new QuestionProxy.SendAnswerCallback() {

                            @Override
                            public void onSuccess(String result) {
                                mHandler.obtainMessage(12).sendToTarget();
                            }

                            @Override
                            public void onFailed(String msg) {
                                mHandler.obtainMessage(11).sendToTarget();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                mHandler.obtainMessage(11).sendToTarget();
                            }

                        });

                    }
                });
            }

        }else if(v.getId()==ResUtil.getResofR(this).getId("no_more_data_img")||v.getId()==ResUtil.getResofR(this).getId("no_more_data_tv")){
            // Retry tap on the error panel: offline shows the no-network state again; online
            // disables pulling and reloads page 1 from both sources, and mergeAnswers re-enables
            // pulling once enough rows are shown.
            if (!((AppContext) getApplicationContext()).getNetworkAvailable()) {
                noDataPanel.setVisibility(View.VISIBLE);
                noDataImage.setImageResource(ResUtil.getResofR(this).getDrawable("no_network_icon"));
                noDataText.setText("网络都没有，还让我怎么相信爱情~");
                noDataPanel.setOnClickListener(null);
                noDataImage.setOnClickListener(null);
                noDataText.setOnClickListener(null);
            } else {

                showLoadingDialog();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                noDataPanel.setVisibility(View.GONE);
                pageIndex = 1;
                if (pageIndex == 1) {
                    userLoaded = false;
                    orgLoaded = false;
                    loadOrgAnswers();
                    loadUserAnswers();
                }
            }
        }



    }
		@Override
		public void onBackPressed() {

			// Same result as the top-left button: counts, event id, the haveorg flag only when
			// government answers exist, and the best answer's author and text when one is chosen.
			Intent data = new Intent();
			data.putExtra("usercount", questionModel != null ? answerCount : -1);
			data.putExtra("acceptcount", acceptCount);
			if (orgAnswers.size() > 0) {
				data.putExtra("haveorg", true);
			}
			data.putExtra("eventid", eventId);
			if (bestAnswer != null) {
				data.putExtra("repliername",bestAnswer.getUser_name());
				data.putExtra("answercontent",bestAnswer.getAnswer_content());
			}

			setResult(RESULT_OK, data);
			finish();
		}


    /**
     * With no stored ticket nothing is sent and the reply-failed toast shows. Only the error result
     * "900902" marks the account inactive, drops the stored ticket and opens login; other error
     * results are silent, and a failed request shows the reply-failed toast.
     */
    private void checkAccessTicket() {
        String accessTicket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);
        if (!accessTicket.isEmpty()) {
            AccessTicketProxy.getInstance(this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {

                @Override
                public void onFailed(int error) {
                    mHandler.obtainMessage(5).sendToTarget();
                }

                @Override
                public void onSuccess(String result) {
                    // A refreshed ticket hands over to submitAnswer, which shows the progress
                    // dialog and sends the answer.
                    submitAnswer();
                }

                @Override
                public void onFailed(String err_result) {
                    if (err_result.equalsIgnoreCase("900902")) {
                        UserModel userModel = AccountsDbAdapter.getInstance(T1001VoiceDetailActivity.this).getActiveAccount();
                        if (userModel != null) {
                            mAccount = userModel.getmUserid();
                            AccountsDbAdapter.getInstance(T1001VoiceDetailActivity.this).setUserActiveStatus(mAccount, false);
                        }
                        SpUtils.remove(getApplicationContext(), CachConstants.CURRENT_ACCESS_TICKET);
                        openLogin();
                    }
                }

            });

        } else {
            mHandler.obtainMessage(5).sendToTarget();
        }
    }

    private void submitAnswer() {

        showProgress("提交中");

        // When initaccessTicket returns false, nothing is posted: the dialog just shown is closed
        // and login opens.
        if (AccessTicketProxy.getInstance(this).initaccessTicket()) {
            // The ticket is read from preferences only after initaccessTicket has returned true.
            String accessTicket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);

            QuestionProxy.getInstance(this).AnswerQuestion(eventId, answerContent,accessTicket, new QuestionProxy.SendAnswerCallback() {

                @Override
                public void onSuccess(String result) {
                    // 更新 列表
                    mHandler.obtainMessage(6, result).sendToTarget();

                }

                @Override
                public void onFailed(String msg) {
                    mHandler.obtainMessage(5,msg).sendToTarget();
                }

                @Override
                public void onFailed(int errorCode) {
                    mHandler.obtainMessage(5).sendToTarget();
                }

            });

        } else {
            dismissProgress();
            openLogin();
            return;

        }
    }

    private void acceptAnswer(String attenId,String answer_id) {
        // Checked before any request: with acceptCount already at 3, message 14 is posted and no
        // request is sent. The count only rises when case 7 confirms success.
        if (acceptCount < 3) {
            QuestionProxy.getInstance(this).acceptVoiceUserAnswer(attenId, answer_id, new QuestionProxy.AcceptAnswerCallback() {

                @Override
                public void onSuccess(String result) {
                    // 更新 列表
                    mHandler.obtainMessage(7).sendToTarget();
                }

                @Override
                public void onFailed(String msg) {
                    mHandler.obtainMessage(8).sendToTarget();
                }

                @Override
                public void onFailed(int errorCode) {
                    mHandler.obtainMessage(8).sendToTarget();
                }

            });


        } else {
            mHandler.obtainMessage(14).sendToTarget();
        }

    }


    private void replyToAnswer(String content,T1001VoiceAnswerModel temp) {
        // onClick has already sent signed-out users to login, so this guard returns silently.
        if (currentUser == null) {
            return;
        }
        String id = "",name = "";
		// Picks the person replied to; a target that is neither type 2 nor type 3 leaves the id
		// and name empty.
		if(temp.getAnswerType() == 2) {
			id=temp.getUser_id();
			name=temp.getUser_name();
		} else if (temp.getAnswerType() == 3) {
			id = temp.getComment_user_id();
			name=temp.getComment_username();
        }

        // The parent id comes from newAnswer, which onClick set so the reply sits under its user
        // answer.
        QuestionProxy.getInstance(this).replyAnswer(eventId, content, currentUser.getmUserid(), currentUser.getmNickname(), id, name, newAnswer.getParent_id(), new QuestionProxy.SendAnswerCallback() {

            @Override
            public void onSuccess(String result) {

                if (newAnswer != null) {
                    newAnswer.setComment_id(result);
                }
                // The reply is also recorded in the selected entry's comment list, so a later
                // accept or delete of that entry moves or removes it too.
                if (selectedAnswer.getComment() == null) {
                    List<T1001VoiceAnswerModel> cm = new ArrayList<T1001VoiceAnswerModel>();
                    cm.add(newAnswer);
                    selectedAnswer.setComment(cm);
                } else {
                    selectedAnswer.getComment().add(newAnswer);
                }
                mHandler.obtainMessage(10).sendToTarget();

            }

            @Override
            public void onFailed(String msg) {
                mHandler.obtainMessage(9).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                mHandler.obtainMessage(9).sendToTarget();
            }

        });
    }

    /**
     * Moves an accepted answer and its replies into the accepted group. The answer must be in
     * answerList, since the index is found by comment_id and then removed.
     */
    private void acceptComment(T1001VoiceAnswerModel model) {

        if (model != null) {
            int position = 0;
            for (T1001VoiceAnswerModel temp : answerList) {
                if (model.getComment_id().equals(temp.getComment_id())) {
                    break;
                } else {
                    position++;
                }

            }

            // Removing the answer and reinserting it with is_accept 1 moves it. For [marker, B(0),
            // A(0), A-reply], accepting A gives [marker, A, B, A-reply] after this step.
            answerList.remove(position);
            model.setIs_accept(1);
            insertAnswer(model);

            if (model.getComment() != null) {
                // Each reply is removed and reinserted so it follows its parent's new place. In
                // the example, A-reply then goes after A (B has a different parent_id), giving
                // [marker, A, A-reply, B].
                for (T1001VoiceAnswerModel rs : model.getComment()) {
                    int p = 0;
                    for (T1001VoiceAnswerModel rr : answerList) {
                        if (rs.equals(rr)) {
                            break;
                        } else {
                            p++;
                        }
                    }
                    answerList.remove(p);
                    insertAnswer(rs);
                }
            }
        }

    }

    private void insertAnswer(T1001VoiceAnswerModel model) {
        long time = DateUtil.getMillisTime(model.getCreate_time());
        // A missing top time counts as 0, so an accepted answer that was never topped sorts after
        // any topped one.
        long toptime = (model.getTop_time()==null || model.getTop_time().isEmpty()) ?0:DateUtil.getMillisTime(model.getTop_time());



        int position = 0;
        if (2 == model.getAnswerType()) {

            // Rows that are not user answers, including other answers' replies, only move the
            // position forward. Accepted answers come first, ordered by larger top time, and the
            // rest go newest first. For [marker, A(accepted), A-reply, B(10:00)], a new 11:00
            // answer stops at B and goes in at index 3.
            for (T1001VoiceAnswerModel temp : answerList) {
                if (temp.getAnswerType() == 2) {

                    if (model.getIs_accept() < temp.getIs_accept()) {
                        position++;
                    } else if (model.getIs_accept() == temp.getIs_accept() && model.getIs_accept() == 1) {
                        // 都是已采纳，判断置顶时间
                        long temptoptime = (temp.getTop_time() == null || temp.getTop_time().isEmpty()) ? 0 : DateUtil.getMillisTime(temp.getTop_time());
                        if (toptime < temptoptime) {
                            position++;
                        } else {
                            break;
                        }
                    } else if (model.getIs_accept() <= temp.getIs_accept() && time < DateUtil.getMillisTime(temp.getCreate_time())) {
                        position++;
                    } else {
                        break;
                    }
                } else {
                    position++;
                }
            }
        } else if (3 == model.getAnswerType()) {
            T1001VoiceAnswerModel userAnswer = null;
            // The scan counts rows up to and including the user answer whose comment_id is the
            // reply's parent_id. It then passes siblings created no later than the reply, so
            // replies stay oldest first; without a parent match the reply is appended at the end.
            for (T1001VoiceAnswerModel temp : answerList) {
                if (userAnswer == null) {
                    if (temp.getAnswerType() == 2 && temp.getComment_id().equals(model.getParent_id())) {
                        userAnswer = temp;
                    }
                    position++;
                    continue;
                }
                if (temp.getParent_id() != null && temp.getParent_id().equals(model.getParent_id()) && time >= DateUtil.getMillisTime(temp.getCreate_time())) {
                    position++;
                } else {
                    break;
                }
            }
        }

        // Types other than 2 and 3 keep position 0 and go to the head of the list.
        answerList.add(position, model);


    }

    private void removeSelectedAnswer() {

        if (selectedAnswer != null ) {

        	// A reply is removed by itself; a user answer is removed together with every reply in
        	// its comment list, each found by comment_id.
        	if(selectedAnswer.getAnswerType()==3){
        		int p = 0;
                for (T1001VoiceAnswerModel rr : answerList) {
                    if (selectedAnswer.getComment_id().equals(rr.getComment_id())) {
                        break;
                    } else {
                        p++;
                    }

                }

                answerList.remove(p);
        		
        	}else{
        		int position = 0;
                for (T1001VoiceAnswerModel temp : answerList) {
                    if (selectedAnswer.getComment_id().equals(temp.getComment_id())) {
                        break;
                    } else {
                        position++;
                    }

                }

                answerList.remove(position);


                if (selectedAnswer.getComment() != null) {

                    for (T1001VoiceAnswerModel rs : selectedAnswer.getComment()) {
                        int p = 0;
                        for (T1001VoiceAnswerModel rr : answerList) {
                            if (rs.getComment_id().equals(rr.getComment_id())) {
                                break;
                            } else {
                                p++;
                            }

                        }

                        answerList.remove(p);
                    }
                }
        	}

        }

        // Cleared in every case, so the next send posts a new answer.
        selectedAnswer = null;

    }

    private void bindQuestion(T1001VoiceQuestionResModel item) {
        if (item == null) {
            return;
        }
        // Once this is set, the usercount result holds the real count instead of -1.
        questionModel = item;

        UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();

        if (user != null && item != null && !TextUtils.isEmpty(item.getUser_id())) {
            if (item.getUser_id().equals(user.getmUserid())) {

            }
        }
        nameText.setText(item.getName());
        if (TextUtils.isEmpty(item.getAddress())) {
            locationImage.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setText(item.getAddress());
        }
        // Seeds answerCount from the server; later posts and deletes adjust it locally.
        answerCount = item.getComment_num();
        answerNumText.setText(answerCount + "");

        // The follow button is shown only once the question has loaded, with its drawable taken
        // from the attention id.
        titleView.getRightButton().setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getEventAttenId())) {
            titleView.getRightButton().setBackgroundResource(R.drawable.drawable_add_favourite);
        } else {
            titleView.getRightButton().setBackgroundResource(R.drawable.drawable_my_favourite);
        }

		// Icon priority: resolved node name, then answered (answers exist and the question is
		// reviewed), then unapplied for status 0, otherwise hidden.
		if ("已解决".equals(item.getNode_name())) {
			statusImage.setImageResource(ResUtil.getResofR(this).getDrawable("t1001_ic_status_resolved"));
			statusImage.setVisibility(View.VISIBLE);
		} else if (answerCount > 0&&status!=0) {
            statusImage.setImageResource(ResUtil.getResofR(this).getDrawable("t1001_ic_status_answered"));
            statusImage.setVisibility(View.VISIBLE);
        }else if(status==0){
            	statusImage.setImageResource(ResUtil.getResofR(this).getDrawable("t1001_ic_status_unapplied"));
			    statusImage.setVisibility(View.VISIBLE);
		}else{
            statusImage.setVisibility(View.GONE);
        }
		// Runs after the choice above: for status values 0 to 10 it replaces that image and makes
		// it visible; for other values the earlier choice stays.
		setWenDaZhuangTaiPic(getApplicationContext(), statusImage, status);

        // Converts a full timestamp to a date only, e.g. yyyy-MM-dd HH:mm:ss to yyyy-MM-dd.
        publishTimeText.setText(DateUtil2.convertDateFormat(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        questionText.setText(item.getContent());
        titleText.setText(item.getTitle());

        String imgurl = item.getImage_url();
        if (!TextUtils.isEmpty(imgurl)) {
            imageGrid.setVisibility(View.VISIBLE);
            // The image URLs are one comma-separated string.
            String[] images = imgurl.split(",");
            ImageGalleryAdapter imgAdapter = new ImageGalleryAdapter(this, images);
            // Three columns share the screen width minus 45dp. On a 1080px screen at density 3:
            // (1080 - 135) / 3 = 315px per image.
            imgAdapter.setImageWidth((screenWidth - UIUtil.dip2px(this, 45f)) / 3); // 图片宽度
            imageGrid.setAdapter(imgAdapter);
        } else {
            imageGrid.setVisibility(View.GONE);
        }

        // The default head image covers loading, empty and failed cases; RGB_565 uses 2 bytes per
        // pixel instead of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(this).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(this).getDrawable("icon_default_head"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if(item.getUser_id() != null && !item.getUser_id().isEmpty()) {
			// The avatar URL is the server avatar base plus the user id, ".jpg" and a time suffix
			// from MyHomePageFragment.
			ImageLoader.getInstance().displayImage(ServerUrls.getAvatarUrl()
							+ item.getUser_id() + ".jpg" + MyHomePageFragment.getPicTimeSuffix(this), headPhoto,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
						                            FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
						                              Bitmap loadedImage) {

						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
						                             int current, int total) {
						}
					});
		}


        if (item.getGovCommentList() != null && item.getGovCommentList().size() > 0) {
            for (T1001VoiceAnswerModel gov : item.getGovCommentList()) {
                // Each government answer is tagged type 1 and inserted at index 0, so orgAnswers
                // holds them in reverse server order: [g1, g2, g3] becomes [g3, g2, g1].
                gov.answerType = 1;
                orgAnswers.add(0, gov);
            }


        }
    }

    private void handleUserAnswers(T1001VoiceUserAnswerResModel item) {
        if (item == null) {
            return;
        }
        if (item != null && item.getResultList() != null) {
            if (item.getResultList().size() > 0) {
                // Page 1 resets the page buffer and acceptCount so mergeAnswers recounts accepted
                // answers from scratch.
                if (pageIndex == 1) {
                    pageAnswers.clear();
                    acceptCount = 0;
                }
                for (T1001VoiceAnswerModel an : item.getResultList()) {
                    if (an != null) {
                        // Null entries in the result are skipped; an empty result leaves
                        // pageAnswers unchanged.
                        pageAnswers.add(an);
                    }
                }
            }
        }
    }

    private void showProgress(String msg) {
        // Each call replaces the stored dialog, so dismissProgress closes only the most recent
        // one.
        progressDialog = DialogUtil.showProgress(this, msg);
    }

	private	void dismissProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down outside the input area while the input is focused and the keyboard is
        // active only hides the keyboard and moves focus to focusHolder. The event is consumed and
        // does not reach the views below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchInsideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    hideKeyboard(v.getWindowToken());
					focusHolder.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 焦点在输入框上且触摸点落在输入区域之外时返回 true
    private boolean isTouchInsideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] coord = {0, 0};
			// Bounds come from the input area's window location and are compared with the event's
			// x and y, edges excluded. For an area at top 1700 that is 120px high, a touch at y
			// 1650 falls outside.
			inputArea.getLocationInWindow(coord);
            int left = coord[0];
            int top = coord[1];
			int bottom = top + inputArea.getHeight();
			int right = left + inputArea.getWidth();

            return !((event.getX() > left) && (event.getX() < right)) || !((event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as one from a detached view, leaves the keyboard unchanged.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

	private void followEvent() {
		VoiceProxy.getInstance(this).followQuestion(eventId, new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String res) {
				// The follow call returns the new attention id, which is stored so unfollowEvent
				// can send it.
				eventAttenId = res;
				titleView.getRightButton().setBackgroundResource(R.drawable.drawable_my_favourite);
				DialogUtil.toast(T1001VoiceDetailActivity.this, "关注成功！");
			}

			@Override
			public void onFail(String errorCode, String errorMessage) {
				DialogUtil.toast(T1001VoiceDetailActivity.this, "关注失败！");
			}
		});
	}

	private void unfollowEvent() {
		VoiceProxy.getInstance(this).delFollowQuestion(eventAttenId, new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String res) {
				titleView.getRightButton().setBackgroundResource(R.drawable.drawable_add_favourite);
				// Clearing the id makes the next tap on the title button follow again.
				eventAttenId = "";

				DialogUtil.toast(T1001VoiceDetailActivity.this, "取消关注成功！");
			}

			@Override
			public void onFail(String errorCode, String errorMessage) {
				DialogUtil.toast(T1001VoiceDetailActivity.this, "取消关注失败！");
			}
		});
	}

	public static void setWenDaZhuangTaiPic(Context context, ImageView view, int status) {
		// Statuses 0 and 2 to 5 show the ongoing icon, 1 and 6 to 10 show the finished icon; any
		// other value leaves the view's image and visibility unchanged.
		switch (status) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
				view.setImageResource(ResUtil.getResofR(context).getDrawable("ic_status_ongoing"));
				view.setVisibility(View.VISIBLE);
				break;
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				view.setImageResource(ResUtil.getResofR(context).getDrawable("ic_status_finished"));
				view.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}
