/*
 * Shows the signed-in user's broadcast messages in a list that loads more when pulled from the
 * end, reads them from the account database, and opens a web page or a detail screen when a row is
 * tapped. findView reads the thread's unread count and calls loadMessages. The database answers
 * through onQueryComplete, which merges rows into messageList without duplicate push ids, advances
 * nextIndex and rebinds the adapter. When unread messages exist they are loaded first as one
 * batch; the thread is then marked read, the activity's notice badge is cleared and a marker entry
 * is appended, and later pull-ups page through all messages from nextIndex. The handler, which is
 * also given to the adapter, ends the refresh animation and can trigger a reload.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.notice.adapter.BroadcastListAdapter;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

	private LayoutInflater inflater;

	private LinearLayout rootView;

	private PullToRefreshListView listView;

	/**
	 * Backing list shared with the adapter, changed only inside onQueryComplete before
	 * notifyDataSetChanged; entries stay unique by push id, compared ignoring case.
	 */
	private List<MessageModel> messageList = new ArrayList<MessageModel>();
	private BroadcastListAdapter adapter;

	private LinearLayout containerLayout;

	private ImageView emptyImage;

	private TextView emptyText;

	private AccountsDbAdapter dbAdapter;

	/**
	 * Start row for reloads through REFRESH_LIST_DATA; it is set to 0 and never advanced in this
	 * class.
	 */
	private int messageOffset = 0;
	private int loadCount = 0;

	/**
	 * Unread messages in this user's thread; while it is above zero, loadMessages asks for the
	 * unread batch instead of a page.
	 */
	private int unreadCount;
	private int lastCount;
	/**
	 * Count of rows received so far, used as the start row of the next page; it counts every
	 * returned row, including rows dropped as duplicates.
	 */
	private int nextIndex = 0;

	private final int PAGE_SIZE = 20;

	private static final String TAG2 = "BroadcastListFragment";

	public static final int REFRESH_LIST_DATA = 1001;

	String userId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The user id becomes part of every thread key and of the tracked page view; with no
		// active account it stays empty.
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if (userModel != null)
			userId = userModel.getmUserid();

		this.inflater = inflater;
		rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")),
				container, false);
		
		// Posts event code 106 on the shared Otto bus each time the view is created.
		OttoUtil.getBusInstance().post(106);
		
		return rootView;
	}

	@SuppressWarnings("unused")
	protected void dismissSoftKeyboard(Activity mContext2) {
		InputMethodManager im;
		try {
			im = (InputMethodManager) getActivity().getSystemService(
					StringLookup.decode(""));
			im.hideSoftInputFromWindow(mContext2
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a page view with the stored city, the app version and the user id each time the
		// fragment resumes.
		String city = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
		StatisticTracker.getInstance().trackPage(getActivity(),
				StringLookup.decode(""),
				city, CommonUtil.getVersion(getActivity()), "",
				userId, StringLookup.decode(""), StringLookup.decode(""));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onQueryComplete(List list) {

		ArrayList<MessageModel> alist = (ArrayList<MessageModel>) list;
		if (alist == null) {
			// A null answer still stops the refresh animation; the toast appears only when nothing
			// has been shown yet.
			handler.obtainMessage(1003).sendToTarget();

			if (messageList != null && messageList.size() == 0) {
				DialogUtil.toast(getActivity(), StringLookup.decode(""));
			}
			return;
		} else {

			handler.obtainMessage(1003).sendToTarget();
			// On a paged answer, a trailing entry whose push id equals the marker string checked
			// here is dropped first, so new rows follow real messages, and pulling from the end is
			// enabled.
			if (unreadCount == 0) {
				if (messageList != null && messageList.size() > 0) {
					if ((messageList.get(messageList.size() - 1)).getPushId().equalsIgnoreCase(StringLookup.decode(""))) {
						messageList.remove(messageList.size() - 1);
					}
				}
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			MessageModel ml;
			// The update clause runs insertNewMsg after each body, so every row is counted in
			// nextIndex and then appended unless its push id is already present.
			for (Iterator messageIterator = alist.iterator(); messageIterator
					.hasNext(); insertNewMsg(ml)) {
				ml = (MessageModel) messageIterator.next();
				nextIndex++;
			}
			
			// 全部信息设置为已读
			if (unreadCount > 0) {
				if (dbAdapter != null) {
					dbAdapter.setThreadStateToRead(StringLookup.decode("") + userId);
				}
				((MainBaseActivity) getActivity()).setSelfNotice(0);
				unreadCount = 0;

				MessageModel ml2 = new MessageModel();

				ml2.setPushId(StringLookup.decode(""));
				ml2.setMsgType(StringLookup.decode(""));
				insertNewMsg(ml2);
			}

			// The adapter is created on the first answer only; later answers reuse it and
			// re-attach it if the list has lost it.
			if (adapter == null) {
				adapter = new BroadcastListAdapter(getActivity(), messageList,
						handler);
				adapter.setDataSource(messageList);
				listView.setAdapter(adapter);
			} else if (listView.getRefreshableView().getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan of messageList, so each insert costs one pass; the first entry whose push id
	 * matches, ignoring case, makes the call a no-op, so a repeated row never appears twice.
	 */
	public void insertNewMsg(MessageModel ml) {
		Iterator<MessageModel> messageIterator2 = messageList.iterator();

		while (true) {
			if (messageIterator2.hasNext()) {
				MessageModel allml = messageIterator2.next();

				if (ml.getPushId().equalsIgnoreCase(allml.getPushId())) {
					return;
				}
				continue;
			}

			messageList.add(ml);
			break;
		}
	}

	@Override
	protected void findView() {
		listView = (PullToRefreshListView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.decode("")));
		listView.setOnRefreshListener(refreshListener);

		containerLayout = (LinearLayout) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		emptyImage = (ImageView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.decode("")));
		emptyText = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.decode("")));

		titleView = new TitleView(getView());
		titleView.setTitleText(CityConfig.getNotificationName());
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);

		// The unread count must be known before loadMessages runs, since it decides which query is
		// sent.
		dbAdapter = AccountsDbAdapter.getInstance(getActivity());
		// 获取未读消息总数
		if (dbAdapter != null) {
			MessageThreadModel mtm = dbAdapter
					.getSingleMessageThread(StringLookup.decode("") + userId);
			if (mtm != null)
				unreadCount = mtm.getUcount();
		}
		// Resets paging so a recreated view starts again from the first row.
		messageOffset = 0;
		nextIndex = 0;
		loadMessages();
		listView.setOnItemClickListener(this);
	}

	/**
	 * Sends an asynchronous query whose rows come back in onQueryComplete; paged queries pass
	 * nextIndex and nextIndex plus PAGE_SIZE, so with nextIndex 20 the call passes 20 and 40.
	 */
	private void loadMessages() {
		// 获取消息列表数据

		if (unreadCount > 0) {
			dbAdapter.getUnreadMessageList(StringLookup.decode("") + userId, BroadcastListFragment.this);
		} else {
			dbAdapter.getMessageList(StringLookup.decode("") + userId, nextIndex, nextIndex + PAGE_SIZE,
					BroadcastListFragment.this);
		}

	}

	/**
	 * Built with the implicit looper, so messages run on the thread that created the fragment; the
	 * adapter receives this same instance.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 刷新列表数据
			case REFRESH_LIST_DATA:
				// Re-reads rows from messageOffset; they still pass through insertNewMsg, so rows
				// already shown are skipped.
				dbAdapter.getMessageList(StringLookup.decode("") + userId, messageOffset, PAGE_SIZE,
						BroadcastListFragment.this);
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;

			// Sent by onQueryComplete on every answer, null or not, to stop the pull-to-refresh
			// indicator.
			case 1003:
				listView.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Remembers the list size before loading; the next page starts at nextIndex.
			lastCount = messageList.size();
			loadMessages();
		}
	};

	@Override
	protected void setListener() {
		titleView.getBtnBack().setOnClickListener(this);
	}

	@Override
	protected String statisticalPageName() {
		return StringLookup.decode("");
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == titleView.getBtnBack())
			getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// The click position is shifted by one relative to messageList, so the row at position 1
		// maps to index 0.
		MessageModel mm = messageList.get(position - 1);
		if (mm != null) {
			// The marker entry does not respond to taps.
			if (mm.getPushId().equalsIgnoreCase(StringLookup.decode("")))
				return;
			String type = StringLookup.decode("");
			String linkurl = "";

			if (mm != null) {

				String Obligate = mm.getObligate();

				if (Obligate != null) {
					JSONObject ObligateObj = null;
					try {
						// Obligate holds JSON with the link type, url and target; invalid JSON is
						// caught and the tap then does nothing.
						ObligateObj = new JSONObject(Obligate);
						ObligateObj.optString(StringLookup.decode(""));
						type = ObligateObj.optString(StringLookup.decode(""));
						ObligateObj.optString(StringLookup.decode(""));
						linkurl = ObligateObj.optString(StringLookup.decode(""));
						String target = ObligateObj.optString(StringLookup.decode(""));

						if (type.equals(StringLookup.decode(""))) {
							return;
						}
						if (type.equals(StringLookup.decode(""))) {
							// One target value opens the url in the in-app WebViewActivity with a
							// set of boolean flags; any other target opens MessageDetailFragment
							// for this message.
							if (target != null && target.equals(StringLookup.decode(""))) {// 内部网页
								Intent newsIntent = new Intent(mContext,
										WebViewActivity.class);
								newsIntent.putExtra(StringLookup.decode(""),
										linkurl);
								newsIntent.putExtra(StringLookup.decode(""), true);
								newsIntent.putExtra(StringLookup.decode(""), true);
								newsIntent
										.putExtra(StringLookup.decode(""), true);
								newsIntent.putExtra(StringLookup.decode(""), true);
								newsIntent.putExtra(
										StringLookup.decode(""), false);
								mContext.startActivity(newsIntent);
							} else {// 打开消息详情页
								MessageDetailFragment frag = new MessageDetailFragment();
								Bundle bundle = new Bundle();
								// The whole model is passed serialized, and MessageDetailFragment
								// reads it back in its findView.
								bundle.putSerializable(StringLookup.decode(""), mm);
								frag.setArguments(bundle);
								FragmentTransaction transaction = ((FragmentActivity) mContext)
										.getSupportFragmentManager()
										.beginTransaction();
								transaction.addToBackStack(StringLookup.decode(""));
								transaction.replace(
										ResUtil.getResofR(mContext).getId(
												StringLookup.decode("")), frag);
								// commitAllowingStateLoss lets the swap go ahead even after the
								// activity has saved its state, at the cost of losing it on
								// restore.
								transaction.commitAllowingStateLoss();
							}

						}

					} catch (JSONException e) {
					}
				}
			}
		}

	}
}
