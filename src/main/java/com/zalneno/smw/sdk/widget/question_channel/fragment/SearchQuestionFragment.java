/*
 * Runs the question channel's search screen. The base class calls findView, which binds views and
 * adapters, fetches hot keywords through VoiceProxy and restores recent searches from shared
 * preferences. Tapping tvCancel, or a hot or history item, trims the keyword, records it in the
 * history and pushes a SearchResultFragment for it. historyList feeds both the history adapter and
 * the JSON string stored under QUESTION_CHANNEL_SEARCH_HISTORY_KEY, so each change rewrites both.
 * Back handling first brings searchPanel back if it is hidden, and otherwise pops the fragment.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.plugin.third.keyboardvisibilityevent.util.UIUtil;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshGridView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.sdk.widget.question_channel.adapter.HistorySearchAdapter;
import com.zalneno.smw.sdk.widget.question_channel.adapter.HotKeywordAdapter;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.HotKeywordModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;
import com.zalneno.smw.sdk.widget.question_channel.widget.WrapContentGridView;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答频道-搜索问题
 * A simple {@link Fragment} subclass.
 * Use the {@link SearchQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchQuestionFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the keyword entry, hot and history sections. When it is GONE, both the back key and
	 * the title back button show it again and hide searchResultList instead of leaving.
	 */
	private ConstraintLayout searchPanel;
	private LinearLayout searchLayout;
	private EditText searchEdit;
	private TextView cancelView;
	private View hotDivider;
	private TextView hotSearchView;
	private WrapContentGridView hotSearchGrid;
	private View historyDivider;
	private TextView historySearchView;
	private TextView clearHistoryView;
	private PullToRefreshGridView historySearchGrid;

	/**
	 * Bound to resultAdapter over threadList. This class only toggles its visibility and empties
	 * it after each search.
	 */
	private PullToRefreshListView searchResultList;

	private HotKeywordAdapter hotKeywordAdapter;
	private HistorySearchAdapter historyAdapter;
	private QuestionThreadAdapter resultAdapter;

	private int pageNo = 1;
	private final int pageSize = 10;

	/**
	 * Ordered oldest first, newest last. loadSearchHistory replaces it wholesale with the parsed
	 * stored list, and saveSearchHistory recreates it if that parse gave null.
	 */
	private List<String> historyList = new ArrayList<String>();
	List<T1001QuestionThreadModel> threadList = new ArrayList<>();


	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String argument1;
	private String argument2;

	/**
	 * Created in the constructor so it already exists when the hot-word and history callbacks
	 * parse JSON.
	 */
	private Gson gson;

	@Override
	protected void setListener() {

	}

	/**
	 * Order matters: bindViews must create hotKeywordAdapter and historyAdapter before the two
	 * loaders hand them data.
	 */
	@Override
	protected void findView() {
		bindViews(getView());
		loadHotWords();
		loadSearchHistory();
	}

	/**
	 * Reads the key from event, not keyCode. Returns true only when the back key restored the
	 * search panel; after popBack or for any other key it returns false.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (searchPanel.getVisibility() == View.GONE) {
				searchPanel.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.GONE);
				return true;
			} else {
				popBack();
			}
		}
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

	public SearchQuestionFragment() {
		// Required empty public constructor
		gson = new Gson();
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment SearchQuestionFragment.
	 */
	public static SearchQuestionFragment newInstance() {
		// The Bundle is empty, so onCreate finds arguments but both getString calls yield null.
		SearchQuestionFragment fragment = new SearchQuestionFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			argument1 = getArguments().getString(ARG_PARAM1);
			argument2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_search_question, container, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvCancel) {
			// "取消"按钮：搜索
			if (ViewUtil.isFastClick())
				return;
			// For input "  abc ", trim gives "abc", which is saved and searched. Input of only
			// spaces trims to empty and shows the toast without searching.
			String keyword = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				DialogUtil.toast(mContext, "关键词不能为空！");
				return;
			}
			// Hides the keyboard before the next fragment is pushed, so it does not stay open over
			// the results.
			UIUtil.hideKeyboard(mContext, searchEdit);
			saveSearchHistory(keyword);
			pushFragment(SearchResultFragment.newInstance(keyword));
			resultAdapter.clearThreads();
		} else if (v.getId() == R.id.tvClearHistory) {
			// "清空搜索历史记录"按钮
			if (CollectionUtil.isEmpty(historyList)) {
				// With nothing to clear, preferences are left untouched.
				return;
			}
			historyList.clear();
			historyAdapter.clearHistory();
			// Writes an empty JSON array rather than removing the key, so the next
			// loadSearchHistory parses it to an empty list.
			SpUtils.putValueToSp(mContext, "QUESTION_CHANNEL_SEARCH_HISTORY_KEY", "[]");
		}
	}

	/**
	 * initTitleBar runs first because it also builds from getView(). Adapters are attached before
	 * the click listeners that read from them are set.
	 */
	private void bindViews(View rootView) {
		initTitleBar();
		searchPanel = rootView.findViewById(R.id.clSearchPanel);
		searchLayout = rootView.findViewById(R.id.llSearch);
		searchEdit = rootView.findViewById(R.id.etSearch);
		cancelView = rootView.findViewById(R.id.tvCancel);
		hotSearchView = rootView.findViewById(R.id.tvHotSearch);
		hotDivider = rootView.findViewById(R.id.vDivider01);
		hotSearchGrid = rootView.findViewById(R.id.hotSearchGridView);
		historySearchView = rootView.findViewById(R.id.tvHistorySearch);
		clearHistoryView = rootView.findViewById(R.id.tvClearHistory);
		historyDivider = rootView.findViewById(R.id.vDivider02);
		historySearchGrid = (PullToRefreshGridView) rootView.findViewById(R.id.historySearchGridView);
		searchResultList = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);

		hotKeywordAdapter = new HotKeywordAdapter(mContext);
		historyAdapter = new HistorySearchAdapter(mContext);
		resultAdapter = new QuestionThreadAdapter(this, threadList);

		hotSearchGrid.setAdapter(hotKeywordAdapter);
		historySearchGrid.setAdapter(historyAdapter);
		searchResultList.setAdapter(resultAdapter);

		// Fills the edit box, then routes through onClick(cancelView) so a tapped hot word goes
		// through the same trimming, history saving and navigation as a typed search.
		hotSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotKeywordModel item = (HotKeywordModel) parent.getAdapter().getItem(position);
				searchEdit.setText(item.getWord());
				SearchQuestionFragment.this.onClick(cancelView);
			}
		});

		// History items are plain Strings, unlike the HotKeywordModel items of the hot grid, but
		// they reuse the same search path.
		historySearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getAdapter().getItem(position);
				searchEdit.setText(item);
				SearchQuestionFragment.this.onClick(cancelView);
			}
		});

		cancelView.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);
	}

	/**
	 * Uses "搜索" only when no titleName was set. The back button repeats onkeyDown's rule: restore
	 * the panel first, pop only when it is already visible.
	 */
	private void initTitleBar() {
		titleView = new TitleView(getView());
		titleView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(titleName)) {
			titleName = "搜索";
		}
		titleView.setTitleText(titleName);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setBackgroundResource(R.drawable.btn_back_selector);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchPanel.getVisibility() == View.GONE) {
					searchPanel.setVisibility(View.VISIBLE);
					searchResultList.setVisibility(View.GONE);
				} else {
					popBack();
				}
			}
		});
	}

	/**
	 * Parses the body as a JSON array of HotKeywordModel and appends it to the adapter. A failure
	 * leaves the hot grid unchanged.
	 */
	private void loadHotWords() {
		VoiceProxy.getInstance(mContext).getQuestionHotWordList(new BaseProxy.DefaultRequestCallback() {
			@Override
			public void onSuccess(String content) {
				List<HotKeywordModel> hotKeywordList = gson.fromJson(content,new TypeToken<List< HotKeywordModel >>() {
				}.getType());

				hotKeywordAdapter.addKeywords(hotKeywordList);
			}

			@Override
			public void onFail(String stateCode, String msg) {

			}
		});
	}

	/**
	 * When nothing is stored, the current list is kept. The adapter is cleared before adding, so
	 * repeated calls do not duplicate entries.
	 */
	private void loadSearchHistory() {
		String historyStr = SpUtils.getStringToSp(mContext, "QUESTION_CHANNEL_SEARCH_HISTORY_KEY");
		if (!TextUtils.isEmpty(historyStr)) {
			historyList = gson.fromJson(historyStr,
					new TypeToken<List<String>>() {
					}.getType());
		}
		CollectionUtil.isEmpty(historyList);
		historyAdapter.clearHistory();
		historyAdapter.addHistory(historyList);
	}

	/**
	 * Keeps at most ten distinct keywords, newest last. With ten entries a..j and keyword "c", "c"
	 * is removed, leaving nine, so nothing else is dropped and "c" is appended. With keyword "k"
	 * instead, the size stays ten, so "a", the oldest, is dropped and "k" appended.
	 */
	private void saveSearchHistory(String keyword) {
		if (historyList == null) {
			historyList = new ArrayList<>();
		}
		if (historyList.contains(keyword)) {
			historyList.remove(keyword);
		}
		if (historyList.size() == 10) {
			historyList.remove(0);
		}
		historyList.add(keyword);

		// The adapter is refilled from the whole list, not patched, so its order always matches
		// historyList.
		historyAdapter.clearHistory();
		historyAdapter.addHistory(historyList);

		// Persists the updated list as a JSON array, which loadSearchHistory reads back on the
		// next visit.
		SpUtils.putValueToSp(mContext, "QUESTION_CHANNEL_SEARCH_HISTORY_KEY", gson.toJson(historyList));
	}

}
