/*
 * Turns each service group into one list row, choosing the row's form from the group's
 * contentOrder string. Order "1" gives a single clickable banner image from the group's first
 * content. Orders "2" and "3" delegate the row to ServiceGroupView and IconServiceGroupView, sized
 * by the stored width, and any other value gives the plain banner layout. A new view is inflated
 * or built on every call; the recycled view passed to getView is not reused.
 */
package com.zalneno.smw.sdk.widget.servicemarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.servicemarket.view.IconServiceGroupView;
import com.zalneno.smw.sdk.widget.servicemarket.view.ServiceGroupView;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.List;

public class ServiceBannerAdapter extends BaseAdapter {
	
	Context context;

	List<GroupResponse> groups;

	/**
	 * Overwritten on every "1" row, so it holds the banner of the most recently bound such row.
	 */
	protected ImageView bannerView;
	protected  BaseFragment fragment;
	
	private int width;
	
	public ServiceBannerAdapter(Context context, List<GroupResponse> groups,  int width, BaseFragment fragment) {
		this.context = context;
		this.groups = groups;
		this.fragment = fragment;
		this.width = width;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGroups(List<GroupResponse> groups) {
		this.groups = groups;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Read without a null check; getCount returns 0 for a null list, so no position is
		// requested then.
		final  GroupResponse group = (GroupResponse) groups.get(position);
		
		if("1".equals(group.contentOrder)){
			view = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(this.context).getLayout("item_service_market_right_banner"), null);
			
			// A "1" group with no contents still occupies a row, but it is sized to wrap content
			// and made invisible, so no empty banner is drawn.
			if(group.contents == null||group.contents.size() == 0){
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				view.setVisibility(View.INVISIBLE);
				return view;
			}
			
			bannerView = (ImageView) view.findViewById(ResUtil.getResofR(this.context).getId("banner_img"));
			// Only the first content is shown and linked; any further contents of the group are
			// not displayed in this form.
			loadImage(group.contents.get(0).contentImage,bannerView);
			
			bannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Navigator.openUrl(context, group.contents.get(0).serviceSuperUrl);
				}
			});
			
			view.setVisibility(View.VISIBLE);
			return view;
		}else if("2".equals(group.contentOrder)){
			
			// Unlike order "1", an empty "2" group returns the wrap-content banner layout and
			// leaves it visible.
			if(group.contents == null||group.contents.size() == 0){
				view = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(this.context).getLayout("item_service_market_right_banner"), null);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				return view;
			}
			
			ServiceGroupView serviceGroupView = new ServiceGroupView(context,null);
			// The row is whatever view ServiceGroupView builds from the group and the adapter's
			// width.
			serviceGroupView.fillData(group,this.width);
			return serviceGroupView.getView();
		}else if("3".equals(group.contentOrder)){

			if(group.contents == null||group.contents.size() == 0){
				view = LayoutInflater.from(this.context).inflate(ResUtil.getResofR(this.context).getLayout("item_service_market_right_banner"), null);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				return view;
			}
			
			
			IconServiceGroupView iconServiceGroupView = new IconServiceGroupView(context,null);
			iconServiceGroupView.fillData(group,this.width);
			return iconServiceGroupView.getView();
		}
		
		// Fallback for a missing or unrecognized contentOrder: the banner layout with no image
		// loaded and no click handler.
		return LayoutInflater.from(this.context).inflate(ResUtil.getResofR(this.context).getLayout("item_service_market_right_banner"), null);
	}

	private void loadImage(String imageUrl ,ImageView view) {
		// The content's image path is appended to the server's image URL prefix; Glide shows the
		// default service icon until the image arrives.
		String url = ServerUrls.getImageUrl() + imageUrl;
		Glide.with(context)
				.load(url)
				.placeholder(R.drawable.service_default_icon)
				.into(view);
	}
	
	

}
