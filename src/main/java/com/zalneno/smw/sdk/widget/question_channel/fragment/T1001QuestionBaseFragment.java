/*
 * Shows one channel's question threads in a pull-to-refresh list, first from a per-channel cached
 * JSON response and then page by page from the server. Each request result is parsed by
 * parseQuestionList, merged into threadList through upsertQuestion, and reported to the handler as
 * a message code (1001 new data, 1002 failure, 1003 no new data), which updates the adapter, the
 * refresh state and the empty-data panel. threadList, pageIndex, totalPages and
 * pinnedBeforeRefresh are shared by the view setup, the pull listeners, the request callbacks and
 * the handler. The view must be created, filling questionListView and channelItem, before
 * setListener and any request run.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadList;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问社区提问base类 頻道一些共用的行為
 */
public class T1001QuestionBaseFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = "QuestionBaseFragment";

	private PullToRefreshListView questionListView;
	private QuestionThreadAdapter questionAdapter;
	/** 问答全部列表 */
	private T1001QuestionThreadList<T1001QuestionThreadModel> threadList = new T1001QuestionThreadList<T1001QuestionThreadModel>();
	/**
	 * Next page number to request; it starts at 1, goes back to 1 on a refresh, and goes up by one
	 * only after a page that returned at least one item.
	 */
	private int pageIndex = 1;
	/**
	 * Page count from the last response; 0 means not known yet, which lets requestQuestions send a
	 * request anyway.
	 */
	private int totalPages = 0;
	private int totalRecords = 0;
	/**
	 * Sent as the page size of every request, so page 2 holds items 21 to 40.
	 */
	private final int pageSize = 20;

	/** 页面参数对象 */
	private T1001ChannelItem channelItem;
	/** 缓存数据 */
	private String cachedData;
	/** 无网络或数据为空提示 */
	private LinearLayout noMoreDataPanel;
	/** 无网络或数据为空提示 */
	private ImageView noMoreDataImage;
	/** 无网络或数据为空提示 */
	private TextView noMoreDataText;

	/** 上拉时记录的列表长度 */
	private int pullOffset;
	/** 下拉刷新时取消置顶标记的条目 */
	private List<T1001QuestionThreadModel> pinnedBeforeRefresh = new ArrayList<T1001QuestionThreadModel>();
	/**
	 * Kept across onCreateView calls so a recreated view reuses the already inflated layout and
	 * its child views.
	 */
	private View rootView;

	/**
	 * Builds or reuses the layout, clears the old list, shows cached data or an empty state, then
	 * asks the server for page 1 when the network is up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 如果rootView已经存在，则无需重新加载~
		if (null == rootView) {
			// Layout and view ids are looked up by name through ResUtil instead of generated R
			// constants.
			ResUtil ru = ResUtil.getResofR(getActivity());
			rootView = inflater.inflate(ru.getLayout("t1001_question_list_layout"), null);
			questionListView = (PullToRefreshListView) rootView.findViewById(ru.getId("pull_refresh_question_list"));
			noMoreDataPanel = (LinearLayout) rootView.findViewById(ru.getId("no_more_data_panel"));
			noMoreDataImage = (ImageView) rootView.findViewById(ru.getId("no_more_data_img"));
			noMoreDataText = (TextView) rootView.findViewById(ru.getId("no_more_data_tv"));
		} else {
			// An Android view can have only one parent, so the reused rootView is detached from
			// its old container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Must run before channelItem is used below; the channel id picks the cache key, the
		// prompt text and the request API.
		readChannelArgs();

		/*
		 * 进入界面时清空数据，如果有新数据会重新加载
		 */
		if (threadList != null && threadList.size() > 0) {
			// Resetting pageIndex with the clear makes the next request start again at page 1.
			threadList.clear();
			pageIndex = 1;
		}

		/** 在讨论专用，修改提示语句 */
		if (channelItem.channelId.equalsIgnoreCase("999999")) noMoreDataText.setText("有困惑别憋着，让大家来帮你");
		// Each channel has its own cache key, e.g. channel 12 reads "question_list_cache_data_12";
		// in this class only the normal-channel response handler writes it.
		cachedData = SpUtils.getStringToSp(getActivity(), "question_list_cache_data_" + channelItem.channelId);
		/*
		 * 缓存数据显示，无网络提示
		 */
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		boolean networkAvailable = appContext.getNetworkAvailable();
		// With no cache, the screen shows a loading dialog when online, or the no-network image
		// and text when offline.
		if (cachedData.isEmpty()) {
			// 无缓存数据
			if (networkAvailable) {
				// 有网络且数据为空时提示正在加载数据
				noMoreDataPanel.setVisibility(View.INVISIBLE);
				showLoadingDialog();
			} else {
				// 无网络且数据为空时提示网络不给力
				noMoreDataPanel.setVisibility(View.VISIBLE);
				noMoreDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
				noMoreDataText.setText("网络都没有，还让我怎么相信爱情~");
			}
		} else {
			// 存在缓存数据
			questionListView.setVisibility(View.VISIBLE);

			try {
				// A cached string that is not valid JSON falls into the catch below and only shows
				// the loading dialog.
				JSONObject cacheObj = new JSONObject(cachedData);
				List<T1001QuestionThreadModel> threads = T1001QuestionBaseFragment.parseQuestionList(cacheObj);
				if (threads != null) {
					for (T1001QuestionThreadModel thread : threads) {
						// Cached items go through the same sorted, deduplicating insert as server
						// items, so the later page-1 response updates or moves them instead of
						// adding copies.
						upsertQuestion(thread);

					}
					// Re-enables both pull directions in case a reload left the list disabled.
					if (questionListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						questionListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// The adapter is created only once there is data; later changes reach the
					// screen through notifyDataSetChanged.
					if (questionAdapter == null && threadList.size() > 0) {
						questionAdapter = new QuestionThreadAdapter(this, threadList);
						questionListView.setAdapter(questionAdapter);
					}
				}
			} catch (JSONException e) {
				showLoadingDialog();
			}
		}
		// Click-to-reload listeners are attached only when online at view creation;
		// loadQuestions(false) keeps the cached items and merges page 1 into them.
		if (networkAvailable) {
			/*
			 * 仅当有网络才添加重新加载数据的监听 ~
			 */
			noMoreDataPanel.setOnClickListener(this);
			noMoreDataImage.setOnClickListener(this);
			noMoreDataText.setOnClickListener(this);
			// 网络可以用,请求最新数据
			loadQuestions(false);
		}
		return rootView;
	}

	/**
	 * 请求前 准备好数据和适配器 isLoadMore 为true时下拉刷新，从第一页重新加载
	 */
	private void loadQuestions(boolean isLoadMore) {
		// Binds an adapter before the request when data already exists, so cached or earlier items
		// stay visible while it runs.
		if ((threadList != null && threadList.size() > 0) && (questionAdapter == null) && (getActivity() != null)) {
			questionAdapter = new QuestionThreadAdapter(this, threadList);
			questionListView.setAdapter(questionAdapter);
		}
		fetchPage(isLoadMore);
	}

	/**
	 * 取数据 ~
	 *
	 * @param isLoadMore 为true时下拉刷新，从第一页重新加载
	 */
	private void fetchPage(boolean isLoadMore) {
		// Stops when the fragment is no longer attached, since the cast below needs the activity.
		if (getActivity() == null) {
			return;
		}
		/*
		 * 检查网络，有就请求服务器 ~~ 没有就结束刷新 ~~
		 */
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		// Offline, the request is skipped and onRefreshComplete ends the pull animation.
		if (appContext.getNetworkAvailable()) {
			// 网络可用
			requestQuestions(isLoadMore);
		} else {
			checkPage(pageIndex);
			// 没网
			questionListView.onRefreshComplete();
		}
	}

	/**
	 * 取数据 ~~
	 *
	 * @param isLoadMore 为true时下拉刷新，从第一页重新加载
	 */
	private void requestQuestions(final boolean isLoadMore) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		StringBuffer sb = new StringBuffer();
		// A refresh starts again from page 1; the old items are only cleared later, once the
		// server returns a non-empty page.
		if (isLoadMore && threadList != null) {
			pageIndex = 1;
		}
		// Example: with totalPages 3, pages 1 to 3 push pageIndex to 4, so the next pull-up sends
		// no request and posts 1003. A refresh resets pageIndex first, so it always passes.
		if ((totalPages > 0 && pageIndex <= totalPages) || totalPages == 0) {
			/** 在讨论是不同的页面 */
			if (channelItem.channelId.equalsIgnoreCase("999999")) {
				// Channel "999999" is loaded through QuestionProxy.getMyQuestionList; every other
				// channel uses VoiceProxy.getQuestionInfoList with the city code and channel id.
				QuestionProxy.getInstance(getActivity()).getMyQuestionList(String.valueOf(pageIndex), String.valueOf(pageSize),
						new QuestionProxy.QuestionListCallback() {

							@Override
							public void onSuccess(int totalPages, int totalRecords, JSONObject questions) {
								// 请求完成 ~
								T1001QuestionBaseFragment.this.totalPages = totalPages;
								T1001QuestionBaseFragment.this.totalRecords = totalRecords;
								// A null body or a body without a result list counts as a failure
								// (1002); an empty list counts as no new data (1003).
								if (questions != null) {
									List<T1001QuestionThreadModel> rst = T1001QuestionBaseFragment.parseQuestionList(questions);
									if (rst == null) {
										handler.obtainMessage(1002).sendToTarget();
										return;
									}
									// Clearing only when the page has items means an empty refresh
									// keeps the current list on screen.
									if (rst.size() > 0 && isLoadMore && T1001QuestionBaseFragment.this.threadList != null) {
										// 刷新 ~ 清空原有数据~
										T1001QuestionBaseFragment.this.threadList.clear();
									}
									for (T1001QuestionThreadModel m : rst) {// 按时间顺序插入到列表中
										upsertQuestion(m);
									}
									// pageIndex moves forward only after a non-empty page, so an
									// empty page is asked for again on the next pull-up.
									if (rst.size() > 0) {
										T1001QuestionBaseFragment.this.pageIndex++;
										handler.obtainMessage(1001).sendToTarget();// 加载正常，有新数据~
									} else {
										handler.obtainMessage(1003).sendToTarget();// 加载正常，无新数据~刷新完毕~
									}
								} else {
									handler.obtainMessage(1002).sendToTarget();
								}
							}

							@Override
							public void onFailed(int errCode) {
								// 请求失败 ~
								handler.obtainMessage(1002).sendToTarget();
							}
						});
			} else {
				/** 普通频道 的数据请求 */
				VoiceProxy.getInstance(getActivity()).getQuestionInfoList(String.valueOf(this.pageIndex), String.valueOf(this.pageSize), CityConfig.getCityCode(), String.valueOf(this.channelItem.channelId), "", new BaseProxy.DefaultRequestCallback() {

					@Override
					public void onSuccess(String response) {
						JSONObject data = null;
						try {
							// An unparsable response leaves data null and is handled as a failed
							// request.
							data = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (data == null) {
							// 响应无法解析，按请求失败处理
							handler.obtainMessage(1002).sendToTarget();
							return;
						}
						// optInt gives 0 for a missing key, which leaves the page count unknown
						// and the page guard open.
						T1001QuestionBaseFragment.this.totalPages = data.optInt("totalPage");
						T1001QuestionBaseFragment.this.totalRecords = data.optInt("totalRecord");
						// The whole parsed response is cached for this channel before the result
						// is checked, so a reply without a result list still replaces the cache.
						List<T1001QuestionThreadModel> rst = T1001QuestionBaseFragment.parseQuestionList(data);
						// 暂存数据 ~
						SpUtils.putValueToSp(getActivity(), "question_list_cache_data_" + T1001QuestionBaseFragment.this.channelItem.channelId, data.toString());
						// 请求完成 ~
						if (rst != null) {
							// Same merge rules as the other channel branch: clear only on a
							// non-empty refresh, then upsert each item in order.
							if (rst.size() > 0 && isLoadMore && T1001QuestionBaseFragment.this.threadList != null) {
								// 刷新 ~ 清空原有数据~
								T1001QuestionBaseFragment.this.threadList.clear();
							}
							for (T1001QuestionThreadModel m : rst) {// 按时间顺序插入到列表中
								upsertQuestion(m);
							}
							if (rst.size() > 0) {
								T1001QuestionBaseFragment.this.pageIndex++;
								handler.obtainMessage(1001).sendToTarget();// 加载正常，有新数据~
							} else {
								handler.obtainMessage(1003).sendToTarget();// 加载正常，无新数据~刷新完毕~
							}
						} else {
							handler.obtainMessage(1002).sendToTarget();
						}
					}

					@Override
					public void onFail(String code, String des) {
						handler.obtainMessage(1002).sendToTarget();
					}
				});
			}
		} else {
			// No request is sent past the last known page; 1003 ends the pull and shows the "no
			// more data" toast.
			handler.obtainMessage(1003).sendToTarget();// 已是最后一页，无新数据~刷新完毕~
		}
	}

	/**
	 * 添加问答到全部问答中
	 */
	public void upsertQuestion(T1001QuestionThreadModel post) {
		// Inserts or updates one thread so threadList stays deduplicated by eventId and sorted
		// with pinned items (isTop 1) first, each group newest first.
		String questionThreadCreateTimeStr = post.getCreateTime();// 获取本条话题的创建时间
		// A thread without a create time cannot be placed in the order and is ignored.
		if (questionThreadCreateTimeStr != null) {
			long delPost_C_T = DateUtil.getMillisTime(questionThreadCreateTimeStr);
			// 首先查找列表中相同eventid的数据
			for (T1001QuestionThreadModel item : threadList) {
				// 如果列表中存在eventId一致的数据
				if (post.getEventId().equalsIgnoreCase(item.getEventId())) {
					// Same eventId, pin flag and create time: the existing object is updated in
					// place and keeps its position. If either differs, the old entry is removed
					// and the new one is inserted at its sorted place.
					if (post.getIsTop() == item.getIsTop() && post.getCreateTime().equals(item.getCreateTime())) {
						item.setAnswerContent(post.getAnswerContent());
						item.setCommentNum(post.getCommentNum());
						item.setHaveComment(post.getHaveComment());
						item.setIsAccept(post.getIsAccept());
						item.setStatus(post.getStatus());
						item.setTitle(post.getTitle());
						item.setReplierName(post.getReplierName());
						item.setmAnswerUserId(post.getmAnswerUserId());
						return; // 因为去重，所以只能存在一条相同的数据
					} else {
						// 否则需要删除列表中已经存在的记录 ～
						threadList.removeQuestionThread(item);
						// The loop ends right after the removal, since at most one entry can share
						// the eventId.
						break;
					}
				} // end if the eventId is same
			} // end for delete operation
			// 按照指定顺序插入 ~ 置顶在前，同组内按创建时间降序
			int insertIndex = 0;
			// Example: list [A pinned t=100, B t=90, C t=50] and a new unpinned post with t=70. A
			// is pinned, so the index becomes 1; 70<90 moves past B to 2; 70<50 fails at C, so the
			// post goes in at index 2.
			int istop = post.getIsTop();
			int insertIstop;
			long insertPost_C_T;
			for (T1001QuestionThreadModel item : threadList) {
				insertPost_C_T = DateUtil.getMillisTime(item.getCreateTime());
				insertIstop = item.getIsTop();
				// A pinned post stops at the first unpinned item, so it never goes below the
				// unpinned group.
				if (istop > insertIstop) {
					break;
				}
				// Inside the pinned group a post only passes older items, so with equal times the
				// new post goes before the existing one.
				if (istop == insertIstop && istop == 1) {
					// 置顶列表
					if (delPost_C_T < insertPost_C_T) {
						insertIndex++;
						continue;
					}
				} else {
					// 普通列表
					if (istop < insertIstop) {
						// An unpinned post first skips every pinned item, then every newer
						// unpinned item.
						insertIndex++;
						continue;
					}
					if (delPost_C_T < insertPost_C_T) {
						insertIndex++;
						continue;
					}
				}
				break;
			} // end for isTop Istop
			// insertIndex equals the list size when the post is older than everything, which
			// appends it.
			threadList.addAllQuestionThread(insertIndex, post);
		}
	}

	/**
	 * 跳转到回复详情 ~
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row is shifted by one to get the threadList index, so row 1 opens
		// threadList.get(0); the detail screen opens with request code 1.
		Navigator.launchFragmentForResult(this, T1001VoiceDetailActivity.class, threadList.get(position - 1), 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView in the fragment lifecycle, so questionListView is already set
		// when the listeners are attached.
		super.onActivityCreated(savedInstanceState);
		setListener();
	}

	private void readChannelArgs() {
		Bundle b = getArguments();
		// Expects the T1001ChannelItem in the arguments under its simple class name; without it
		// channelItem is null and onCreateView fails on channelId.
		this.channelItem = (T1001ChannelItem) b.getSerializable(T1001ChannelItem.class.getSimpleName());
		initData();
	}

	private void initData() {

	}

	@Override
	protected void findView() {

	}

	/**
	 * 处理下拉对list的操作 ~
	 */
	@Override
	protected void setListener() {
		// Pull-down refreshes from page 1 after a network check; pull-up loads the next page.
		questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
					// Items pinned before the refresh are unpinned for its duration and
					// remembered; if the refresh fails or returns nothing, the handler's 1002 or
					// 1003 case pins them again.
					pullOffset = 0;
					pinnedBeforeRefresh.clear();
					for (T1001QuestionThreadModel m : threadList) {
						if (m.getIsTop() == 1) {
							m.setIsTop(0);
							pinnedBeforeRefresh.add(m);
						}
					}
					loadQuestions(true);
				} else {
					// Offline, 1005 only ends the pull animation and shows a toast; the list is
					// left unchanged.
					handler.obtainMessage(1005).sendToTarget();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up does not reset pageIndex, so it asks for the page after the last
				// non-empty one.
				pullOffset = threadList.size();
				loadQuestions(false);
			}
		});
		questionListView.setOnItemClickListener(T1001QuestionBaseFragment.this);
	}

	// 解析返回的问答列表
	public static ArrayList<T1001QuestionThreadModel> parseQuestionList(JSONObject json) {
		ArrayList<T1001QuestionThreadModel> result = new ArrayList<T1001QuestionThreadModel>();
		// null means the input or its result array is missing, and callers treat that as a
		// failure; an empty array gives an empty list, which callers read as no new data.
		if (json == null) {
			return null;
		}

		// Entries in the array that are not JSON objects are skipped.
		JSONArray questionArray = json.optJSONArray(AgentElements.RESULTLIST);
		if (questionArray == null) {
			return null;
		}
		JSONObject questionObj;
		for (int i = 0; i < questionArray.length(); i++) {
			questionObj = questionArray.optJSONObject(i);
			if (questionObj != null) {
				T1001QuestionThreadModel model = new T1001QuestionThreadModel();
				// The id falls back to "id" and the user name to "name" when the first key is
				// missing or empty, so both response formats fill the same model.
				String eventId = questionObj.optString("event_id");
				if (TextUtils.isEmpty(eventId)) {
					eventId = questionObj.optString("id");
				}
				model.setEventId(eventId);
				model.setCommentNum(questionObj.optString("comment_num"));
				model.setUserId(questionObj.optString("user_id"));
				model.setUserName(questionObj.optString("user_name"));
				if (TextUtils.isEmpty(model.getUserName())) model.setUserName(questionObj.optString("name"));// 在讨论不同~
				model.setUserPhoto(questionObj.optString("user_photo"));
				model.setContent(questionObj.optString("content"));
				model.setCreateTime(questionObj.optString("create_time"));
				model.setImageUrl(questionObj.optString("image_url"));
				int tempStatus = -1;
				// status falls back to review_status when status is missing or is -1; if both are
				// missing the model keeps -1.
				tempStatus = questionObj.optInt("status", tempStatus);
				if (tempStatus == -1) {
					tempStatus = questionObj.optInt("review_status", tempStatus);
				}
				model.setStatus(tempStatus);
				model.setTitle(questionObj.optString("title"));
				model.setAddress(questionObj.optString("address"));
				// 是否在线回答
				model.setIsNetReply(questionObj.optInt("is_netReply"));
				// 是否置顶
				model.setIsTop(questionObj.optInt("is_top"));
				model.setEventAttenId(questionObj.optString("eventAttenId"));
				//如果有回复
				JSONArray conversations = questionObj.optJSONArray("comment");
				if (conversations != null) {
					// Only the first entry of the comment array supplies the answer fields; an
					// empty array leaves them unset.
					JSONObject conversation = conversations.optJSONObject(0);// 可能为null，防止异常
					if (conversation != null) {
						model.setCommentUserType(conversation.optInt("user_type"));
						model.setReplierName(conversation.optString("user_name"));
						model.setAnswerContent(conversation.optString("answer_content"));
						// 是否被采纳
						model.setIsAccept(conversation.optInt("is_accept"));
						model.setmAnswerUserId(conversation.optString("user_id"));
					}
				}
				//添加话题
				result.add(model);
			}// end for 帖子列表解析
		}
		return result;
	}

	public void reloadQuestions() {
		/*
		 * 检查网络，有就请求服务器 ~~ 没有就给提示 ~~
		 */
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		if (appContext.getNetworkAvailable()) {
			// Online, the reload runs through message 1004; offline, only the no-network panel is
			// shown.
			handler.obtainMessage(1004).sendToTarget();
		} else {
			noMoreDataPanel.setVisibility(View.VISIBLE);
			noMoreDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
			noMoreDataText.setText("网络都没有，还让我怎么相信爱情~");
		}
	}

	private void checkPage(int page) {
		if (page - 1 < 0) {
			return;
		}
	}

	/**
	 * Called when a refresh ends without replacing the list, so the items unpinned at pull-down
	 * are marked pinned again; the list's order is not re-sorted.
	 */
	private void restorePinned() {
		for (T1001QuestionThreadModel m : pinnedBeforeRefresh) {
			m.setIsTop(1);
		}
		pinnedBeforeRefresh.clear();
	}

	/** 请求刷新后的界面更新 ~ **/
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every request result ends up here through handler messages, which makes this switch
			// the single place where the list, adapter and empty panel are updated.
			switch (msg.what) {
				case 1001:// 有新数据~ 则加载完毕,恢复PullRefresh状态~为都可用 ~
					if (questionListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						questionListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// 设置适配器 ~
					if (threadList != null && threadList.size() > 0) {
						// The adapter holds threadList itself, so notifyDataSetChanged is enough
						// to show merged items.
						if ((questionAdapter == null) && (getActivity() != null)) {
							questionAdapter = new QuestionThreadAdapter(T1001QuestionBaseFragment.this, threadList);
							questionListView.setAdapter(questionAdapter);// 设置适配器后，自动刷新列表
						}
						if (questionAdapter != null) {
							questionAdapter.notifyDataSetChanged();// 该适配器持有threadList的引用
						}
					}
					questionListView.onRefreshComplete();
					dismissLoadingDialog();

					// 刷新完成要求显示数据列表，无数据时要求隐藏
					questionListView.setVisibility(View.VISIBLE);
					// The list and the empty panel are shown in turn based on whether any items
					// remain.
					if (threadList != null && threadList.size() > 0) {
						noMoreDataPanel.setVisibility(View.INVISIBLE);
						questionListView.setVisibility(View.VISIBLE);
					} else {
						// 数据列表为空时提示
						noMoreDataPanel.setVisibility(View.VISIBLE);
						questionListView.setVisibility(View.INVISIBLE);
					}
					break;
				case 1002:// 请求失败~
					// A failure leaves threadList as it was, so the temporarily unpinned items get
					// their flags back and the view stays visible.
					restorePinned();
					if (questionListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						questionListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					questionListView.onRefreshComplete();
					dismissLoadingDialog();
					questionListView.setVisibility(View.VISIBLE);
					break;
				case 1003:
					restorePinned();
					if (questionListView.getMode() == PullToRefreshBase.Mode.DISABLED) {
						questionListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// The toast shows only when there is something on screen; an empty list shows
					// the empty panel instead.
					if (threadList != null && threadList.size() > 0) {
						DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
					}
					questionListView.onRefreshComplete();
					dismissLoadingDialog();
					// 刷新完成要求显示数据列表，无数据时要求隐藏
					questionListView.setVisibility(View.VISIBLE);
					if (threadList != null && threadList.size() > 0) {
						noMoreDataPanel.setVisibility(View.INVISIBLE);
						questionListView.setVisibility(View.VISIBLE);
					} else {
						// 数据列表为空时提示
						noMoreDataPanel.setVisibility(View.VISIBLE);
						questionListView.setVisibility(View.INVISIBLE);
					}
					break;
				/*
				 * 重新加载数据
				 */
				case 1004:
					// Full reload: pulling is disabled while the list is cleared and page 1 is
					// refetched; the 1001, 1002 or 1003 reply turns pulling back on.
					noMoreDataPanel.setVisibility(View.INVISIBLE);
					showLoadingDialog();
					questionListView.setMode(PullToRefreshBase.Mode.DISABLED);
					threadList.clear();
					if (questionAdapter != null) {
						questionAdapter.notifyDataSetChanged();
					}
					loadQuestions(true);
					break;
				/*
				 * 下拉刷新时网络断掉，toast提示
				 */
				case 1005:
					// Ends the pull-down started while offline; no request was made.
					questionListView.onRefreshComplete();
					DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
					break;
			}
		}
	};

	@Override
	protected String statisticalPageName() {
		// Returns null for both statistics names.
		return null;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onClick(View view) {
		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		// Offline, the click only shows the no-network panel and removes all three click
		// listeners.
		if (!appContext.getNetworkAvailable()) {
			noMoreDataPanel.setVisibility(View.VISIBLE);
			noMoreDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
			noMoreDataText.setText("网络都没有，还让我怎么相信爱情~");
			noMoreDataPanel.setOnClickListener(null);
			noMoreDataImage.setOnClickListener(null);
			noMoreDataText.setOnClickListener(null);
			return;
		}
		// The panel is hidden and pulling disabled here; reloadQuestions then checks the network
		// again before posting 1004.
		showLoadingDialog();
		questionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		noMoreDataPanel.setVisibility(View.GONE);
		reloadQuestions();
	}

}
