/*
 * Shows the user's point score, a list of point tasks and a paged list of point records, under a
 * header that StickyLayout collapses and expands. onCreateView resets the paging state, inflates
 * the layout, wires the views and calls loadInitialData. That method gets an access ticket and
 * then starts three requests, for the score, the task types and the first record page. Each
 * callback posts a message to handler, which updates the views on the thread that created it.
 * isLoading, hasMore and pageIndex are shared between those callbacks and the list's load-more
 * listener, and decide whether another page is requested.
 */
package com.zalneno.smw.ui.webView.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.http.proxy.PointProxy2;
import com.zalneno.smw.ui.webView.acticity.PointActivity;
import com.zalneno.smw.ui.webView.adapter.PointDetailAdapter;
import com.zalneno.smw.ui.webView.adapter.PointTaskAdapter;
import com.zalneno.smw.ui.webView.model.PointDetailModel;
import com.zalneno.smw.ui.webView.model.PointDetailResponse;
import com.zalneno.smw.ui.webView.model.PointTypeResponse;
import com.zalneno.smw.ui.webView.view.StickyLayout;
import com.zalneno.smw.ui.webView.view.StrengthenListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的积分界面
 */
public class PointFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	RadioGroup radioGroup;
	TextView scoreText;
	ListView taskList;
	StrengthenListView detailList;
	PointTaskAdapter taskAdapter;
	PointDetailAdapter detailAdapter;
	
	/**
	 * Set true just before a record page is requested and cleared when the page arrives or the
	 * request fails, so overlapping page fetches are not started.
	 */
	boolean isLoading;
	/**
	 * Cleared once a page adds fewer than pageSize new records; after that, load-more only ends
	 * the refresh animation.
	 */
	boolean hasMore;
	/**
	 * Holds every record loaded so far; records already present, by PointDetailModel's equals, are
	 * not added again.
	 */
	final List<PointDetailModel> pointList = new ArrayList<PointDetailModel>();
	/**
	 * Number of the next page to request, starting at 1.
	 */
	int pageIndex = 1;
	final int pageSize = 20;
	
	/**
	 * Message codes: 1 sets the score text, 2 fills the task adapter, 3 merges a record page into
	 * pointList, and 4 ends the list's bottom refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CharSequence score = (CharSequence) msg.obj;
				scoreText.setText(score);
				break;
			case 2:
				List pointTypes = (List) msg.obj;
				taskAdapter.setTasks(pointTypes);
				taskAdapter.notifyDataSetChanged();
				break;
			case 3:
				isLoading = false;
				List<PointDetailModel> pointList1 = (List<PointDetailModel>) msg.obj;
				// An empty page shows the toast only when records are already listed, so a first
				// empty load stays silent.
				if (pointList1 == null || pointList1.isEmpty()) {
					if (pageIndex > 0 &&
							(detailAdapter != null && detailAdapter.getCount() > 0)) {
						DialogUtil.toast(mContext, "没有更多数据了");
					}
					
				} else {
					// Counts only records not seen before; for example, a 20-item page with 5
					// duplicates gives loadCount 15, which is below pageSize, so hasMore becomes
					// false.
					int loadCount = 0;
					for (PointDetailModel item : pointList1) {
						if (!PointFragment.this.pointList.contains(item)) {
							PointFragment.this.pointList.add(item);
							loadCount++;
						}
					}
					if (loadCount > 0) {
						detailAdapter.setDetails(PointFragment.this.pointList);
						detailAdapter.notifyDataSetChanged();
					}
					
					// Advances for any non-empty page, even one made only of duplicates.
					pageIndex ++;
					
					if (loadCount < pageSize) {
						hasMore = false;
					}
					
				}
				break;
			case 4:
				// Lets the list leave its bottom-refresh state, then logs each loaded record name.
				detailList.onRefreshBottomComplete();
				int i = 0;
				for (PointDetailModel item : pointList) {
					Log.i("Point"+i, item.points_name);
					i++;
				}
				break;
			}
		}
	};
	/**
	 * One Gson instance parses the JSON from every response callback.
	 */
	final Gson gson;

	public PointFragment() {
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets paging state so that a re-created view starts again at page 1 with an empty
		// record list.
		isLoading = false;
		hasMore = true;
		pageIndex = 1;
		pointList.clear();
		
		// The layout id is looked up by name through ResUtil rather than taken from a generated R
		// field.
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("point_main"), container, false);
		initViews(rootView);
		loadInitialData();
		return rootView;
	}
	
    final View findChildView(int id) {
		View v = rootView.findViewById(id);
		return v;
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		
	}
	
	void initViews(View view) {
		titleView = new TitleView(view);
		// Falls back to the default title when none was given.
		if (TextUtils.isEmpty(titleName)) {
			titleName = "我的积分";
		}
		titleView.setTitleText(titleName);
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		// The right button is hidden but still given its instruction icon.
		titleView.getRightButton().setBackgroundResource((ResUtil.getResofR(mContext).getDrawable("icon_point_instruction")));
		
		radioGroup = (RadioGroup) findChildView(ResUtil.getResofR(mContext).getId("point_radio_group"));
		final int taskRadioId = ResUtil.getResofR(mContext).getId("rb_point_task");
		final int detailRadioId = ResUtil.getResofR(mContext).getId("rb_point_detail");
		final RadioButton taskRadioButton = (RadioButton) findChildView(taskRadioId);
		final RadioButton detailRadioButton = (RadioButton) findChildView(detailRadioId);
		
		scoreText = (TextView) findChildView(ResUtil.getResofR(mContext).getId("tv_my_score"));
		taskList = (ListView) findChildView(ResUtil.getResofR(mContext).getId("point_task_list"));
		detailList = (StrengthenListView) findChildView(ResUtil.getResofR(mContext).getId("point_detail_list"));

		taskAdapter = new PointTaskAdapter(this);
		detailAdapter = new PointDetailAdapter(mContext);
		
		taskList.setAdapter(taskAdapter);
		detailList.setAdapter(detailAdapter);
		
		detailList.setonRefreshBottomListener(new StrengthenListView.BottomRefreshListener() {
			@Override
			public void onLoadMore() {
				// While a page is in flight or no pages remain, only the refresh animation is
				// ended.
				if (isLoading || !hasMore) {
					handler.sendEmptyMessage(4);
					return;
				}
				isLoading = true;
				// Each page needs a ticket; on success, message 3 is queued before message 4, so
				// the merge runs before the refresh ends.
				AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {
					
					@Override
					public void onTakenTicket(String ticket) {
						PointProxy2.getInstance(mContext)
						.fetchPagedPointDetail(CityConfig.getCityCode(), ticket, pageIndex, pageSize, new BaseProxy.DefaultRequestCallback() {
							
							@Override
							public void onSuccess(String xmlContent) {
								PointDetailResponse response = gson.fromJson(xmlContent, PointDetailResponse.class);
								handler.obtainMessage(3, response.getPointsLogInfos()).sendToTarget();
								handler.sendEmptyMessage(4);
							}
							
							@Override
							public void onFail(String failCode, String msg) {
								isLoading = false;
								handler.sendEmptyMessage(4);
							}
						});
					}
					
					@Override
					public void onLoginCancel() {
						// Cancelling the login clears the loading flag and leaves the screen.
						isLoading = false;
						goBack();
					}
					
					@Override
					public void onFailed(int errorCode) {
						isLoading = false;
						handler.sendEmptyMessage(4);
					}
				});
			}
		});
		ResUtil.getResofR(mContext).getDrawable("icon_point_task");
		ResUtil.getResofR(mContext).getDrawable("icon_point_task_white");
		ResUtil.getResofR(mContext).getDrawable("icon_point_detail");
		ResUtil.getResofR(mContext).getDrawable("icon_point_detail_white");

		// Shows the task list when its radio button is checked, and the record list for any other
		// checked id.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (taskRadioId == checkedId) {
					taskList.setVisibility(View.VISIBLE);
					detailList.setVisibility(View.GONE);
				} else {
					taskList.setVisibility(View.GONE);
					detailList.setVisibility(View.VISIBLE);
				}
			}
		});

		StickyLayout stickyLayout = (StickyLayout) findChildView(ResUtil.getResofR(mContext).getId("sticky_layout"));
		// Returns true only when the visible list's first item is at position 0 with its top at or
		// below the list top, so StickyLayout may take a downward drag to expand the header.
		stickyLayout.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {
			@Override
			public boolean shouldGiveUpTouchEvent(MotionEvent event) {
				ListView listView = null;
				if (detailList.getVisibility() == View.VISIBLE) {
					listView = detailList;
				} else {
					listView = taskList;
				}
				if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
					View view = listView.getChildAt(0);
					if (view != null && view.getTop() >= 0) {
						return true;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * The three requests run independently, and each one posts its own handler message; the first
	 * record page posts no message 4, because no bottom refresh is running then.
	 */
	public void loadInitialData() {
		AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {

			@Override
			public void onTakenTicket(String ticket) {
				
				PointProxy2.getInstance(mContext).queryPoints(new PointProxy2.PointsCallback() {
					
					@Override
					public void onSuccess(String points) {
						handler.obtainMessage(1, points).sendToTarget();
					}
					
					// Score errors are ignored, and the score text keeps its current content.
					@Override
					public void onError(String code, String msg) {
						
					}
				});
				
				PointProxy2.getInstance(mContext)
				.fetchPointRecords(CityConfig.getCityCode(), ticket, new BaseProxy.DefaultRequestCallback() {

					@Override
					public void onSuccess(String xmlContent) {
						PointTypeResponse response = gson.fromJson(xmlContent, PointTypeResponse.class);
						handler.obtainMessage(2, response.getPointsTypes()).sendToTarget();
					}
					
					@Override
					public void onFail(String failCode, String msg) {
						
					}
				});
				// Set before the first page is requested, so load-more stays blocked until that
				// page arrives or fails.
				isLoading = true;
				PointProxy2.getInstance(mContext)
				.fetchPagedPointDetail(CityConfig.getCityCode(), ticket, pageIndex, pageSize, new BaseProxy.DefaultRequestCallback() {
					
					@Override
					public void onSuccess(String xmlContent) {
						PointDetailResponse response = gson.fromJson(xmlContent, PointDetailResponse.class);
						handler.obtainMessage(3, response.getPointsLogInfos()).sendToTarget();
					}
					
					@Override
					public void onFail(String failCode, String msg) {
						// On failure pageIndex stays at 1, so the next load-more asks for the
						// first page again.
						isLoading = false;
					}
				});
			}
		});
		
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the title's back button is handled.
		if (v == titleView.getBtnBack()) {
			goBack();
		}
	}
	
	/**
	 * Finishes the host activity when it is a PointActivity, and calls popBack otherwise.
	 */
	public void goBack() {
		Activity activity = getActivity();
		if (activity instanceof PointActivity) {
			activity.finish();
		} else {
			popBack();
		}
	}
}
