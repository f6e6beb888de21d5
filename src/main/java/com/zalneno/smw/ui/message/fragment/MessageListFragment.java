/*
 * Shows the messages exchanged with one peer, read from the local accounts database and paged by
 * pulling up from the end of the list. onCreateView reads the UNREAD_COUNT, PEER and PUSH_TYPE
 * arguments, and findView needs the root view it inflated. findView resets the offsets and calls
 * loadMessages, which queries either the unread messages or a page of history. Each result comes
 * back through onQueryComplete, which merges items into messages without duplicate push ids, ends
 * the refresh spinner through the handler and refreshes the shared adapter. Tapping a row opens
 * WebViewActivity for that message.
 */
package com.zalneno.smw.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

	private final static String TAG8 = "MessageListFragment";

	private LinearLayout rootView;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;

	private int previousSize; // 用于历史数据显示的计数

	private MessageAdapter adapter;
	private List<MessageModel> messages = new ArrayList<>();

	private LinearLayout noMoreDataPanel;
	private ImageView noMoreDataImage;
	private TextView noMoreDataText;

	public TextView titleText;
	public ImageView backButton;

	private AccountsDbAdapter dbAdapter;

	/**
	 * Taken from the UNREAD_COUNT argument. While it is above zero, loads fetch unread messages;
	 * onQueryComplete sets it to 0 after the first result, so later pulls page through history.
	 */
	private int unreadCount; // 未读消息数
	private String peer; // 对话人
	private String pushType; // 消息类型

	private int queryOffset = 0;
	private int pageCount = 0;// 查询页数
	/**
	 * Counts returned items, including any that addMessage skips as duplicates, and gives the
	 * start of the next history page.
	 */
	private int nextOffset = 0;
	private final int pageSize = 20;

	/**
	 * Results arrive asynchronously in onQueryComplete. With nextOffset at 40, the history query
	 * is passed 40 and 60.
	 */
	private void loadMessages() {
		if (unreadCount > 0) {
			dbAdapter.getUnreadMessageList(peer, this);
		} else {
			// 查询分页消息
			dbAdapter.getMessageList(peer, nextOffset, nextOffset + pageSize, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("TAG1", "NewMessageListFragment");
		// userId keeps its initial empty string when there is no active account.
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		this.inflater = inflater;
		rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_broadcast_list_layout"), container, false);
		// getArguments() must be non-null here; PushListFragment.openChatFragment supplies all
		// three keys.
		unreadCount = getArguments().getInt("UNREAD_COUNT", 0);
		peer = getArguments().getString("PEER");
		pushType = getArguments().getString("PUSH_TYPE");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onQueryComplete(List objList) {
		ArrayList<MessageModel> msgItems = (ArrayList<MessageModel>) objList;
		// A null list means nothing more to load. The spinner is still stopped, and a toast is
		// shown because messages is non-null.
		if (msgItems == null) {
			handler.obtainMessage(1003).sendToTarget();
			if (messages != null) {
				DialogUtil.toast(getActivity(), "没有更多数据了");
			}
			return;
		}

		handler.obtainMessage(1003).sendToTarget();

		if (unreadCount == 0) {
			// 消息来源于数据库历史消息

			// 如果最后一条是回复按钮则去掉回复按钮
			// 如果列表前-1条消息不是回复按钮就无需去掉，因为有未读消息
			if (messages != null) {
				if (messages.size() > 0) {
					// A trailing reply marker is removed before appending history, so that older
					// messages land after the last real message rather than after the marker.
					if (messages.get(messages.size() - 1).getPushId().equalsIgnoreCase("reply_button")) {
						messages.remove(messages.size() - 1);
					}
				}
			}

			// After a history load, only pulling up from the end triggers more loading.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		for (MessageModel item : msgItems) {
			addMessage(item);
			nextOffset++;
		}

		// For an unread load, the thread is marked read in the database and the badge on the host
		// activity is cleared. The host activity must be a MainActivity, or the cast throws.
		if (unreadCount > 0) {
			// 将未读消息标记成已读
			if (dbAdapter != null) {
				dbAdapter.setThreadStateToRead(peer);
			}
			((MainActivity) getActivity()).setSelfNotice(0);
			// 查询完成请查询的未读数置为0,否则会影响历史页面的消息分页
			unreadCount = 0;
			// A synthetic row with push id "reply_button". addMessage's push id check keeps only
			// one such marker, and onItemClick ignores it.
			MessageModel model = new MessageModel();
			model.setPushId("reply_button");
			model.setMsgType("reply_button");
			addMessage(model);
		}
		// 列表视图
		if (adapter == null) {
			// The adapter is built once over the same messages list, so later loads only need
			// notifyDataSetChanged. The adapter is set again if the list has lost it.
			adapter = new MessageAdapter(getActivity(), messages, handler);
			adapter.setData(messages);
			listView.setAdapter(adapter);
		} else if (listView.getRefreshableView().getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 添加消息
	 * 
	 * @param model
	 */
	public void addMessage(MessageModel model) {
		// A linear, case-insensitive scan on push id, so each insert costs O(n). Both push ids
		// must be non-null.
		for (MessageModel item : messages) {
			if (model.getPushId().equalsIgnoreCase(item.getPushId())) {
				return;
			}
		}
		messages.add(model);
	}

	@Override
	protected void findView() {
		listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
		listView.setOnRefreshListener(refreshListener);
		noMoreDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		noMoreDataImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		noMoreDataText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		titleText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		if ("8".equals(pushType)) {
		}

		backButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		backButton.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		// titleName comes from BaseFragment.
		titleText.setText(titleName);
		dbAdapter = AccountsDbAdapter.getInstance(getActivity());
		// Offsets restart at 0 so the first load after the view is built reads from the newest
		// page.
		queryOffset = 0;
		nextOffset = 0;
		loadMessages();
		listView.setOnItemClickListener(this);

	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one to turn the list position into an index in messages: position 1 maps to
		// messages[0].
		MessageModel model = messages.get(position - 1);
		if (model == null) {
			return;
		} else if (model.getPushId().equalsIgnoreCase("reply_button")) {
			return;
		}
		else
		{
			if (model == null)
			{
				return;
			}
			openMessage(model);
		}
	}

	private void openMessage(MessageModel model) {
		// The obligate field is parsed as JSON. Invalid JSON is only printed, which leaves
		// obligate null and makes the method do nothing for non-"8" types.
		String cell = model.getObligate();

		JSONObject obligate = null;
		try {
			if (null != cell) {
				obligate = new JSONObject(cell);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgType = model.getMsgType();
		// msgType must be non-null. Type "8" opens the web view with the message's own url.
		if (msgType.equals("8"))
		{
			String url = model.getUrl();
			String json = model.getMsg();
			String title = model.getTitle();
			 Intent intent = new Intent(mContext,WebViewActivity.class);
			 intent.putExtra("url", url);
			 startActivity(intent);
			return;
		}
		if (null != obligate )
		{
			// For other types, the web view opens only when obligate parsed, and it receives an
			// empty url extra.
			Intent intent = new Intent(mContext,WebViewActivity.class);
			intent.putExtra("url", "");
			startActivity(intent);
		}

	}

	String userId = "";

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment. Code 1001 queries a page from queryOffset, and code 1003 ends the
	 * pull-to-refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {

			case MESSAGE_FILE_FLUSH: {
				dbAdapter.getMessageList(peer, queryOffset, pageSize, MessageListFragment.this);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;
			}
			case MESSAGE_SEND_DATA_FLUSH: {
				listView.onRefreshComplete();
				break;
			}
			}
		}
	};

	/**
	 * A pull-down does nothing; a pull-up asks for the next page through loadMessages.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			previousSize = messages.size();// 记录上一次查看的消息数量
			loadMessages();
		}
	};

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private static final int MESSAGE_FILE_FLUSH = 1001;
	/**
	 * The same value that onQueryComplete posts as a literal 1003.
	 */
	private static final int MESSAGE_SEND_DATA_FLUSH = 1003;

	@Override
	protected String statisticalPageCode() {
		return "m0102";
	}

	@Override
	protected String statisticalPageName() {
		return "消息二级列表页";
	}

}
