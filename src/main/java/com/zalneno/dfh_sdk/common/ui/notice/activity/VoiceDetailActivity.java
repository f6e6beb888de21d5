/*
 * Shows one question with its organisation answers and its paged user answers in a pull-to-refresh
 * list, and lets the signed-in user post answers, reply to answers, accept answers and delete
 * them. Every network callback only posts a numbered message to mHandler, and the handler changes
 * state on the thread that created it. After the question and user-answer requests have both
 * reported, refreshAnswerList merges their results into the single answers list that backs the
 * adapter. insertAnswer keeps that list in display order, and updateTopAnswer picks the answer
 * that is returned to the caller through setResult when the screen closes.
 */
package com.zalneno.dfh_sdk.common.ui.notice.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.GalleryListAdapter;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.VoiceAnswerAdapter;
import com.zalneno.dfh_sdk.common.ui.notice.widget.AcceptMenu;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerList;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceQuestoinResModel;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceUserAnswerResModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceRelativeLayout;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VoiceDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys read in initViews: the question id, the caller's source type (1 selects
	 * result code 102, anything else 101) and the question status.
	 */
	public static final String EVENT_ID = StringLookup.get("");
	public static final String SOURCE = StringLookup.get("");
	public static final String STATUS = StringLookup.get("");
	/**
	 * Next page of user answers to request; starts at 1 and is incremented at the end of every
	 * refreshAnswerList call.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int loadOffset = 0;
	/**
	 * Flattened rows shown by the adapter: type 0 marker rows, type 1 organisation answers, type 2
	 * user answers, type 3 replies placed directly under their parent, and a type 5 holder row
	 * used when there are no answers.
	 */
	private List<VoiceAnswerModel> answers = new ArrayList<VoiceAnswerModel>();
	/**
	 * Raw user answers from the latest page; cleared before each fetch and merged into answers by
	 * refreshAnswerList.
	 */
	private VoiceAnswerList<VoiceAnswerModel> userAnswerList = new VoiceAnswerList<VoiceAnswerModel>();
	/**
	 * Filled by showQuestion from the question's organisation comment list; a non-empty list also
	 * changes how updateTopAnswer chooses and adds a flag to the result intent.
	 */
	private List<VoiceAnswerModel> orgAnswers = new ArrayList<VoiceAnswerModel>();
	/**
	 * Both flags must be true before the handler's second switch rebuilds the list, so the two
	 * requests may finish in either order.
	 */
	private boolean orgLoaded = false;
	private boolean userLoaded = false;
	private boolean hasMore = true;
	private final String tag = StringLookup.get("");

	private String questionId = "";

	private int sourceType = 0;
	/**
	 * From the intent, default -1; a value of 0 makes the send button refuse to post and changes
	 * which status image is shown.
	 */
	private int statusCode = -1;

	private LinearLayout rootView;
	private PullToRefreshListView refreshListView;
	private TextView focusView;

	private String pendingContent;
	private EditText answerInput;
	private TextView sendButton;

	private FaceRelativeLayout faceLayout;
	private GridView imageGrid;
	private int screenWidth;
	private AcceptMenu acceptMenu;

	private VoiceQuestoinResModel questionModel;
	/**
	 * The row the user last tapped; when set, sending posts a reply to it instead of a new answer.
	 * It is cleared by cancel, after a successful reply and after a delete.
	 */
	private VoiceAnswerModel selectedAnswer;
	/**
	 * Model built locally before sending; it is only put into answers once the server confirms,
	 * with the id returned by the server.
	 */
	private VoiceAnswerModel newAnswer;

	private LinearLayout inputBar;

	private CircleImageView avatarView;
	private TextView nameView;
	private TextView timeView;
	private TextView titleView;
	private TextView contentView;
	private ImageView addressIcon;
	private TextView addressView;
	private TextView commentCountView;
	private ImageView statusImage;
	/**
	 * Seeded from the question's comment count and moved by one on each posted answer, reply or
	 * delete.
	 */
	private int answerCount;

	/**
	 * Accepted user answers, recounted from page 1 in refreshAnswerList and increased after each
	 * accept; acceptAnswer refuses once it reaches 3.
	 */
	private int acceptedCount;

	/**
	 * Chosen by updateTopAnswer and returned to the caller with its user name and content.
	 */
	private VoiceAnswerModel topAnswer;

	private VoiceAnswerAdapter answerAdapter;
	private UserModel currentUser;

	private Dialog dialog;

	/**
	 * Whether the type 0 marker row ahead of the user answers has already been added, so only one
	 * marker is added.
	 */
	boolean placeholderAdded = false;

	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;
	private LinearLayout errorLayout;
	private ImageView errorImage;
	private TextView errorText;

	protected CircleView mCircleView;

	/**
	 * Created with no looper argument on the thread that builds the activity, so every message
	 * posted by the proxy callbacks is handled on that thread. The first switch applies each
	 * result; the second decides whether the list can be rebuilt.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 请求单个问题成功
				VoiceQuestoinResModel model = new Gson().fromJson(msg.obj.toString(), VoiceQuestoinResModel.class);
				// The success payload is a JSON string, parsed here into the question model that
				// fills the header and the organisation answers.
				showQuestion(model);
				orgLoaded = true;

			    break;

			case 2:
				// 请求单个问题失败
				orgLoaded = true;
				// The error arrives as an Integer or a String; anything missing or unparseable
				// counts as 600. For example, "abc" fails parseInt and becomes 600.
				int responseCode = 600;
				if (msg.obj != null) {
					if (msg.obj instanceof Integer) {
						responseCode = (Integer) msg.obj;
					} else {
						try {
							responseCode = Integer.parseInt((String) msg.obj);
						} catch (NumberFormatException e) {
							responseCode = 600;
						}
					}
				}
				// Only a 600 on the first page replaces the screen with the error view; the early
				// return skips the second switch, so the list is not rebuilt. Later pages fall
				// through and the list is rebuilt with whatever did load.
				if (responseCode == 600 && pageIndex == 1) {
					if (loadingLayout != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						loadingLayout.setVisibility(View.INVISIBLE);
					}

					errorLayout.setVisibility(View.VISIBLE);
					errorText
							.setText(StringLookup.get(""));
					// Both error widgets are wired to onClick, where their ids lead to the reload
					// branch.
					errorImage.setOnClickListener(VoiceDetailActivity.this);
					errorText.setOnClickListener(VoiceDetailActivity.this);
					return;
				}
				break;

			case 3:
				// 请求用户的回答成功
				VoiceUserAnswerResModel answerList = (VoiceUserAnswerResModel) msg.obj;
				// Copies the page into userAnswerList; the rows are only built once the question
				// result has also arrived.
				collectUserAnswers(answerList);
				userLoaded = true;

			    break;

			case 4:
				// 请求用户回答失败
				userLoaded = true;
				// Same code parsing as the question failure, with a different error image.
				int responseCode1 = 600;
				if (msg.obj != null) {
					if (msg.obj instanceof Integer) {
						responseCode1 = (Integer) msg.obj;
					} else {
						try {
							responseCode1 = Integer.parseInt((String) msg.obj);
						} catch (NumberFormatException e) {
							responseCode1 = 600;
						}
					}
				}
				if (responseCode1 == 600 && pageIndex == 1) {
					if (loadingLayout != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						loadingLayout.setVisibility(View.INVISIBLE);
					}

					errorLayout.setVisibility(View.VISIBLE);
					errorImage.setImageResource(ResUtil.getResofR(
							VoiceDetailActivity.this).getDrawable(
							StringLookup.get("")));
					errorText
							.setText(StringLookup.get(""));
					errorImage.setOnClickListener(VoiceDetailActivity.this);
					errorText.setOnClickListener(VoiceDetailActivity.this);
					return;
				}
				break;

			case 5:
				// 回答问题失败
				dismissProgress();
				// Closes the emoji panel and the progress dialog so the user can edit and resend
				// the kept text.
				faceLayout.hideFaceView();
				DialogUtil
						.toast(VoiceDetailActivity.this, StringLookup.get(""));
				break;

			case 6:
				// 回答问题成功
				answerInput.setText("");
				dismissProgress();
				faceLayout.hideFaceView();
				String answered_id = (String) msg.obj;
				if (newAnswer != null) {
					// A lone type 5 holder at the end is dropped before the first real answer goes
					// in.
					if(answers.get(answers.size()-1).getAnswerType()==5){
						answers.remove(answers.size()-1);
					}
					// The local model only gets its server id here, which later deletes and
					// duplicate checks depend on.
					newAnswer.setComment_id(answered_id);
					insertAnswer(newAnswer);
				}
				answerCount++;
				// Reset before updateTopAnswer, because that method only replaces topAnswer with a
				// strictly newer row.
				topAnswer=null;
				updateTopAnswer();
				
				
				commentCountView.setText(String.valueOf(answerCount));

				// The status image changes only when the count goes from 0 to 1 and the question's
				// status code is not 0.
				if (answerCount == 1 && statusCode != 0) {
					statusImage.setImageResource(ResUtil.getResofR(
							VoiceDetailActivity.this).getDrawable(
							StringLookup.get("")));
					statusImage.setVisibility(View.VISIBLE);
				}
				if (answerAdapter != null) {
					LogUtil.logD(StringLookup.get(""),StringLookup.get(""));
					answerAdapter.notifyDataSetChanged();
				} 
				break;

			case 7:
				// 采纳回答成功；
				if (selectedAnswer != null) {
					// Stamping top_time with the current time makes insertAnswer put this answer
					// first among the accepted ones.
					String datetime = DateUtil.getCurrentDateStr();
					selectedAnswer.setTop_time(datetime);
				}
				moveAcceptedAnswer(selectedAnswer);
				acceptedCount++;
				// With organisation answers present the top answer comes from type 1 rows, so an
				// accept can only change it when there are none.
				if (orgAnswers.size() == 0) {
					topAnswer=null;
					updateTopAnswer();
				}
				if (answerAdapter != null) {
					LogUtil.logD(StringLookup.get(""),StringLookup.get(""));
					answerAdapter.notifyDataSetChanged();
				}
				acceptMenu.dismiss();
				DialogUtil.toast(VoiceDetailActivity.this, StringLookup.get(""));
				break;

			case 8:
				// 采纳回答失败；
				DialogUtil.toast(VoiceDetailActivity.this, StringLookup.get(""));
				acceptMenu.dismiss();
				break;

			case 9:
				dismissProgress();
				faceLayout.hideFaceView();
				DialogUtil
						.toast(VoiceDetailActivity.this, StringLookup.get(""));
				break;

			case 10:
				// sendReply's success callback has already attached newAnswer to the parent's
				// reply list; here it is also placed in the flat list under that parent.
				if (newAnswer != null) {
					insertAnswer(newAnswer);
				}
				if (answerAdapter != null) {
					LogUtil.logD(StringLookup.get(""),StringLookup.get(""));
					answerAdapter.notifyDataSetChanged();
				}
				answerCount++;
				commentCountView.setText(String.valueOf(answerCount));
				dismissProgress();
				faceLayout.hideFaceView();
				// Clearing the selection and restoring the default hint makes the next send post a
				// new answer instead of another reply.
				selectedAnswer = null;
				answerInput.setText("");
				answerInput.setHint(StringLookup.get(""));
				UIUtil.hideSoftInput(VoiceDetailActivity.this, answerInput);
				break;

			case 11:
				dismissProgress();
				DialogUtil
						.toast(VoiceDetailActivity.this, StringLookup.get(""));
				break;

			case  12:
				// Removes the tapped row and, for an answer, its replies from the flat list before
				// the count is lowered.
				removeSelectedAnswer();
				answerCount--;
				commentCountView.setText(String.valueOf(answerCount));
			 	 // When the last answer is deleted the holder row goes back in; for example a
			 	 // count of 1 drops to 0 and a type 5 row is appended so the list shows its empty
			 	 // state.
			 	 if(answerCount==0){
		        		VoiceAnswerModel emptyHolder=new VoiceAnswerModel();
						emptyHolder.answerType = 5;
						answers.add(emptyHolder);
						placeholderAdded = true;
						topAnswer=null;
					}else{
						topAnswer=null;
						updateTopAnswer();
					}
				if (answerAdapter != null) {
					LogUtil.logD(StringLookup.get(""),StringLookup.get(""));
					answerAdapter.notifyDataSetChanged();
				}
				// The status image at zero answers depends on the question's status code: a code
				// of 0 shows a specific image, any other code hides it.
				if(answerCount==0){
					if (statusCode == 0) {
						statusImage.setImageResource(ResUtil.getResofR(VoiceDetailActivity.this).getDrawable(StringLookup.get("")));
						statusImage.setVisibility(View.VISIBLE);
					}else{
						statusImage.setVisibility(View.GONE);
					}
				}
				dismissProgress();
				DialogUtil.toast(VoiceDetailActivity.this, StringLookup.get(""));
				break;
				
			case 13:
				// Message 13 means an empty page or no pages left; the toast appears only if
				// userAnswerList still holds entries.
				if (userAnswerList.size() != 0) {
					DialogUtil.toast(VoiceDetailActivity.this, StringLookup
							.get(""));
				}
				refreshListView.onRefreshComplete();
				// Marks the user side as reported so the second switch can finish the refresh.
				userLoaded = true;
				break;

			case 14:
				DialogUtil.toast(VoiceDetailActivity.this, StringLookup
						.get(""));
				acceptMenu.dismiss();
				break;

			default:
				break;
			}
			// Runs after every load result; once both sides have reported, the list is merged and
			// the pull indicator stops. First-page 600 failures never reach this point.
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 13: {
				if (orgLoaded && userLoaded) {
					refreshAnswerList();
					refreshListView.onRefreshComplete();
				}
				break;
			}

			}

		};

	};

	/**
	 * Picks the newest row by create_time from one group: type 1 rows when organisation answers
	 * exist, otherwise accepted type 2 rows when acceptedCount is above 0, otherwise unaccepted
	 * type 2 rows. It only ever replaces topAnswer with a strictly newer row and never clears it,
	 * so callers set topAnswer to null first; with equal times the earlier row in the list wins.
	 */
	private void updateTopAnswer() {
		for(VoiceAnswerModel a:answers){
								if (orgAnswers.size() > 0) {
									if (a.getAnswerType() == 1) {
										if (topAnswer == null) {
											topAnswer = a;
										} else {
											// 如果当前cell的发布时间大于头部时间，则改变头部元素
											if (DateUtil.getMillisTime(a
													.getCreate_time()) > DateUtil
													.getMillisTime(topAnswer
															.getCreate_time())) {
												topAnswer = a;
											}
										}
									}
								} else {
									if (acceptedCount > 0) {
										if (a.getAnswerType() == 2) {
											if (a.getIs_accept() == 1) {
												if (topAnswer == null) {
													topAnswer = a;
												} else {
													// 如果当前cell的发布时间大于头部时间，则改变头部元素
													if (DateUtil.getMillisTime(a
															.getCreate_time()) > DateUtil
															.getMillisTime(topAnswer
																	.getCreate_time())) {
														topAnswer = a;
													}
												}
											}
										}
									} else {
										if (a.getAnswerType() == 2) {
											if (a.getIs_accept() == 0) {
												if (topAnswer == null) {
													topAnswer = a;
												} else {
													// 如果当前cell的发布时间大于头部时间，则改变头部元素
													if (DateUtil.getMillisTime(a
															.getCreate_time()) > DateUtil
															.getMillisTime(topAnswer
																	.getCreate_time())) {
														topAnswer = a;
													}
												}
											}
										}
									}
								}
							}
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops pending image loader work before the new page is built.
		ImageLoader.getInstance().stop();
		// The layout is added to llMainContainer provided by BaseActivity, not set as the content
		// view.
		rootView = (LinearLayout) localinflater.inflate(ResUtil.getResofR(this)
				.getLayout(StringLookup.get("")), null);
		llMainContainer.addView(rootView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(lp);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used later to size the image grid cells.
		screenWidth = dm.widthPixels;
		setTitle(StringLookup.get(""));
		initViews();

	}

	private void initViews() {
		// The read count is submitted as soon as the question id is known, before anything is
		// loaded.
		questionId = getIntent().getStringExtra(EVENT_ID);
		submitReadCount(questionId);
		sourceType = getIntent().getIntExtra(SOURCE, 0);
		statusCode = getIntent().getIntExtra(STATUS, -1);

		faceLayout = (FaceRelativeLayout) rootView.findViewById(ResUtil
				.getResofR(this).getId(StringLookup.get("")));
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(ResUtil.getResofR(this).getId(
						StringLookup.get("")));
		focusView = (TextView) rootView.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		inputBar = (LinearLayout) rootView.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));

		refreshListView.setOnItemClickListener(this);

		errorLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));
		errorImage = (ImageView) rootView.findViewById(ResUtil
				.getResofR(this).getId(StringLookup.get("")));
		errorText = (TextView) rootView.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));

		// 初始化评论输入布局
		sendButton = (TextView) rootView.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		sendButton.setClickable(false);
		answerInput = (EditText) rootView.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		answerInput.setHint(StringLookup.get(""));
		// Swaps the send button's background between two drawables depending on whether the input
		// holds any text.
		answerInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (answerInput.getText().length() > 0) {
					answerInput.setClickable(true);
					sendButton.setBackgroundResource(ResUtil.getResofR(
							VoiceDetailActivity.this).getDrawable(
							StringLookup.get("")));
				} else {
					answerInput.setClickable(false);
					sendButton.setBackgroundResource(ResUtil.getResofR(
							VoiceDetailActivity.this).getDrawable(
							StringLookup.get("")));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Gaining focus closes the emoji panel and toggles the soft keyboard so the two are not
		// open at once.
		answerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					faceLayout.hideFaceView();
					InputMethodManager inputManager = (InputMethodManager) answerInput
							.getContext().getSystemService(
									StringLookup.get(""));
					inputManager
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		sendButton.setOnClickListener(this);

		// The question header is added as a list header; together with the row ahead of it this is
		// why onItemClick subtracts 2 from the position.
		View eventHeader = localinflater.inflate(ResUtil.getResofR(this)
				.getLayout(StringLookup.get("")), null);
		((ListView) refreshListView.getRefreshableView()).addHeaderView(eventHeader);

		avatarView = (CircleImageView) eventHeader.findViewById(ResUtil
				.getResofR(this).getId(StringLookup.get("")));
		nameView = (TextView) eventHeader.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		timeView = (TextView) eventHeader.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		titleView = (TextView) eventHeader.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));
		contentView = (TextView) eventHeader.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));
		addressIcon = (ImageView) eventHeader.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));
		addressView = (TextView) eventHeader.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));
		commentCountView = (TextView) eventHeader.findViewById(ResUtil
				.getResofR(this).getId(StringLookup.get("")));
		statusImage = (ImageView) eventHeader.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));

		imageGrid = (GridView) eventHeader.findViewById(ResUtil.getResofR(this)
				.getId(StringLookup.get("")));

		loadingLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Spinner drawn in the loading layout with the current city's refresh icon; it runs until
		// refreshAnswerList or an error view stops it.
		mCircleView = new CircleView(this, ResUtil.getResofR(this).getDrawable(CityConfig.getCityRefreshIco()), null);
		mCircleView.setLayoutParams(layoutParams);
		loadingLayout.addView(mCircleView);
		contentLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(
				this).getId(StringLookup.get("")));

		userLoaded = false;
		orgLoaded = false;

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down resets to page 1 and reloads both sources. answers is not
						// cleared, so refreshAnswerList skips rows whose comment_id is already
						// present.
						if (((BaseContext) getApplicationContext())
								.getNetworkAvailable()) {
							userLoaded = false;
							orgLoaded = false;
							pageIndex = 1;
							if (userAnswerList != null) {
								userAnswerList.clear();
							}
							loadData();
						} else {
							DialogUtil.toast(VoiceDetailActivity.this, StringLookup
									.get(""));
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up reloads only user answers; orgLoaded stays true, so the
						// handler rebuilds as soon as the user page returns. For example, with
						// totalPage 3 the fourth pull finds pageIndex 4 and sends message 13
						// instead of a request.
						if (((BaseContext) getApplicationContext())
								.getNetworkAvailable()) {
							if (pageIndex <= totalPage) {
								loadOffset = answers.size();
								userLoaded = false;
								if (userAnswerList != null) {
									userAnswerList.clear();
								}
								loadData();
							} else {
								mHandler.obtainMessage(13).sendToTarget();
							}
						} else {
							DialogUtil.toast(VoiceDetailActivity.this, StringLookup
									.get(""));
							refreshListView.onRefreshComplete();
						}
					}
				});

		// 首次进入，请求数据
		if (!((BaseContext) this.getApplicationContext())
				.getNetworkAvailable()) {
			// Offline at start: the error view is shown with its listeners removed, so tapping it
			// does nothing on this path.
			loadingLayout.setVisibility(View.INVISIBLE);

			if (mCircleView != null) {
				mCircleView.stopRender();
			}
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(ResUtil.getResofR(VoiceDetailActivity.this)
					.getDrawable(StringLookup.get("")));
			errorText.setText(StringLookup.get(""));

			errorLayout.setOnClickListener(null);
			errorImage.setOnClickListener(null);
			errorText.setOnClickListener(null);

		} else {
			// Content stays invisible while the spinner runs; refreshAnswerList makes it visible.
			if (mCircleView != null) {
				mCircleView.startRender();
			}
			contentLayout.setVisibility(View.INVISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadData();
		}
		// The handler cannot run until initViews returns, so questionModel is still null when it
		// is handed to the adapter here.
		if (answerAdapter == null) {
			answerAdapter = new VoiceAnswerAdapter(VoiceDetailActivity.this,
					answers, questionModel);
			refreshListView.setAdapter(answerAdapter);
		}

		// 威海和乳山不显示表情
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.WEIHAI
				|| CityConfig.getCurrentCity() == CityConfig.CITYLIST.RUSHAN) {
			faceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fire-and-forget request; both callbacks ignore the result.
	 */
	private void submitReadCount(String commentId) {
		// 提交阅读人数
		VoiceProxy.getInstance(VoiceDetailActivity.this)
				.submityueDuNumber(commentId,
						new BaseProxy.DefaultRequestCallback() {

							@Override
							public void onSuccess(String t) {

							}

							@Override
							public void onFail(String errStr, String tag) {

							}

						});
	}

	/**
	 * With an empty question id no request is made, so the flags stay false and the loading view
	 * stays up. Page 1 loads both sources; later pages load only user answers.
	 */
	private void loadData() {
		if (TextUtils.isEmpty(questionId)) {
			DialogUtil.toast(VoiceDetailActivity.this, "");
			return;
		}
		if (pageIndex == 1) {
			loadOrgAnswers();
			loadUserAnswers();
		} else {
			loadUserAnswers();
		}
	}

	private void loadOrgAnswers() {
		// Cleared before the request so a reload does not keep the previous organisation answers.
		orgAnswers.clear();
		QuestionProxy.getInstance(this).getVoiceOrgAnswer(questionId,
				new QuestionProxy.GetVoiceOrgAnswerCallback() {

					@Override
					public void onSuccess(String orgQuestionModel) {
						mHandler.obtainMessage(1, orgQuestionModel)
								.sendToTarget();
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(2, errorCode).sendToTarget();
					}

					@Override
					public void onFailed(String errorMsg) {
						mHandler.obtainMessage(2, errorMsg).sendToTarget();
					}

				});
	}

	private void loadUserAnswers() {
		// Cleared before each request, so after the response it holds only the new page.
		userAnswerList.clear();
		QuestionProxy.getInstance(this).getVoiceUserAnswer(questionId,
				String.valueOf(pageIndex), String.valueOf(pageSize),
				new QuestionProxy.GetVoiceUserAnswerCallback() {
					@Override
					public void onSuccess(VoiceUserAnswerResModel answerList) {
						List<VoiceAnswerModel> answers = answerList
								.getResultList();
						// A null or empty page is reported as message 13 and leaves totalPage
						// unchanged; only a non-empty page updates totalPage and reaches
						// collectUserAnswers.
						if (answers == null) {
							mHandler.obtainMessage(13, answerList)
									.sendToTarget();
							return;
						} else if (answers.size() == 0) {
							mHandler.obtainMessage(13, answerList)
									.sendToTarget();
							return;
						} else {
							totalPage = answerList.getTotalPage();
							mHandler.obtainMessage(3, answerList).sendToTarget();
						}

					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(4, errorCode).sendToTarget();
					}

					@Override
					public void onFailed(String errorMsg) {
						mHandler.obtainMessage(4, errorMsg).sendToTarget();
					}

				});
	}

	/**
	 * Total page count from the last non-empty page; 0 until then. Pull-up compares pageIndex
	 * against it.
	 */
	private int totalPage;

	@Override
	public void onResume() {
		super.onResume();
		// The account is re-read on every resume, so signing in from the login screen and coming
		// back takes effect here; the visit is tracked only for a signed-in user.
		currentUser = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (currentUser == null) {
		} else {
			String id = currentUser != null ? currentUser.getmUserid() : "";

			String userId = SpUtils.getStringToSp(VoiceDetailActivity.this,
					StringLookup.get(""));

			StatisticTracker.getInstance().trackEvent(VoiceDetailActivity.this, StringLookup.get(""),
					userId, CommonUtil.getVersion(VoiceDetailActivity.this), "",
					id, StringLookup.get(""), StringLookup.get(""));

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// 威海和乳山不能采纳
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.WEIHAI
				|| CityConfig.getCurrentCity() == CityConfig.CITYLIST.RUSHAN) {
			return;
		}
		// Positions 0 and 1 are the rows ahead of the answers; answer rows start at position 2.
		if (position < 2) {
			return;
		}

		// Taps are ignored until the question has loaded, because the accept menu needs the
		// question owner's id.
		if (questionModel == null) {
			return;
		}
		selectedAnswer = answers.get(position - 2);

		if (currentUser == null) {
			// For a signed-out user, tapping an accepted answer also drops the selection before
			// the login screen opens.
			if (selectedAnswer.getIs_accept() == 1) {
				selectedAnswer = null;
			}
			onNoActiveAccount();
			return;
		}

		// Marker and organisation rows cannot be accepted, replied to or deleted.
		if (selectedAnswer.answerType == 0 || selectedAnswer.answerType == 1) {
			selectedAnswer = null;
			return;
		}
        // The menu is built once with the user, question and owner ids of the first tap and reused
        // after that, with only the clicked model replaced.
        if(acceptMenu==null){
            acceptMenu = new AcceptMenu(this, this,
				currentUser.getmUserid(), questionId, questionModel.getUser_id());
        }

		if (selectedAnswer.answerType == 2 || selectedAnswer.answerType == 3) {// 回答
			focusView.requestFocus();
			acceptMenu.setClickedModel(selectedAnswer);
			acceptMenu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}

	private void onNoActiveAccount() {
		Intent callIntent = null;
		try {
			callIntent = new Intent(this, Class
							.forName(StringLookup.get("")));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		startActivity(callIntent);
	}

	@Override
	public void onClick(View v) {

		// Each branch is chosen by comparing the clicked view's id with a resource id looked up by
		// name.
		if (v.getId() == ResUtil.getResofR(this).getId(StringLookup.get(""))) {// 评论
			if (currentUser == null) {
				onNoActiveAccount();
				return;
			}
			// A question with status code 0 takes no new posts; the keyboard is closed and nothing
			// is sent.
			if (statusCode == 0) {
				DialogUtil.toast(VoiceDetailActivity.this, StringLookup
						.get(""));
				UIUtil.hideSoftInput(this, answerInput);
				return;
			}
			String contentInput = answerInput.getText().toString();
			String answerContent = CommonUtil.filterEmoji(answerInput.getText()
					.toString());
			// If the input has text but filterEmoji leaves nothing, the text held only emoji and a
			// toast explains the rejection.
			if (contentInput.length() > 0 && answerContent.length() == 0) {
				Toast.makeText(this, StringLookup.get(""),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(answerContent)) {
				return;
			}

			String datetime = DateUtil.getCurrentDateStr();
			// Kept in a field because a new answer is sent later by submitAnswer, after the
			// asynchronous ticket and app id steps.
			pendingContent = answerContent;
			if (selectedAnswer != null) {
				// 回复或者评论问题
				
				if (answerContent.length() > 5000) {
					DialogUtil.toast(VoiceDetailActivity.this,
							StringLookup.get(""));
					return;
				}
				showProgress(StringLookup.get(""));
				newAnswer = new VoiceAnswerModel();
				newAnswer.setAnswer_content(answerContent);
				newAnswer.setAnswerType(3);
				newAnswer.setComment(null);
				newAnswer.setComment_user_id(currentUser.getmUserid());
				newAnswer.setComment_username(currentUser.getmNickname());
				newAnswer.setCreate_time(datetime);
				newAnswer.setIs_accept(0);
				// Replies stay one level deep: a reply to a type 2 answer takes that answer's
				// comment_id as parent, and a reply to a type 3 reply reuses that reply's
				// parent_id. For example, replying to reply R under answer A gives parent A.
				if (selectedAnswer.getAnswerType() == 2) {
					newAnswer.setUser_id(selectedAnswer.getUser_id());
					newAnswer.setUser_name(selectedAnswer.getUser_name());
					newAnswer.setParent_id(selectedAnswer.getComment_id());
				} else {
					newAnswer.setUser_id(selectedAnswer.getComment_user_id());
					newAnswer.setUser_name(selectedAnswer.getComment_username());
					newAnswer.setParent_id(selectedAnswer.getParent_id());
				}
				sendReply(answerContent, selectedAnswer);
			} else {
				if (answerContent.length() > 5000) {
					DialogUtil.toast(VoiceDetailActivity.this,
							StringLookup.get(""));
					return;
				}
				newAnswer = new VoiceAnswerModel();
				newAnswer.setAnswer_content(answerContent);
				newAnswer.setAnswerType(2);
				newAnswer.setComment(null);
				newAnswer.setCreate_time(datetime);
				newAnswer.setIs_accept(0);
				newAnswer.setUser_id(currentUser.getmUserid());
				newAnswer.setUser_name(currentUser.getmNickname());
				// A new answer goes through refreshAccessTicket, then ensureAppId, possibly
				// requestHttpHead, and finally submitAnswer, which posts message 6 or 5.
				refreshAccessTicket();

			}
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			Intent intent = new Intent();
			// 传递回答数、采纳数、问题id等结果
			int count=answerCount;
			if(questionModel == null){
				count=-1;
			} 
			intent.putExtra(StringLookup.get(""), count);
			intent.putExtra(StringLookup.get(""), acceptedCount);
			if(this.orgAnswers.size()>0){
				intent.putExtra(StringLookup.get(""), true);
			}
			intent.putExtra(StringLookup.get(""), questionId);
			
			if(topAnswer!=null){
				intent.putExtra(StringLookup.get(""), topAnswer.getUser_name());
				intent.putExtra(StringLookup.get(""), topAnswer.getAnswer_content());
			}
			
			setResult(sourceType == 1 ? 102:101, intent);
			this.finish();
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			// 采纳回答
			acceptAnswer(acceptMenu.getEventid(), acceptMenu.getClickedModel()
					.getComment_id());
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			// 发表回复或者是评论
			acceptMenu.dismiss();
			String replyText;
			// The hint names the person being replied to: the commenter's name for a type 3 reply,
			// the answer author's name otherwise.
			if (selectedAnswer.getAnswerType() == 3) {
				replyText = StringLookup.get("") + selectedAnswer.getComment_username()
						+ StringLookup.get("");
			} else {
				replyText = StringLookup.get("") + selectedAnswer.getUser_name()
						+ StringLookup.get("");
			}
			answerInput.setHint(replyText);
			answerInput.requestFocus();
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			// 该控件不做处理
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			// 取消
			selectedAnswer = null;
			acceptMenu.dismiss();
		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))) {
			// 删除评论或者是回复的回复
			if (selectedAnswer != null) {
				acceptMenu.dismiss();
				// The confirm dialog is stored in the same dialog field used for progress, so
				// dismissProgress closes whichever is current.
				dialog = DialogUtil
						.confirm(
								VoiceDetailActivity.this,
								StringLookup
										.get(""),
								StringLookup
										.get(""),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 删除回答或者评论
										String deleteAnswer = StringLookup
												.get("");
										if (selectedAnswer.getAnswerType() == 3) {
											deleteAnswer = StringLookup.get("");
										}
										if (dialog != null) {
											dialog.dismiss();
										}
										showProgress(StringLookup
												.get(""));
										QuestionProxy.getInstance(
												VoiceDetailActivity.this)
												.deleteAnswer(
														selectedAnswer
																.getComment_id(),
														deleteAnswer,
														new QuestionProxy.SendAnswerCallback() {

															@Override
															public void onSuccess(
																	String answerId) {
																mHandler.obtainMessage(
																		12)
																		.sendToTarget();
															}

															@Override
															public void onFailed(
																	String errorMsg) {
																mHandler.obtainMessage(
																		11)
																		.sendToTarget();
															}

															@Override
															public void onFailed(
																	int errorCode) {
																mHandler.obtainMessage(
																		11)
																		.sendToTarget();
															}

														});
									}
								});
			}

		} else if (v.getId() == ResUtil.getResofR(this).getId(
				StringLookup.get(""))
				|| v.getId() == ResUtil.getResofR(this).getId(
						StringLookup.get(""))) {

			// 重新连接
			if (!((BaseContext) getApplicationContext())
					.getNetworkAvailable()) {
				// Still offline: the error view stays and its listeners are removed, so a second
				// tap does nothing until the screen is reopened.
				errorLayout.setVisibility(View.VISIBLE);
				errorImage.setImageResource(ResUtil.getResofR(
						VoiceDetailActivity.this).getDrawable(
						StringLookup.get("")));
				errorText
						.setText(StringLookup.get(""));

				errorLayout.setOnClickListener(null);
				errorImage.setOnClickListener(null);
				errorText.setOnClickListener(null);
				return;
			}

			if (loadingLayout == null) {
				loadingLayout = (LinearLayout) rootView
						.findViewById(ResUtil.getResofR(this).getId(
								StringLookup.get("")));
			}
			loadingLayout.setVisibility(View.VISIBLE);
			if (mCircleView != null) {
				mCircleView.startRender();
			}
			// Pulling is disabled during the reload; refreshAnswerList turns it back on once
			// enough rows exist.
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			errorLayout.setVisibility(View.GONE);
			// The retry restarts from page 1 and reloads both sources, clearing the flags so the
			// handler waits for both.
			pageIndex = 1;
			if (pageIndex == 1) {
				userLoaded = false;
				orgLoaded = false;
				loadOrgAnswers();
				loadUserAnswers();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Builds the same result as the back button branch in onClick and finishes directly
		// instead of calling the superclass.
		Intent intent = new Intent();
		// 传递回答数、采纳数、问题id等结果
		int count=answerCount;
		if(questionModel == null){
			count=-1;
		} 
		intent.putExtra(StringLookup.get(""), count);
		intent.putExtra(StringLookup.get(""), acceptedCount);
		if(this.orgAnswers.size()>0){
			intent.putExtra(StringLookup.get(""), true);
		}
		intent.putExtra(StringLookup.get(""), questionId);
		
		if(topAnswer!=null){
			intent.putExtra(StringLookup.get(""), topAnswer.getUser_name());
			intent.putExtra(StringLookup.get(""), topAnswer.getAnswer_content());
		}
		
		setResult(sourceType == 1 ? 102:101, intent);
		this.finish();
	}

	/**
	 * 如果本地保存了ticket token，就先刷新accessTicket，成功后再提交回答
	 */
	private void refreshAccessTicket() {
		String ticketToken = SpUtils.getStringToSp(VoiceDetailActivity.this,
				StringLookup.get(""));
		// Any failure to refresh the ticket ends in message 5, except one specific error string,
		// which leads to re-login handling.
		if (!ticketToken.isEmpty()) {
			// 我们有一个token，所以尝试从服务器上进行刷新，以获得新的accessTicket
			AccessTicketProxy.getInstance(this).reGetaccessTicket(ticketToken,
					new AccessTicketProxy.reGetaccessTicketCallback() {
						@Override
						public void onFailed(int errorCode) {
							mHandler.obtainMessage(5).sendToTarget();
						}

						@Override
						public void onSuccess(String retMsg) {
							ensureAppId();
						}

						@Override
						public void onFailed(String errorMsg) {
							if (errorMsg
									.equalsIgnoreCase(StringLookup.get(""))) {
								// A stored flag of 1 allows a silent re-verification with the
								// saved credentials, after which the flow continues in
								// ensureAppId; a failed verification does nothing further.
								int validated = SpUtils.getIntToSp(
										VoiceDetailActivity.this,
										StringLookup.get(""));
								if (validated == 1) {
									String phoneNumber = SpUtils.getStringToSp(
											VoiceDetailActivity.this,
											StringLookup.get(""));
									String extAptxs = SpUtils.getStringToSp(
											VoiceDetailActivity.this,
											StringLookup.get(""));
									UserProxy
											.getInstance(
													VoiceDetailActivity.this)
											.vertifyUserLoginInfo(phoneNumber,
													extAptxs, "",
													new UserProxy.VertifyLoginCallback() {

														@Override
														public void onFailed(
																String errorMsg) {
														}

														@Override
														public void onSuccess(
																String accessTicketId) {
															ensureAppId();
														}
													});
								} else {

									// Without that flag the active account is marked inactive, a
									// stored value is removed and another activity is started by
									// class name.
									UserModel account = AccountsDbAdapter
											.getInstance(VoiceDetailActivity.this)
											.getActiveAccount();
									if (account != null) {
										mAccount = account.getmUserid();
										// 置为下线
										AccountsDbAdapter
												.getInstance(VoiceDetailActivity.this)
												.setUserActiveStatus(mAccount,
														false);
									}
									SpUtils.remove(getApplicationContext(),
											StringLookup.get(""));
									Intent callIntent = null;
									try {
										callIntent = new Intent(
												VoiceDetailActivity.this,
												Class
														.forName(StringLookup
																.get("")));
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
									startActivity(callIntent);
								}

							}
						}
					});
		} else {
			// 没有ticket token，回答无法提交，提示失败
			mHandler.obtainMessage(5).sendToTarget();
		}
	}

	/**
	 * 如果我们可以加载AppId，我们就可以发送数据包，否则我们就需要获得
	 */
	private void ensureAppId() {
		// The city is looked up by a stored code; an unknown city or a missing app id means the
		// HTTP head must be fetched before submitting.
		CityListModel city = CityListDbAdapter.getInstance(this)
				.searchSingleCityByCode(
						SpUtils.getStringToSp(this, StringLookup.get("")));
		if (city != null) {
			String currentAppId = city.getAppID();
			if (currentAppId == null || currentAppId.isEmpty()) {
				// 没有Appid，所以应该从服务器获得
				requestHttpHead();
			} else {
				submitAnswer();
			}
		} else {
			requestHttpHead();
		}
	}

	/**
	 * 请求HttpHead，成功后提交回答
	 */
	private void requestHttpHead() {
		QuestionProxy.getInstance(this).getHttpHead(
				new QuestionProxy.QuestionProxyCallback() {
					@Override
					public void onSuccess() {
						submitAnswer();
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(5).sendToTarget();
					}
				});
	}

	/**
	 * 提交回答
	 */
	private void submitAnswer() {
		// If initaccessTicket returns false the dialog is closed and another activity is started
		// instead of sending.
		showProgress(StringLookup.get(""));
		if (!AccessTicketProxy.getInstance(this).initaccessTicket()) {
			dismissProgress();
			try {
				startActivity(Class.forName(StringLookup.get("")));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return;
		}

		// The ticket saved by the earlier steps is sent with the question id and the kept content;
		// the returned answer id travels in message 6.
		String ticket = SpUtils.getStringToSp(this,
				StringLookup.get(""));
		QuestionProxy.getInstance(this).AnswerQuestion(questionId,
				pendingContent, ticket, new QuestionProxy.SendAnswerCallback() {
					@Override
					public void onSuccess(String answerId) {
						mHandler.obtainMessage(6, answerId).sendToTarget();
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(5).sendToTarget();
					}

					@Override
					public void onFailed(String errorMsg) {
						mHandler.obtainMessage(5, errorMsg).sendToTarget();
					}

				});
	}

	private void acceptAnswer(String eventId, String answerId) {
		// 采纳回答
		if (acceptedCount < 3) {
			QuestionProxy.getInstance(this).acceptVoiceUserAnswer(eventId,
					answerId, new QuestionProxy.AcceptAnswerCallback() {
						@Override
						public void onSuccess(String successMsg) {
							mHandler.obtainMessage(7).sendToTarget();
						}

						@Override
						public void onFailed(int errorCode) {
							mHandler.obtainMessage(8).sendToTarget();
						}

						@Override
						public void onFailed(String errorMsg) {
							mHandler.obtainMessage(8).sendToTarget();
						}
					});
		} else {
			mHandler.obtainMessage(14).sendToTarget();
		}
	}
	private void sendReply(final String content, VoiceAnswerModel answerModel) {
		if (currentUser == null) {
			return;
		}
		// The person replied to comes from the author fields for a type 2 target and the commenter
		// fields for a type 3 target; any other type sends empty strings.
		String beCommentedUserId = "";
		String beCommentedUserName = "";
		if (answerModel.getAnswerType() == 2) {
			beCommentedUserId = answerModel.getUser_id();
			beCommentedUserName = answerModel.getUser_name();

		} else if (answerModel.getAnswerType() == 3) {
			beCommentedUserId = answerModel.getComment_user_id();
			beCommentedUserName = answerModel.getComment_username();

		}
		// Uses the parent id already set on newAnswer, so newAnswer must be built before this
		// call, as onClick does.
		QuestionProxy.getInstance(this).replyAnswer(questionId, content,
				currentUser.getmUserid(), currentUser.getmNickname(),
				beCommentedUserId, beCommentedUserName, newAnswer.getParent_id(), new QuestionProxy.SendAnswerCallback() {

					@Override
					public void onSuccess(String answerId) {
						if (newAnswer != null) {
							newAnswer.setComment_id(answerId);
						}
						// The reply is attached to the tapped row's own reply list, created if
						// absent, so a later move or delete of that row also covers it.
						if (selectedAnswer.getComment() == null) {
							List<VoiceAnswerModel> list = new ArrayList<VoiceAnswerModel>();
							list.add(newAnswer);
							selectedAnswer.setComment(list);
						} else {
							selectedAnswer.getComment().add(newAnswer);
						}

						mHandler.obtainMessage(10).sendToTarget();
					}

					@Override
					public void onFailed(int errorCode) {
						mHandler.obtainMessage(9).sendToTarget();
					}

					@Override
					public void onFailed(String errorMsg) {
						mHandler.obtainMessage(9).sendToTarget();
					}

				});
	}

	/**
	 * Removes the accepted row by comment_id, marks it accepted and reinserts it so insertAnswer
	 * places it among the accepted answers. Each of its replies is then removed and reinserted,
	 * which puts them back directly under the row's new position.
	 */
	private void moveAcceptedAnswer(VoiceAnswerModel acceptAnswer) {
		if (acceptAnswer != null) {
			int i = 0;
			for(VoiceAnswerModel a:answers){
				if (acceptAnswer.getComment_id().equals(a.getComment_id())) {
					break;
				}
				i++;
			}
			answers.remove(i);
			acceptAnswer.setIs_accept(1);
			insertAnswer(acceptAnswer);
			if (acceptAnswer.getComment() != null) {
				for (VoiceAnswerModel comment : acceptAnswer.getComment()) {
					int index2 = 0;
					for(VoiceAnswerModel temp:answers){
						if (comment.equals(temp)) {
							break;
						}
						index2++;
					}
					answers.remove(index2);
					insertAnswer(comment);
				}
			}
		}

	}

	/**
	 * Finds the index for a new row and inserts it there. Type 2 rows are ordered accepted first,
	 * accepted ones by newest top_time, the rest by newest create_time; any row of another type is
	 * stepped over, so a type 2 row lands after the replies of the row before it. Type 3 rows go
	 * right after their parent and its earlier replies. Any other type goes to the front.
	 */
	private void insertAnswer(VoiceAnswerModel mNewAnswer) {
		long ms1 = DateUtil.getMillisTime(mNewAnswer.getCreate_time());
		long ms2 = 0;
		if (mNewAnswer.getTop_time() != null
				&& !mNewAnswer.getTop_time().isEmpty()) {
			ms2 = DateUtil.getMillisTime(mNewAnswer.getTop_time());
		}
		int index = 0;

		// Example: accepted A with one reply, then unaccepted B created 9:00. A new unaccepted C
		// created 9:30 steps past the marker, A (0 < 1) and the reply (not type 2), then stops at
		// B because 9:30 >= 9:00, so C goes before B.
		if (2 == mNewAnswer.getAnswerType()) {
			for(VoiceAnswerModel a:answers){
				if (a.getAnswerType() == 2) {
					if (mNewAnswer.getIs_accept() < a.getIs_accept()) {
						index++;
					} else if (mNewAnswer.getIs_accept() == a.getIs_accept()
							&& mNewAnswer.getIs_accept() == 1) {
						long topMs = 0;
						if (a.getTop_time() != null
								&& !a.getTop_time().isEmpty()) {
							topMs = DateUtil.getMillisTime(a.getTop_time());
						}

						if (ms2 >= topMs) {
							break;
						}
						index++;
					} else {
						if (mNewAnswer.getIs_accept() > a.getIs_accept()) {
							break;
						}

						if (ms1 >= DateUtil.getMillisTime(a.getCreate_time())) {
							break;
						}
						index++;
					}
				} else {
					index++;
				}
			}

		} else if (3 == mNewAnswer.getAnswerType()) {
			VoiceAnswerModel preOrgAnswer = null;
			for(VoiceAnswerModel a:answers){
				if (preOrgAnswer == null) {
					if (a.getAnswerType() == 2) {
						if (a.getComment_id().equals(
								mNewAnswer.getParent_id())) {
							preOrgAnswer = a;
						}
					}
					index++;

					continue;
				} else {
					if (a.getParent_id() != null
							&& a.getParent_id().equals(
									mNewAnswer.getParent_id())) {
						ms2 = DateUtil.getMillisTime(a.getCreate_time());
						if (ms1 < ms2) {
							break;
						}
						index++;
					} else {
						break;
					}
				}
			}

		}
		answers.add(index, mNewAnswer);
	}

	/**
	 * A type 3 row is removed alone; any other row is removed together with each reply in its
	 * reply list, all matched by comment_id. The selection is cleared in every case.
	 */
	private void removeSelectedAnswer() {
		if (selectedAnswer != null) {
			if (selectedAnswer.getAnswerType() == 3) {
			int it=0;
				
				for(VoiceAnswerModel c:answers){
					if (selectedAnswer.getComment_id().equals(
							c.getComment_id())) {
						break;
					}
					it++;
				}
				answers.remove(it);

			} else {
				int index = 0;
				for(VoiceAnswerModel c:answers){
					if (selectedAnswer.getComment_id().equals(
							c.getComment_id())) {
						break;
					}
					index++;
				}
				answers.remove(index);
				if (selectedAnswer.getComment() != null) {
					for(VoiceAnswerModel a:selectedAnswer.getComment()){

						int it = 0;
						for(VoiceAnswerModel j:answers){
							if (a.getComment_id()
									.equals(j
											.getComment_id())) {
								break;
							}
							it++;
						}
						answers.remove(it);
					}
				}
			}

		}
		selectedAnswer = null;
	}

	private void showQuestion(VoiceQuestoinResModel model) {
		if (model == null) {
			return;
		}

		// Stored so later taps and sends can use the question, for example the owner id given to
		// the accept menu.
		questionModel = model;

		UserModel currentUser = AccountsDbAdapter.getInstance(this)
				.getActiveAccount();
		@SuppressWarnings("unused")
		boolean isPass=true;
		if (currentUser != null && model != null
				&& !TextUtils.isEmpty(model.getUser_id())) {
			isPass = model.getUser_id().equals(
					currentUser.getmUserid());

		}

        nameView.setText(model.getName());

		// 如果没有地址，隐藏地址视图
		if (TextUtils.isEmpty(model.getAddress())) {
			addressIcon.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setText(model.getAddress());
		}

		// The count comes from the server's comment number, not from the rows loaded, and is
		// adjusted locally from then on.
		answerCount = model.getComment_num();
		commentCountView.setText(""+answerCount);
		String categoryVal = model.getNode_name();
		timeView.setText(""+DateUtil.formatDateInList(model.getCreate_time()));
		contentView.setText(model.getContent());
		titleView.setText(model.getTitle());
		String images = model.getImage_url();

		if (!TextUtils.isEmpty(images)) {
			imageGrid.setVisibility(View.VISIBLE);
			// Three images per row, 45dp narrower than the screen in total; for example, a
			// 1080-pixel screen where 45dp is 135 pixels gives (1080 - 135) / 3 = 315 pixels per
			// cell.
			String[] imageUrls = images.split(StringLookup.get(""));
			GalleryListAdapter galleryAdapter = new GalleryListAdapter(this,
					imageUrls);
			galleryAdapter
					.setItemWidth((screenWidth - UIUtil.dip2px(this, 45.0F)) / 3);
			imageGrid.setAdapter(galleryAdapter);
		} else {
			imageGrid.setVisibility(View.GONE);
		}

		new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(VoiceDetailActivity.this).getDrawable(
						StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(VoiceDetailActivity.this).getDrawable(
						StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(VoiceDetailActivity.this).getDrawable(
						StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		String imageUrl = model.getUser_id();
		if (imageUrl != null) {
			imageUrl.isEmpty();
		}

		if (model.getGovCommentList() != null
				&& model.getGovCommentList().size() > 0) {
			// Each organisation answer is marked type 1 and added at index 0, so the server order
			// is reversed: [a, b, c] becomes [c, b, a].
			for (VoiceAnswerModel answer : model.getGovCommentList()) {
				answer.answerType = 1;
				orgAnswers.add(0, answer);
			}

		}

	}
	

	private void collectUserAnswers(VoiceUserAnswerResModel answerList) {
		if (answerList == null) {
			return;
		}
		if (answerList.getResultList() == null) {
		} else if (answerList.getResultList().size() == 0) {
		} else {
			// On page 1 acceptedCount is reset here because refreshAnswerList recounts accepted
			// answers from this page; null entries are skipped.
			if (pageIndex == 1) {
				userAnswerList.clear();
				acceptedCount = 0;
			}
			for (VoiceAnswerModel answer : answerList.getResultList()) {
				if (answer == null) {
					continue;
				}
				userAnswerList.add(answer);
			}

		}
	}

	private void refreshAnswerList() {
		// 把orgAnswer放入到需要显示的列表中
		if (orgAnswers != null && orgAnswers.size() > 0 && answers.size() == 0) {
			VoiceAnswerModel questionModel=new VoiceAnswerModel();
			questionModel.setAnswerType(0);
			answers.add(questionModel);
			answers.addAll(orgAnswers);
		}

		// Each user answer is checked against existing rows by comment_id, ignoring case, so a
		// reload from page 1 does not duplicate rows already shown.
		if (userAnswerList != null && userAnswerList.size() > 0) {
			for (VoiceAnswerModel answer : userAnswerList) {

				if (pageIndex == 1) {
					if (answer.getIs_accept() == 1) {
						acceptedCount++;// 统计已采纳的回答数
					}
				}
				boolean isNew = true;
				for(VoiceAnswerModel a:answers){
					if (answer.getComment_id().equalsIgnoreCase(
							a.getComment_id())) {
						isNew = false;
						break;
					}

				}
				// 新加载的回答插入列表
				if (isNew) {
					// The first new answer adds the type 0 marker; once the marker exists, a
					// trailing type 5 holder is removed before inserting.
					if (!placeholderAdded) {
					VoiceAnswerModel questionModel=new VoiceAnswerModel();
					questionModel.setAnswerType(0);
					answers.add(questionModel);
						placeholderAdded = true;
					} else if (answers.get(answers.size() - 1).getAnswerType() == 5) {
						answers.remove(answers.size() - 1);
					}
					// Loaded answers become type 2 and their replies type 3 before insertion, so
					// insertAnswer can order them and place each reply under its parent.
					answer.answerType = 2;
					insertAnswer(answer);

					if (answer.getComment() != null
							&& answer.getComment().size() > 0) {
						
						for(VoiceAnswerModel a:answer.getComment()){
							a.answerType = 3;

							insertAnswer(a);
						}
					}
				}

			}
		}
		if (userLoaded && orgLoaded) {
			if (loadingLayout != null) {
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				loadingLayout.setVisibility(View.INVISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				// When neither source returned anything and no marker exists yet, a marker and a
				// type 5 holder are added so the empty state is shown.
				if (orgAnswers != null && orgAnswers.size() == 0
						&& userAnswerList != null && userAnswerList.size() == 0
						&& !placeholderAdded) {
					VoiceAnswerModel questionModel=new VoiceAnswerModel();
					questionModel.setAnswerType(0);
					answers.add(questionModel);
					placeholderAdded = true;

					VoiceAnswerModel emptyHolder=new VoiceAnswerModel();
					emptyHolder.answerType = 5;
					answers.add(emptyHolder);

				}
			}
			if (answerAdapter != null) {
				LogUtil.logD(StringLookup.get(""),StringLookup.get(""));
				answerAdapter.notifyDataSetChanged();
			}
		}
		
		// The top answer is recomputed only on the first page; later pages add older rows that
		// updateTopAnswer would only consider on the next page 1 reload.
		if(pageIndex==1){
			topAnswer=null;
			updateTopAnswer();
		}
		 
		// Advanced on every rebuild, including one after a failed later page, so the next pull-up
		// asks for the following page.
		pageIndex++;
		// Pull-up is enabled once the row count, markers included, reaches pageSize; for example,
		// one marker plus 19 answers makes 20 and enables both directions.
		if (answers != null && answers.size() >= pageSize) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Replaces whatever dialog the field held before; dismissProgress only closes the current one.
	 */
	private void showProgress(String msg) {
		dialog = DialogUtil.showProgress(VoiceDetailActivity.this, msg);
	}

	private void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the input bar while an EditText has focus and the keyboard is active
		// closes the keyboard, moves focus to focusView and consumes the touch, so it does not
		// reach the views underneath.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideInputBar(v, ev)) {
				if (((InputMethodManager) getSystemService(StringLookup.get("")))
						.isActive()) {
					hideKeyboard(v.getWindowToken());
					focusView.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断点击区域
	private boolean isOutsideInputBar(View v, MotionEvent event) {
		// Compares the touch point with the input bar's window position; the bounds are strict, so
		// a touch exactly on an edge counts as outside. When the focused view is not an EditText
		// the touch is never treated as outside.
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			inputBar.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top
					+ inputBar.getHeight(), right = left + inputBar.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 获取InputMethodManager，隐藏软键盘
	private void hideKeyboard(IBinder token) {
		// A null window token is ignored, so nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(StringLookup.get(""));
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Both statistics hooks return null, so this screen reports no page code or page name.
	 */
	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

}
