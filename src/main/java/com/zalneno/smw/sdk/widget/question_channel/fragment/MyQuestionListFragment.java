/*
 * Shows the user's own published questions in a pull-to-refresh list, loaded a page at a time from
 * QuestionProxy. setListener starts the first load, and later loads come from the pull gestures.
 * Each load goes from refreshThreadList to loadThreads, which checks the network, then to
 * requestQuestionList, whose callback parses the JSON and merges each item into threadList with
 * insertThread. The callback never touches views; it posts a message code (1001 data, 1002 error,
 * 1003 nothing more, 1004 offline) to handler, which updates the list, the loading view and the
 * empty panel. findView must run before setListener because setListener uses listView.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy.QuestionListCallback;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.Mode;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.ViewUtil;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadList;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的问题列表
 */
	public class MyQuestionListFragment extends BaseFragment implements
			OnClickListener, OnItemClickListener {

		private static final String TAG6 = "MyQuestionListFragment";
		/**
		 * Set to 0 on pull-down and to the current list size on pull-up.
		 */
		private int listOffset;
		private QuestionThreadAdapter adapter;
		private LinearLayout rootView;
		private boolean initialized;
		private PullToRefreshListView listView;
		private ImageView emptyImage;
		private TextView emptyText;
		private CircleView loadingView;
		private LinearLayout emptyPanel;
		/**
		 * One-based number of the next page to request; reset to 1 on a forced refresh and raised
		 * only after a page that returned items.
		 */
		private int pageNo = 1;
		/**
		 * Page count from the last server reply; 0 means no reply yet, which requestQuestionList
		 * treats as "allowed to fetch".
		 */
		private int totalPages = 0;
		private int totalCount = 0;
		private final int pageSize = 10;
		private T1001QuestionThreadList<T1001QuestionThreadModel> threadList = new T1001QuestionThreadList<T1001QuestionThreadModel>();//问题列表
		private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When offline, the refresh indicator still has to be completed, or it would stay
				// spinning.
				if (((AppContext) MyQuestionListFragment.this.getActivity()
						.getApplicationContext()).getNetworkAvailable()) {
					MyQuestionListFragment.this.listOffset = 0;

					// Clears the top flag on every loaded item before the forced reload.
					for (int i = 0; i < MyQuestionListFragment.this.threadList.size(); i++) {
						T1001QuestionThreadModel questionmodel = MyQuestionListFragment.this.threadList.get(i);
						if (questionmodel.getIsTop() == 1) {
							questionmodel.setIsTop(0);
						}
					}
					Log.i("Question",
							"refreshThreadList called from onPullDownToRefresh");
					refreshThreadList(true);
				} else {
					DialogUtil.toast(MyQuestionListFragment.this.getActivity(),
							"网络未连接，请稍后再试");
					listView.onRefreshComplete();// 完成刷新
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page (pageNo) without a forced refresh, so new items are merged
				// into the existing list.
				MyQuestionListFragment.this.listOffset = MyQuestionListFragment.this.threadList.size();
				Log.i("Question",
						"refreshThreadList called from onPullUpToRefresh");
				refreshThreadList(false); // 加载更多
			}

		};

		/**
		 * Built with the no-argument Handler constructor, so messages run on the Looper of the
		 * thread that built the fragment; the request callback posts here instead of touching
		 * views directly.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Page with items arrived: the adapter is created on first use, and Mode.BOTH
				// turns on pull-up loading only once the list has content.
				case 1001:
					if (threadList != null && threadList.size() > 0) {
						if (adapter == null) {
							adapter = new QuestionThreadAdapter(
									MyQuestionListFragment.this,
									threadList);
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();// 完成刷新
					if (loadingView != null) {
						loadingView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					if (threadList != null && threadList.size() > 0) {
						emptyPanel.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
						listView.setMode(Mode.BOTH);
					} else {
						emptyPanel.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
						emptyImage
								.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
						emptyText.setText("有困惑别憋着，让大家来帮你");
					}
					break;
				// Server failure or unparsable reply; keeps the current list and only ends the
				// loading state.
				case 1002:
					DialogUtil.toast(MyQuestionListFragment.this.getActivity(),
							"服务器异常，请稍后再试！");
					listView.onRefreshComplete();// 完成刷新
					if (loadingView != null) {
						loadingView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}

					break;
				// No more items: the toast shows only when something is already listed, otherwise
				// the empty panel is shown.
				case 1003:
					listView.onRefreshComplete();// 完成刷新
					if (loadingView != null) {
						loadingView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}

					if (threadList != null && threadList.size() > 0) {
						emptyPanel.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
						DialogUtil.toast(MyQuestionListFragment.this.getActivity(),
								"不好意思，没有更多数据了");
					} else {
						emptyPanel.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);

						emptyImage
								.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
						emptyText.setText("有困惑别憋着，让大家来帮你");
					}
					break;
				// No network: the empty panel switches to the offline image and text.
				case 1004:
					listView.onRefreshComplete();// 完成刷新
					if (loadingView != null) {
						loadingView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);

						emptyPanel.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);

						emptyImage
								.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
						emptyText.setText("网络都没有，还让我怎么相信爱情~");
					}

					break;
				default:
					break;
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
			// After the first creation the same root view is returned; it is passed to
			// removeParent first, because Android will not attach a view that still has a parent.
			if (!initialized) {

				rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_my_published_question"),
						container, false);
			} else {
				removeParent(rootView);
			}
			return rootView;
		}

		@Override
		public void onClick(View v) {

		}

		private void refreshThreadList(boolean isForceRefresh) {

			// Rebinds the adapter to the current list and redraws it before the request, so
			// existing rows stay visible while the next page loads.
			if (threadList != null && threadList.size() > 0) {
				if (adapter == null) {
					adapter = new QuestionThreadAdapter(this,
							threadList);
					listView.setAdapter(adapter);
				} else {
					listView.setAdapter(adapter);
					adapter.setThreads(threadList);
				}

				adapter.notifyDataSetChanged();
			}
			loadThreads(isForceRefresh);
		}

		private void loadThreads(final boolean isRefresh) {
			if (((AppContext) getActivity().getApplicationContext())
					.getNetworkAvailable()) {
				fetchThreads(isRefresh);
			} else {
				handler.obtainMessage(1004).sendToTarget();
			}
		}

		private void fetchThreads(boolean isRefresh) {
			requestQuestionList(isRefresh);
		}

		/**
		 * 发送给服务器，请求问题列表
		 */
		private void requestQuestionList(final boolean refresh) {

			// A forced refresh starts over from page 1.
			if(refresh){
				if (threadList != null)
					pageNo = 1;
			}

			//默认时，第一页加载
			if ((totalPages > 0 && pageNo <= totalPages) || totalPages == 0) {
				final QuestionProxy qpQuestion = QuestionProxy
						.getInstance(getActivity());
				qpQuestion.getMyQuestionList(String.valueOf(pageNo),String.valueOf(pageSize),
						new QuestionListCallback() {

							@Override
							public void onSuccess(int pages, int count,
									JSONObject responseJson) {
								totalPages = pages;
								totalCount = count;
								if (responseJson != null) {
									List<T1001QuestionThreadModel> modelList = parseThreadList(responseJson);
									if (modelList == null) {
										handler.obtainMessage(1002).sendToTarget();
										return;
									}
									// The old list is cleared only when the refresh actually
									// returned items, so a refresh that comes back empty keeps
									// what was shown.
									if (modelList.size() > 0 && refresh
											&& threadList != null) {
										threadList.clear();
									}
									for (T1001QuestionThreadModel model : modelList) {
										insertThread(model);
									}
									if (modelList.size() > 0) {
										pageNo++;
										//发送列表集合
										handler.obtainMessage(1001).sendToTarget();
									} else {
										handler.obtainMessage(1003).sendToTarget();
									}

								}
							}

							@Override
							public void onFailed(int responseCode) {
								handler.obtainMessage(1002).sendToTarget();
							}
						});
			} else {//没有更多页时，也要显示没有数据。
				handler.obtainMessage(1003, 1).sendToTarget();
			}

		}

		/**
		 * Keeps threadList ordered newest first by createTime and holds at most one entry per
		 * eventId. Items with a null createTime are dropped.
		 */
		public void insertThread(T1001QuestionThreadModel model) {
			Iterator<T1001QuestionThreadModel> iterator;
			int i;
			String creattime = model.getCreateTime();
			if (creattime != null) {
				long createTimeLong = DateUtil.getMillisTime(creattime);
				//如果有相同的事件ID，置顶状态和时间都相同则不插入
				for (T1001QuestionThreadModel model1 : threadList) {
					// eventIds are compared ignoring case; an exact duplicate (same top flag and
					// time) is skipped, and a changed one has its old entry removed before the new
					// one is inserted.
					if (model.getEventId().equalsIgnoreCase(
							model1.getEventId())) {
						if (model.getIsTop() == model1
								.getIsTop()
								&& model.getCreateTime().equals(
										model1.getCreateTime())) {
							return;
						} else {//不同的话找到他，并且移除他
							threadList
									.removeQuestionThread(model1);
							break;
						}
					}
				}
				{
					//先找到你要插入的位置
					model.getIsTop();
					iterator = threadList.iterator();
					i = 0;
					// Stops at the first entry that is not newer than the new item. For example,
					// with times 10:00, 9:00, 8:00 a new 9:30 gives i = 1, and a new 9:00 also
					// gives i = 1, so an equal time goes ahead of the existing entry.
					while ((iterator.hasNext())) {
						T1001QuestionThreadModel model2 = iterator.next();
						//时间不早于当前项时，就插入到这里
						if (createTimeLong >= DateUtil.getMillisTime(model2
								.getCreateTime())) {
							break;
						}
						++i;
					}
					threadList.addAllQuestionThread(i, model);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses position minus one, so the row at list position 1 opens threadList.get(0); the
			// result comes back to onActivityResult with request code 1.
			Navigator.launchFragmentForResult(this, T1001VoiceDetailActivity.class, threadList.get(position-1), 1);
		}

		@Override
		protected void findView() {
			// The view and listeners are set up only once; when the fragment returns, the cached
			// root keeps its existing state.
			if (initialized) {
				return;
			}
			initTitleBar();
			listView = (PullToRefreshListView) rootView
					.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
			emptyImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
			emptyText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
			loadingView = new CircleView(mContext, R.drawable.service_default_icon, null);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startRender();
			emptyPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));

		}

		@Override
		protected void setListener() {
			if (initialized) {
				return;
			}
			listView.setOnRefreshListener(refreshListener);
			listView.setOnItemClickListener(this);
			Log.i("Question", "refreshThreadList called from setListener");
			// Marks the fragment initialized only after the first load has been started.
			refreshThreadList(false);
			initialized = true;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			if (handler != null) {
				// A null token removes every pending message, so no queued 1001–1004 updates views
				// after detach.
				handler.removeCallbacksAndMessages(null);
			}
		}

		/**
		 * 标题栏初始化
		 */
		private void initTitleBar() {
			titleView = new TitleView(getView());
			titleView.setVisibility(View.VISIBLE);
			titleView.setTitleText("发表的");
			titleView.getRightButton().setVisibility(View.VISIBLE);
			titleView.getRightButton().setBackgroundResource(R.drawable.t1001_publish_voice);
			titleView.getRightButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 快速点击屏蔽
					if (ViewUtil.isFastClick()) {
						return;
					}
					pushFragment(T1001VoicePublicFragment.getInstance());
				}
			});
			titleView.getBtnBack().setVisibility(View.VISIBLE);
			titleView.getBtnBack().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popBack();
				}
			});

		}

		@Override
		public boolean onkeyDown(int keycode, KeyEvent event) {
			return false;
		}

		/**
		 * 解析我发表的问题列表json数据
		 * @param jobject
		 * @return
		 * 		ArrayList<T1001QuestionThreadModel>
		 */
		protected ArrayList<T1001QuestionThreadModel> parseThreadList(JSONObject jobject) {
			// Returns null when there is no object or no result array; requestQuestionList treats
			// null as a server error (1002). The local threadList is a new list, not the field.
			T1001QuestionThreadModel model = null;

			if (jobject == null) {
				return null;
			}

			JSONArray resultList = jobject.optJSONArray(AgentElements.RESULTLIST);
			if (resultList == null) {
				return null;
			}

			ArrayList<T1001QuestionThreadModel> threadList = new ArrayList<T1001QuestionThreadModel>();
			JSONObject eventinfo;

			for (int i = 0; i < resultList.length(); i++) {
				eventinfo = resultList.optJSONObject(i);

				// Entries that are not JSON objects are skipped; missing string keys read as empty
				// strings and missing numbers read as 0.
				if (eventinfo == null) {
					continue;
				}

				model = new T1001QuestionThreadModel();

				model.setEventId(eventinfo.optString("event_id"));
				model.setCommentNum(eventinfo.optString("comment_num"));
				model.setUserId(eventinfo.optString("user_id"));
				model.setUserName(eventinfo.optString("user_name"));
				model.setContent(eventinfo.optString("content"));
				model.setCreateTime(eventinfo.optString("create_time"));
				model.setImageUrl(eventinfo.optString("image_url"));
				model.setStatus(eventinfo.optInt("status"));
				model.setAddress(eventinfo.optString("address"));
				model.setIsNetReply(eventinfo.optInt("is_netReply"));
				model.setIsTop(eventinfo.optInt("is_top"));
				model.setEventAttenId(eventinfo.optInt("eventAttenId")+ "");

				//取采纳信息，只取得第一个采纳就行了
				JSONArray comment = eventinfo.optJSONArray("comment");
				if (comment != null) {

					// Only the first comment entry fills the reply fields.
					JSONObject commentInfo = comment.optJSONObject(0);
					if (commentInfo != null) {
						model.setCommentUserType(commentInfo.optInt("user_type"));
						model.setReplierName(commentInfo.optString("user_name"));
						model.setAnswerContent(commentInfo.optString("answer_content"));
						model.setIsAccept(commentInfo.optInt("is_accept"));
						model.setmAnswerUserId(commentInfo.optString("user_id"));
					}
				}
				//把这个T1001QuestionThreadModel 加入到列表
				threadList.add(model);
			}
			return threadList;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (data != null) {
				// usercount defaults to -1, which means the detail screen sent no count; only this
				// value is applied, as the commentNum of the item whose eventId matches. For
				// example, usercount 5 for event E1 sets E1's commentNum to "5".
				int usercount = data.getIntExtra("usercount", -1);
				int acceptcount = data.getIntExtra("acceptcount", 0);
				boolean haveorg = data.getBooleanExtra("haveorg", false);
				String eventid = data.getStringExtra("eventid");
				String repliername = data.getStringExtra("repliername");
				String answercontent = data.getStringExtra("answercontent");
				// 更新数目
				if (usercount != -1 && !eventid.isEmpty() ) {
					for (T1001QuestionThreadModel threadModel : threadList) {
						if (eventid.equalsIgnoreCase(threadModel.getEventId())) {
							threadModel.setCommentNum(String.valueOf(usercount));
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
		}

		/**
		 * Both statistics hooks return null, so no page code or name is supplied.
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
