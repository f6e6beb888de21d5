/*
 * Shows a paged, pull-to-refresh list of followed questions fetched from the voice service, with
 * an empty-state panel and a no-network panel in place of the list. findView builds the views and
 * the adapter, then setListener wires the listeners and starts the first load; both skip their
 * work once initialized is set, so a re-created view reuses the same rootView and rows. The page
 * number is shared state: pull-down and a RESULT_OK return reset it to 1 and clear the adapter
 * before loading, pull-up increments it, and a failed request steps it back. Each successful
 * response is parsed from a JSON array and appended to the adapter.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.GetFollowQuestionListRequest;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.ViewUtil;
import com.z012.qujing.sc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问列表
 */
public class MyFollowedListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String TAG = "MyFollowedListFragment";

	/**
	 * Inflated once and kept for the fragment's lifetime, so loaded rows survive when the view is
	 * created again.
	 */
	private LinearLayout rootView;

	private PullToRefreshListView questionListView;

	private QuestionThreadAdapter adapter;

	// 加载控件
	private CircleView loadingView;

	private LinearLayout emptyPanel;

	private ImageView emptyImageView;

	private TextView emptyTextView;

	// 当前要加载的页码
	private int pageNo = 1;

	// 页面大小
	private final int pageSize = 10;

	/**
	 * Set at the end of setListener; after that, findView and setListener return at once and
	 * onCreateView stops inflating.
	 */
	private boolean initialized;

	/** 刷新监听 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			if (AppContext.appContext.getNetworkAvailable())
			{
				Log.i("Question", "refreshThreadList called from onPullDownToRefresh");
				// 下拉刷新
				pageNo = 1;
				// Clearing first makes the new page 1 replace the rows instead of appending to
				// them.
				adapter.clearThreads();
				loadFollowedQuestions();
			}
			else
			{
				showNoNetworkState();
			}
		}

		// No network check here; if the request fails, onFail undoes the increment, e.g. pageNo
		// goes 3 to 4, the request fails, and it returns to 3.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			Log.i("Question", "refreshThreadList called from onPullUpToRefresh");
			// 加载下一页
			pageNo++;
			loadFollowedQuestions();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (!initialized)
		{
			rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_my_published_question"), container, false);
		}
		else
		{
			// The kept view may still be attached to an earlier container, and Android throws if a
			// view that has a parent is added to another one.
			removeParent(rootView);
		}
		return rootView;
	}

	/**
	 * 获取提问列表
	 */
	private void loadFollowedQuestions()
	{
		showLoadingDialog();
		GetFollowQuestionListRequest req = new GetFollowQuestionListRequest();
		// pageNo is read when the request is built, so callers must set it before calling this
		// method.
		req.setPageNo(String.valueOf(pageNo));
		req.setPageSize(String.valueOf(pageSize));
		VoiceProxy.getInstance(getActivity()).getFollowQuestionList(req, new BaseProxy.DefaultRequestCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				// Both callbacks stop the pull indicator and the dialog first, so neither stays on
				// screen whatever the outcome.
				questionListView.onRefreshComplete();
				dismissLoadingDialog();
				// The spinner created in findView is only needed until the first answer arrives;
				// hiding it reveals the list.
				if (loadingView != null)
				{
					loadingView.stopRender();
					loadingView.setVisibility(View.INVISIBLE);
					questionListView.setVisibility(View.VISIBLE);
				}
				// An empty or unparsable result adds nothing, and the shown state below depends on
				// the total row count, so a later page with no rows keeps earlier rows visible.
				if (!TextUtils.isEmpty(result))
				{
					ArrayList<T1001QuestionThreadModel> list = parseThreadList(result);
					if (!CollectionUtil.isEmpty(list))
					{
						adapter.addThreads(list);
					}
				}
				if (adapter.getCount() > 0)
				{
					emptyPanel.setVisibility(View.INVISIBLE);
					questionListView.setVisibility(View.VISIBLE);
					// BOTH is set only once rows exist, enabling pull-up to fetch the next page.
					questionListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				else
				{
					// Reached only when nothing has loaded at all, e.g. a first page that comes
					// back empty.
					emptyPanel.setVisibility(View.VISIBLE);
					questionListView.setVisibility(View.INVISIBLE);
					emptyImageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
					emptyTextView.setText("有困惑别憋着，让大家来帮你");
				}
			}

			@Override
			public void onFail(String errCode, String message)
			{
				questionListView.onRefreshComplete();
				dismissLoadingDialog();
				// Only pages past the first are rolled back, so a failed first load leaves pageNo
				// at 1.
				if (pageNo > 1)
				{
					pageNo--;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The row is read through the view's own adapter, and the detail screen is opened with
		// request code 1.
		T1001QuestionThreadModel model = (T1001QuestionThreadModel) adapterView.getAdapter().getItem(position);
		Navigator.launchFragmentForResult(this, T1001VoiceDetailActivity.class, model, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request code is not checked; any OK result triggers a full reload from page 1.
		if (resultCode == Activity.RESULT_OK)
		{
			pageNo = 1;
			adapter.clearThreads();
			loadFollowedQuestions();
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected String statisticalPageCode()
	{
		return null;
	}

	@Override
	protected String statisticalPageName()
	{
		return null;
	}

	@Override
	protected void findView()
	{
		// Views and the adapter already exist with their loaded rows, so building them again would
		// drop that data.
		if (initialized)
		{
			return;
		}
		initTitleView();
		questionListView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
		emptyImageView = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		emptyTextView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		// Starts rendering immediately; it is stopped by the first successful response or by
		// showNoNetworkState.
		loadingView = new CircleView(mContext, R.drawable.service_default_icon, null);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startRender();
		emptyPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		// The adapter starts empty, and rows accumulate only through addThreads.
		adapter = new QuestionThreadAdapter(this, new ArrayList<T1001QuestionThreadModel>());
		questionListView.setAdapter(adapter);
	}

	@Override
	protected void setListener()
	{
		if (initialized)
		{
			return;
		}
		questionListView.setOnRefreshListener(refreshListener);
		questionListView.setOnItemClickListener(this);
		Log.i("Question", "refreshThreadList called from setListener");
		// The first load needs the network; without it, the no-network panel is shown instead of
		// the list.
		if (AppContext.appContext.getNetworkAvailable())
		{
			loadFollowedQuestions();
		}
		else
		{
			showNoNetworkState();
		}
		// Set last so this first pass wires listeners and loads exactly once.
		initialized = true;
	}

	private void initTitleView()
	{
		titleView = new TitleView(getView());
		titleView.setVisibility(View.VISIBLE);
		titleView.setTitleText("关注的");

		titleView.getRightButton().setVisibility(View.VISIBLE);
		titleView.getRightButton().setBackgroundResource(R.drawable.t1001_publish_voice);
		titleView.getRightButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 防止快速点击
				if (ViewUtil.isFastClick())
				{
					return;
				}
				// Skipped for rapid repeated taps so only one publish screen is pushed.
				pushFragment(T1001VoicePublicFragment.getInstance());
			}
		});

		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popBack();
			}
		});
	}

	/**
	 * Returns null for empty text or text that isn't a JSON array; otherwise one model per object
	 * element, skipping non-object entries, with missing keys yielding "" or 0 from the opt
	 * methods.
	 */
	protected ArrayList<T1001QuestionThreadModel> parseThreadList(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			return null;
		}

		JSONArray obj = null;
		try
		{
			obj = new JSONArray(str);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		if (obj == null)
		{
			return null;
		}
		ArrayList<T1001QuestionThreadModel> list = new ArrayList<T1001QuestionThreadModel>();
		for (int i = 0; i < obj.length(); i++)
		{
			JSONObject objThread = obj.optJSONObject(i);
			if (objThread != null)
			{
				T1001QuestionThreadModel threadModel = new T1001QuestionThreadModel();
				threadModel.setEventId(objThread.optString("event_id"));
				threadModel.setCommentNum(objThread.optString("comment_num"));
				threadModel.setUserId(objThread.optString("user_id"));
				threadModel.setUserName(objThread.optString("user_name"));
				threadModel.setContent(objThread.optString("content"));
				threadModel.setCreateTime(objThread.optString("create_time"));
				threadModel.setImageUrl(objThread.optString("image_url"));
				threadModel.setStatus(objThread.optInt("status"));
				threadModel.setAddress(objThread.optString("address"));
				threadModel.setIsNetReply(objThread.optInt("is_netReply"));
				threadModel.setIsTop(objThread.optInt("is_top"));
				// Read as an int and turned into text, so a missing key yields "0".
				threadModel.setEventAttenId(objThread.optInt("eventAttenId") + "");
				JSONArray jsonArray = objThread.optJSONArray("comment");
				if (jsonArray != null)
				{
					// Only the first element of the comment array is used, filling the reply
					// fields; an empty or missing array leaves them unset.
					JSONObject json = jsonArray.optJSONObject(0);
					if (json != null)
					{
						threadModel.setCommentUserType(json.optInt("user_type"));
						threadModel.setReplierName(json.optString("user_name"));
						threadModel.setAnswerContent(json.optString("answer_content"));
						threadModel.setIsAccept(json.optInt("is_accept"));
						threadModel.setmAnswerUserId(json.optString("user_id"));
					}
				}
				list.add(threadModel);
			}
		}
		return list;
	}

	/**
	 * Panel changes need loadingView, which findView creates, so before findView only the refresh
	 * indicator is stopped.
	 */
	private void showNoNetworkState()
	{
		questionListView.onRefreshComplete();
		if (loadingView != null)
		{
			loadingView.stopRender();
			loadingView.setVisibility(View.INVISIBLE);
			emptyPanel.setVisibility(View.VISIBLE);
			questionListView.setVisibility(View.INVISIBLE);
			emptyImageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
			emptyTextView.setText("网络都没有，还让我怎么相信爱情~");
		}
	}
}
