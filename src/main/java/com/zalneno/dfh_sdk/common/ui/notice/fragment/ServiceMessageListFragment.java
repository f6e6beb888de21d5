/*
 * Shows one message thread as a list read from the local accounts database, with pull-up paging.
 * onCreateView reads the title, thread id and unread flag from the arguments; findView wires the
 * views and starts the first load. The database adapter answers through onQueryComplete, which
 * merges rows into messageList with duplicates dropped, advances the paging offset and builds or
 * refreshes the list adapter. In unread mode a single load fetches only unread messages, marks the
 * thread read and appends a marker row, then the fragment falls back to normal paging. Tapping a
 * row that has a URL opens it in WebViewActivity.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.ServiceMessageListAdapter;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase.Mode;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ServiceMessageListFragment extends BaseFragment implements OnClickListener, OnItemClickListener, DatabaseCallback.ListQueryerCallBack {
	
	private static final String logTag = "ServiceMessageListFragment";
	
	private LinearLayout rootView;
	private LayoutInflater layoutInflater;

	private PullToRefreshListView listView;
	private LinearLayout bottomLayout;
	private ImageView placeholderImage;
	private TextView placeholderText;

	/** 记录上次更新的消息数量 */
	private int previousListSize;

	/** 消息列表 */
	private List<MessageModel> messageList = new ArrayList<MessageModel>();
	
	private ServiceMessageListAdapter adapter;

	private int startIndex = 0;
	private int pageCounter = 0;	
	private AccountsDbAdapter accountsDbAdapter;
	/**
	 * Offset of the next page: it grows only by rows the loop in onQueryComplete really adds, so
	 * skipped duplicates and the marker row are not counted.
	 */
	private int loadedCount = 0;
	private final int pageSize = 20;
	
	private String titleText;
	private String extraString;
	private String threadId;
	
	/**未读消息标记*/
	private int unreadMode;
	
	public static final int REFRESH_LIST_DATA = 1001;

	/**
	 * Unread mode issues one query for all unread messages; otherwise it asks for the page
	 * starting at loadedCount. Either way the result arrives through onQueryComplete with this
	 * fragment as the callback.
	 */
	private void loadMessages(){
		if(unreadMode > 0){
			//如果是未读的消息只需要拉取未读的
			accountsDbAdapter.getUnreadMessageList(threadId, ServiceMessageListFragment.this);
		}else{
			// With loadedCount at 20, the query gets 20 and 40.
			int end = loadedCount + pageSize;
			accountsDbAdapter.getMessageList(threadId, loadedCount, end, this);
		}
	}
	
	/**
	 * Only pull-up does anything; pull-down returns at once, so paging moves only towards older
	 * rows at the end.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			return;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The list size is noted before the next page is requested.
			previousListSize = messageList.size();
			loadMessages();
		}
	};

	/**
	 * The handler is created with the fragment, so the list view changes below run on the thread
	 * that built it rather than on the thread that delivers query results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Queries again from startIndex, which stays 0, and lets the list pull from its
				// end again.
				case REFRESH_LIST_DATA:
					//刷新消息数据
					accountsDbAdapter.getMessageList(threadId, startIndex, pageSize, ServiceMessageListFragment.this);
					listView.setMode(Mode.PULL_FROM_END);
					break;
				// Stops the pull-to-refresh spinner; onQueryComplete posts this on every result,
				// null or not.
				case 1003:
					listView.onRefreshComplete();
					break;
					
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();		
	}


	/**
	 * getArguments must not be null here, since every value is read from it without a check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		rootView = (LinearLayout)inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.lookup("")), container, false);
		titleText = getArguments().getString(StringLookup.lookup(""));
		extraString = getArguments().getString(StringLookup.lookup(""));
		threadId = getArguments().getString(StringLookup.lookup(""));
		// Defaults to 0, which means normal paging rather than unread mode.
		unreadMode = getArguments().getInt(StringLookup.lookup(""), 0);
		return rootView;
	}

	/**
	 * Any exception is caught and printed, for example when nothing in the activity has focus and
	 * getCurrentFocus returns null.
	 */
	protected void dismissSoftKeyboard(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringLookup.lookup(""));
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The unchecked cast assumes the database adapter hands back an ArrayList of MessageModel.
	 */
	@Override
	public void onQueryComplete(List list) {	
		ArrayList<MessageModel> lists = (ArrayList<MessageModel>)list;
		// A null result is taken as the end of the data: the spinner stops, a toast is shown, and
		// nothing is added.
		if(null==lists){
			//没有更多消息了
			handler.obtainMessage(1003).sendToTarget();
			if(messageList != null){
				DialogUtil.toast(getActivity(), StringLookup.lookup(""));
			}
			return;
		}
		handler.obtainMessage(1003).sendToTarget();
		//未读消息不需要清除提示
		if(unreadMode == 0){
			if(messageList != null && messageList.size() > 0){
				//先清除提示
				MessageModel messageModel = messageList.get(messageList.size()-1);
				// In normal mode a trailing row whose push id matches a looked-up key is dropped
				// before new rows are appended.
				if(messageModel.getPushId().equalsIgnoreCase(StringLookup.lookup(""))){
					messageList.remove(messageList.size()-1);
				}
			}
			//加载完成后允许底部再次刷新
			listView.setMode(Mode.PULL_FROM_END);
		}
		// Each row goes through insertNewMsg and loadedCount grows by the size change, so a page
		// of 20 with 3 rows already present adds 17.
		for (MessageModel msg : lists) {
			int shown = messageList.size();
			insertNewMsg(msg);
			loadedCount += messageList.size() - shown;
		}
				
		// After the unread load the thread is marked read, the activity's notice count is set to
		// 0, and a marker row goes at the end.
		if(unreadMode > 0){
			if(accountsDbAdapter != null){
				accountsDbAdapter.setThreadStateToRead(threadId);
			}
			//本地通知变化
			((MainBaseActivity)getActivity()).setSelfNotice(0);
			// Resetting the flag makes the next pull-up call loadMessages in normal paging mode.
			unreadMode = 0;
			//此处增加一个提示显示，显示从此处开始是历史消息
			MessageModel messageModel = new MessageModel();
			messageModel.setPushId(StringLookup.lookup(""));
			messageModel.setMsgType(StringLookup.lookup(""));
			insertNewMsg(messageModel);
		}
		// The adapter is made on the first result and reused after that, so later loads only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new ServiceMessageListAdapter(getActivity(), messageList, handler);
			adapter.setDataSource(messageList);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans the whole list and compares push ids ignoring case; a message whose id is already
	 * present is not added.
	 */
	public void insertNewMsg(MessageModel msg){
		boolean isExist = false;
		for (MessageModel message : messageList) {
			if(msg.getPushId().equalsIgnoreCase(message.getPushId())){
				isExist = true;
				break;
			}
		}
		if(!isExist){
			messageList.add(msg);
		}
	}

	/**
	 * Must run after onCreateView, which sets rootView and threadId. accountsDbAdapter is set
	 * before loadMessages because that call uses it.
	 */
	@Override
	protected void findView() {
		listView = (PullToRefreshListView)rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(this);
				
		bottomLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		placeholderImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		placeholderText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));

		titleView = new TitleView(getView());
		titleView.setTitleText(titleText);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
		accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());		
		loadMessages();
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return StringLookup.lookup("");
	}

	@Override
	protected void setListener() {
		// Sets the same back-button listener findView already set, so calling both is harmless.
		titleView.getBtnBack().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == titleView.getBtnBack()){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Passes the message URL and title, along with several fixed flag extras under looked-up keys.
	 */
	private void openMessageUrl(MessageModel messageModel){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra(StringLookup.lookup(""), messageModel.getUrl());
        intent.putExtra(StringLookup.lookup(""), messageModel.getTitle());
        intent.putExtra(StringLookup.lookup(""), false);
        intent.putExtra(StringLookup.lookup(""), false);
        intent.putExtra(StringLookup.lookup(""), true);
        intent.putExtra(StringLookup.lookup(""), true);
        intent.putExtra(StringLookup.lookup(""),"");
        intent.putExtra(StringLookup.lookup(""),false);
        getActivity().startActivity(intent);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of messageList, so position 1 maps to index 0.
		MessageModel messageModel = messageList.get(position-1);
		if (messageModel != null && !TextUtils.isEmpty(messageModel.getUrl())) {
			//打开连接
			openMessageUrl(messageModel);
		}
	}
	
	/**
	 * Returning false leaves the key event unconsumed.
	 */
	@Override
	public boolean onkeyDown(int keyCoder, KeyEvent event) {
		
		return false;
	}
}
