/*
 * Splits a list of service groups into ViewPager pages, each a grid of up to pageSize entries
 * bound through ServiceGridAdapter. Each page is inflated once and kept in pageViews and
 * gridAdapters, so destroyItem only detaches it and a later instantiateItem re-adds the same view.
 * Edit mode is stored for pages not yet built and pushed to built ones. Each redraw is queued
 * through the handler, so it runs after the current call returns. setGroupNames must be called
 * before a page is first built for its grid adapter to get the names.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.template.T001.ui.adapter.ServiceGridAdapter;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.ExtendGridview;

import java.util.ArrayList;
import java.util.List;

public class ServicePagerAdapter extends PagerAdapter {
	List<QueryServiceGroupResponse.GroupResponse> groups;
	int pageSize;
	private int columns;
	/**
	 * Comes from the caller rather than from groups; it sizes pageViews and gridAdapters, so every
	 * page position must be below it.
	 */
	int pageCount;
	View[] pageViews; // ViewPager中的View页面
	int[] itemCounts;
	boolean[] pageLoaded;
	ServiceGridAdapter[] gridAdapters;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	String title;
	Context context;
	BaseFragment fragment;
	DisplayImageOptions imageOptions;
	boolean editMode = false;
	VoiceInformationAgent voiceAgent;
    ArrayList<String> groupNames;

	public ServicePagerAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> services, int columns, String title, int pageSize, int pageCount, AdapterView.OnItemClickListener l1, AdapterView.OnItemLongClickListener l2) {
		this.groups = services;
		this.itemClickListener = l1;
		this.itemLongClickListener = l2;
		this.fragment = fragment;
		this.title = title;
		this.context = fragment.getActivity();
		this.pageSize = pageSize;
		this.columns = columns;
		this.voiceAgent = new VoiceInformationAgent();
		this.pageCount = pageCount;
		pageViews = new View[pageCount];
		gridAdapters = new ServiceGridAdapter[pageCount];
		itemCounts = new int[pageSize];
		pageLoaded = new boolean[pageSize];
		this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(this.context).getDrawable(CityConfig.getDefaultIcon()))

				.cacheInMemory(true)

				.cacheOnDisk(true)

				.considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565)

				.build();
	}

    public void setGroupNames(ArrayList<String> groupNames) {
        this.groupNames = groupNames;
    }

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page View itself as the key object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (pageViews == null || pageViews.length <= 0)
			return;
		// The view stays cached after removal so instantiateItem can attach it again.
		View pager = pageViews[position];
		if (pager != null) {
			container.removeView(pager);
		}
	}

	public List<QueryServiceGroupResponse.GroupResponse> getGroups() {
		return groups;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only the first instantiation of a position builds the page; later ones reuse the cached
		// view.
		if (pageViews[position] == null) {
			int start;
			pageViews[position] = View.inflate(context, ResUtil.getResofR(this.context).getLayout(StringLookup.decode("")), null); // 页面Layout.
			ExtendGridview grid = (ExtendGridview)pageViews[position].findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")));
			grid.setGridMode(0);

			List<QueryServiceGroupResponse.GroupResponse> gridDataList = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
			start = position * pageSize;

			// A page covers indices from position*pageSize up to, but not including, the smaller
			// of (position+1)*pageSize and the list size. With pageSize 8 and 19 groups, page 2
			// gets 16 to 18. A page that starts past the end gets an empty grid.
			for (int i = start; i < Math.min((position + 1) * pageSize, groups.size()); i++) {
				gridDataList.add(groups.get(i));
			}

			ServiceGridAdapter adapter;

			// groupNames is read only here, so later calls to setGroupNames do not reach pages
			// already built.
			adapter = new ServiceGridAdapter(fragment.getActivity(), gridDataList, groupNames);

			// Every page shares the same two listeners.
			grid.setOnItemClickListener(itemClickListener);
			grid.setOnItemLongClickListener(itemLongClickListener);
			adapter.setEditMode(editMode);
			grid.setAdapter(adapter);
			if (gridAdapters[position] == null) {
				gridAdapters[position] = adapter;
			}
			// The tag holds the full groups list, not this page's slice.
			grid.setTag(groups);
		} else {
			// A reused page gets the current edit mode and a queued redraw of its grid.
			if (gridAdapters != null && gridAdapters.length > 0) {
				if (gridAdapters[position] != null) {
					gridAdapters[position].setEditMode(editMode);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		}

		// Reattached on every call because destroyItem removes it from the container.
		container.addView(pageViews[position]);
		return pageViews[position];
	}

	/**
	 * Stored for pages built later and applied to each adapter already created, with a redraw
	 * queued for each index.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (gridAdapters != null && gridAdapters.length > 0) {
			for(int i = 0; i < pageCount; i ++) {
				if (gridAdapters[i] != null) {
					gridAdapters[i].setEditMode(editMode);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = i;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that constructs
	 * this adapter. Message 1 carries a page index in arg1 and redraws that page's grid adapter.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (	gridAdapters != null
						&& gridAdapters.length > 0
						&& gridAdapters[msg.arg1] != null)
					gridAdapters[msg.arg1].notifyDataSetChanged();
			}
		}

	};
}
