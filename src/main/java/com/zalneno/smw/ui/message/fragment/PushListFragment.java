/*
 * Lists the user's conversation threads from the local database, twenty per query, and opens a
 * detail fragment for a tapped thread according to its message type. findView sets up the title
 * and list, starts a refreshing load and cancels all notifications. loadThreads queries dbAdapter,
 * and the answer arrives in onQueryComplete, which merges threads without duplicate peers, sets up
 * ThreadListAdapter and tells the handler to end the refresh. Each open method replaces
 * fragment_container with a detail fragment, adds it to the back stack and passes UNREAD_COUNT
 * plus type-specific arguments. The last voice fragment opened is kept so key events can be
 * forwarded to it.
 */
package com.zalneno.smw.ui.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.BroadcastListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.ServiceMessageListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.VoiceMessageListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.utils.NotificationUtil;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.ui.message.adapter.ThreadListAdapter;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class PushListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

	private View rootView;

	private PullToRefreshListView listView;
	private LinearLayout noMoreDataPanel;

	private AccountsDbAdapter dbAdapter;

	/**
	 * Handed to ThreadListAdapter. The no-argument constructor points it at this fragment.
	 */
	private BaseFragment parentFragment;
	/**
	 * The most recently opened voice list, which receives key events forwarded from onkeyDown.
	 */
	private VoiceMessageListFragment voiceFragment;

	/**
	 * Incremented once per non-empty result, not by the number of items, and passed as the offset
	 * to getMessageThreads. After two non-empty pages it is 2.
	 */
	private int threadOffset = 0;
	private int unusedCounter = 0;
	private int loadCount = 0;
	private final int pageSize = 20;

	private List<MessageThreadModel> threads;
	private ThreadListAdapter adapter = null;
	/**
	 * True until a result has been shown. While true, an existing adapter is set on the list
	 * again.
	 */
	private boolean refreshing = true;

	public PushListFragment(BaseFragment parentFragment) {
		this.threads = new ArrayList<MessageThreadModel>();
		this.parentFragment = parentFragment;
	}

	/**
	 * Fragments are recreated through a public no-argument constructor, and this one uses the
	 * fragment itself as the parent.
	 */
	public PushListFragment() {
		this.threads = new ArrayList<MessageThreadModel>();
		this.parentFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("my_push_list_layout"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		// initTitle builds its TitleView from getView(), which is the root view that onCreateView
		// returned.
		initTitle();
		listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("pull_refresh_collection_list"));
		listView.setOnRefreshListener(refreshListener);
		noMoreDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));

		dbAdapter = AccountsDbAdapter.getInstance(getActivity());
		loadThreads(true);

		// 取消通知栏中的所有通知
		NotificationUtil.getInstance().cancelAllNotification(getActivity());

	}

	/**
	 * A refresh resets the offset and clears threads, so that the peer check in addThread starts
	 * empty. Without a refresh, the query continues from threadOffset. Only a refresh sets
	 * refreshing, and this method never clears it.
	 */
	private void loadThreads(boolean refreshFlag) {
		// 如果是重新刷新数据
		if (refreshFlag) {
			refreshing = refreshFlag;
			threadOffset = 0;
			if (threads != null) {
				threads.clear();
			}
		}
		dbAdapter.getMessageThreads(threadOffset, pageSize, this);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// The key is passed to the last voice fragment, but this method still returns false
		// whatever that fragment does.
		if (voiceFragment != null) {
			voiceFragment.onkeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 添加对话
	 * 
	 * @param model
	 */
	public void addThread(MessageThreadModel model) {
		// A case-insensitive match on peer, scanning the list linearly. A thread whose peer is
		// already listed is dropped, and getPeer() must be non-null.
		for (MessageThreadModel item : threads) {
			if (model.getPeer().equalsIgnoreCase(item.getPeer())) {
				// 发现重复数据
				return;
			}
		}
		threads.add(model);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 查询对话完成回调
	@SuppressWarnings("unchecked")
	@Override
	public void onQueryComplete(List objList) {
		ArrayList<MessageThreadModel> items = (ArrayList<MessageThreadModel>) objList;
		// A null list means no more threads. Message 2 either shows the empty panel or toasts, and
		// it also ends the refresh.
		if (items == null) {
			// 查询更多但是无更多数据
			handler.obtainMessage(2).sendToTarget();
			return;
		}
		// 返回不为空则查询次数加一
		if (items.size() > 0) {
			threadOffset++;
		}
		for (MessageThreadModel item : items) {
			addThread(item);
		}
		// 加载视图
		if (adapter == null) {
			// The adapter is built once over the shared threads list, so a clear in loadThreads
			// shows up at the next notifyDataSetChanged.
			adapter = new ThreadListAdapter(parentFragment);
			adapter.setData(threads);
			listView.setAdapter(adapter);
		} else if (refreshing) {
			listView.setAdapter(adapter);
		}
		refreshing = false;
		adapter.notifyDataSetChanged();
		// 结束刷新状态
		handler.obtainMessage(1).sendToTarget();
	}

	// 消息处理器
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.onRefreshComplete();
				break;
			case 2:
				// The empty-data panel is shown only when nothing has been loaded at all;
				// otherwise the user gets a "no more data" toast.
				if (threads.size() == 0) {
					noMoreDataPanel.setVisibility(View.VISIBLE);
				} else{
					DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
				}
				listView.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * A pull-down does nothing; a pull-up continues paging without clearing the list.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadThreads(false);
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one to turn the list position into an index in threads: position 1 maps to
		// threads.get(0).
		MessageThreadModel thread = threads.get(position - 1);
		if (null == thread) {
			return;
		}
		// The type must be non-null. "1" opens broadcasts, "2" public services, "3" and "4" voice,
		// and "5" and "8" the chat list; any other type does nothing.
		String type = thread.getLmMsgtype();

		// 系统广播
		if (type.equals("1")) {
			openBroadcastFragment(thread);
			// 公共服务
		} else if (type.equals("2")) {
			openServiceFragment(thread);
			// 语音消息
		} else if (type.equals("3")) {
			openVoiceFragment(thread);
		} else if (type.equals("4")) {
			openVoiceFragment(thread);
			// 文字消息
		} else if (type.equals("5") || type.equals("8")) {
			openChatFragment(thread);
		}
	}

	/**
	 * 打开文字对话
	 * 
	 * @param thread
	 */
	private void openChatFragment(MessageThreadModel thread) {
		MessageListFragment fragment = new MessageListFragment();
		Bundle data = new Bundle();
		// These keys are the ones MessageListFragment.onCreateView reads.
		data.putInt("UNREAD_COUNT", thread.getUcount());
		data.putString("PUSH_TYPE", thread.getLmMsgtype());
		data.putString("PEER", thread.getPeer());
		fragment.setArguments(data);
		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		 ft.addToBackStack("MessageListFragment");
		 ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		 // commitAllowingStateLoss lets the transaction go through even after the activity has
		 // saved its state, at the cost of it not being restored.
		 ft.commitAllowingStateLoss();

	}

	/**
	 * 打开广播列表
	 * 
	 * @param thread
	 */
	private void openBroadcastFragment(MessageThreadModel thread) {
		BroadcastListFragment fragment = new BroadcastListFragment();
		Bundle data = new Bundle();
		data.putInt("UNREAD_COUNT", thread.getUcount());
		fragment.setArguments(data);
		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		 ft.addToBackStack("BroadcastListFragment");
		 ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		 ft.commitAllowingStateLoss();

	}

	/**
	 * 打开语音列表
	 * 
	 * @param thread
	 */
	private void openVoiceFragment(MessageThreadModel thread) {
		VoiceMessageListFragment fragment = new VoiceMessageListFragment();
		// Kept so that onkeyDown can forward key events to it.
		voiceFragment = fragment;
		Bundle data = new Bundle();
		data.putInt("UNREAD_COUNT", thread.getUcount());
		fragment.setArguments(data);
		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		 ft.addToBackStack("VoiceMessageListFragment");
		 ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		 ft.commitAllowingStateLoss();
	}

	/**
	 * 打开公共服务列表
	 * 
	 * @param thread
	 */
	private void openServiceFragment(MessageThreadModel thread) {
		ServiceMessageListFragment fragment = new ServiceMessageListFragment();
		Bundle data = new Bundle();
		data.putString("SERVICE_NAME", thread.getThreadName());
		data.putString("SERVICE_PEER", thread.getPeer());
		// The service list receives the thread's url under SERVICE_CODE, along with its name and
		// peer.
		data.putString("SERVICE_CODE", thread.getUrl());
		data.putInt("UNREAD_COUNT", thread.getUcount());
		fragment.setArguments(data);
		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		 ft.addToBackStack("ServiceMessageListFragment");
		 ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		 ft.commitAllowingStateLoss();

	}

	private void initTitle() {
		titleView = new TitleView(getView());
		titleView.setVisibility(View.VISIBLE);
		// An empty title falls back to the default "my messages" text, and the back button calls
		// popBack.
		if (TextUtils.isEmpty(titleName)) {
			titleName = "我的消息";
		}
		titleView.setTitleText(titleName);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setBackgroundResource(R.drawable.btn_back_selector);
		titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popBack();
			}
		});
	}

	@Override
	protected String statisticalPageCode() {
		return "m0522";
	}

	@Override
	protected String statisticalPageName() {
		return "消息";
	}
}
