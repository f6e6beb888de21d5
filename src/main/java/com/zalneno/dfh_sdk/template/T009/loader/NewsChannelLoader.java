/*
 * Delivers a group's news pages to a view manager on the handler's thread. The constructor keeps
 * the group, position and manager; dispatch posts message 1 carrying the position and the pages
 * list, and the handler wraps that list and the group in a T009ServiceData before calling
 * onRequestDone with the position.
 */
package com.zalneno.dfh_sdk.template.T009.loader;

import android.os.Handler;
import android.os.Message;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.template.T009.model.T009ServiceData;
import com.zalneno.dfh_sdk.template.T009.tabs.view.T009ServiceView;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder class contains routine stuff to fill up a channel view.
 * 
 * 
 */
public class NewsChannelLoader {
	private int itemCount;
	private int position;
	private BaseFragment fragment;
	private QueryServiceGroupResponse.GroupResponse group;
	private AbsViewManager viewManager;

	/**
	 * Each element is one page of news; dispatch hands over this list itself, not a copy.
	 */
	private List<List<NewsListResponse>> pages = new ArrayList<List<NewsListResponse>>();
	private int pageIndex = 0;

	public NewsChannelLoader(QueryServiceGroupResponse.GroupResponse group, int position, int itemCount,
			BaseFragment fragment, AbsViewManager manager) {
		T009ServiceView.ChannelViewStyle style = new T009ServiceView.ChannelViewStyle();

		style.title = group.contentName;
		style.subtitle = group.contentImage;
		style.voiceEnabled = true;
		style.styleId = 9;
		style.maxItems = group.contentShowNum;

		this.group = group;
		this.position = position;
		this.itemCount = itemCount;
		this.fragment = fragment;
		this.viewManager = manager;
	}

	//
	// HANDLER to handle views related stuff
	//

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// new Handler() binds to the looper of the thread that builds this loader, so
			// onRequestDone runs on that thread; messages with other codes are ignored.
			if (msg.what == 1) {
				T009ServiceData data = new T009ServiceData();
				data.items = (List) msg.obj;
				data.group = group;
				viewManager.onRequestDone(data, msg.arg1, true);
			}
		}
	};

	public void dispatch() {
		handler.obtainMessage(1, position, 0, pages).sendToTarget();
	}
}
