/*
 * Shows paged search results for the single keyword passed to newInstance and read back in
 * onCreate. findView binds the pull-to-refresh list and loads page 1 at once. The listener built
 * in the constructor resets to page 1 and clears the adapter on pull-down, or advances pageNo on
 * pull-up, and both paths call loadSearchResults. Each response sets the pull mode by comparing
 * pageNo with totalPage, appends parsed threads, and shows an empty view when the adapter holds
 * nothing. Tapping a row opens T1001VoiceDetailActivity for that thread.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.SearchQuestionRequest;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答频道-搜索结果列表页
 * A simple {@link Fragment} subclass.
 * Use the {@link #newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchResultFragment extends BaseFragment {

	/**
	 * Backs resultAdapter; pages are appended to it across pull-up loads.
	 */
	List<T1001QuestionThreadModel> threadList = new ArrayList<>();

	private PullToRefreshListView resultList;
	private QuestionThreadAdapter resultAdapter;
	/**
	 * One-based number of the page last requested. onFail rolls it back when a later page fails.
	 */
	private int pageNo = 1;
	private final int pageSize = 10;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	private String searchKeyword = "";

	private static final String ARG_PARAM1 = "param1";

	public SearchResultFragment() {
		// Built in the constructor so it exists before bindViews attaches it. Only pull-down
		// checks network availability; pull-up requests the next page directly.
		refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (AppContext.appContext.getNetworkAvailable()) {
					Log.i("Question", "refreshThreadList called from onPullDownToRefresh");
					// Resets to page 1 and clears rows before reloading, so the fresh first page
					// replaces the list instead of being appended to it.
					pageNo = 1;
					resultAdapter.clearThreads();
					loadSearchResults();
				} else {
					showEmptyView("网络都没有，还让我怎么相信爱情~");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("Question", "refreshThreadList called from onPullUpToRefresh");
				// From page 2 this requests page 3. If that request fails, onFail moves pageNo
				// back to 2.
				pageNo += 1;
				loadSearchResults();
			}
		};
	}

	public static SearchResultFragment newInstance(String keyword) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, keyword);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			searchKeyword = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_search_result, container, false);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void findView() {
		bindViews(getView());
	}

	/**
	 * Always returns false, so this fragment never consumes a key itself.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	private void bindViews(View rootView) {
		initTitleBar();

		resultList = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		resultAdapter = new QuestionThreadAdapter(this, threadList);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				T1001QuestionThreadModel item = (T1001QuestionThreadModel) parent.getAdapter().getItem(position);
				// Passes the tapped thread to T1001VoiceDetailActivity with request code 1.
				Navigator.launchFragmentForResult(SearchResultFragment.this, T1001VoiceDetailActivity.class, item,
						1);
			}
		});
		resultList.setOnRefreshListener(refreshListener);

		// 加载搜索结果
		loadSearchResults();
	}


	/**
	 * Falls back to "搜索结果" only when no titleName was set. Back always pops this fragment.
	 */
	private void initTitleBar() {
		titleView = new TitleView(getView());
		titleView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(titleName)) {
			titleName = "搜索结果";
		}
		titleView.setTitleText(titleName);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setBackgroundResource(R.drawable.btn_back_selector);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
	}

	/**
	 * Sends the keyword and the current pageNo and pageSize, both as strings, to VoiceProxy.
	 */
	private void loadSearchResults() {
		SearchQuestionRequest request = new SearchQuestionRequest();
		request.setSearchContext(searchKeyword);
		request.setPageNo(String.valueOf(pageNo));
		request.setPageSize(String.valueOf(pageSize));
		VoiceProxy.getInstance(mContext).searchQuestion(request, new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String content) {
				// Stops the pull indicator before parsing, so it ends even when the body is not
				// valid JSON.
				resultList.onRefreshComplete();

				System.err.println("Thread.currentThread: "+ Thread.currentThread().getId());
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure goes through onFail, so pageNo is rolled back and the empty
					// view is shown.
					onFail(null, e.getMessage());
					return;
				}
				// With totalPage 3: at pageNo 1 the mode is BOTH, allowing pull-up. At pageNo 3 it
				// is PULL_FROM_START only. A missing totalPage makes optInt return 0, which also
				// allows only pull-down.
				int totalPage = jsonObj.optInt("totalPage");
				if (pageNo < totalPage) {
					resultList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				ArrayList<T1001QuestionThreadModel> modelList = T1001QuestionBaseFragment.parseQuestionList(jsonObj);
				resultList.setVisibility(View.VISIBLE);
				if (!CollectionUtil.isEmpty(modelList)) {
					resultAdapter.addThreads(modelList);
				}
				// Checks the whole adapter, not just this page, so a later empty page does not
				// hide rows already loaded.
				if (resultAdapter.getCount() <= 0) {
					showEmptyView("没有搜索到相关结果");
				}
			}

			@Override
			public void onFail(String stateCode, String msg) {
				resultList.onRefreshComplete();
				// Page 1 is never rolled back below 1; only later pages step back, so the next
				// pull-up retries the page that failed.
				if (pageNo > 1) {
					pageNo -= 1;
				}
				showEmptyView("没有搜索到相关结果");
			}
		});
	}

	/**
	 * Inflates a fresh no-data view on each call, sets its tip text and icon, and installs it as
	 * the list's empty view.
	 */
	private void showEmptyView(String tip) {
		resultList.onRefreshComplete();
		View no_datas = View.inflate(mContext, R.layout.view_no_network, null);
		no_datas.setVisibility(View.VISIBLE);
		ImageView no_more_data_img = (ImageView) no_datas.findViewById(R.id.no_more_data_img);
		TextView no_more_data_tv = (TextView) no_datas.findViewById(R.id.no_more_data_tv);
		// Looks up the drawable by the resource name "no_network_icon" through ResUtil rather than
		// by an R constant.
		no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
		no_more_data_tv.setText(tip);
		resultList.setEmptyView(no_datas);
	}

}
