/*
 * Feeds a two-column grid with one cell per group response, each with an image plus either one
 * name line or a title with a description. The constructor takes the host fragment, the column
 * width, a source id and a parent group whose showType picks the text layout for every cell.
 * setGroups then supplies the cells. getView reuses cells through a tagged holder and sets a click
 * listener built from fragment, group and source id. It then loads the image with a fade-in.
 */
package com.zalneno.dfh_sdk.template.T010.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

/**
 * 服务类目网格适配器
 *
 */
public class ServiceGroupAdapter extends BaseAdapter {
	BaseFragment fragment;
	Context context;
	String sourceId;
	/**
	 * Parent group; only its showType is read, and it decides which text layout each cell uses.
	 */
	QueryServiceGroupResponse.GroupResponse group;
	List<QueryServiceGroupResponse.GroupResponse> groups;
	/**
	 * Cell width in pixels: half of columnWidth after a 2 dp gap is taken off.
	 */
	int itemWidth;
	private DisplayImageOptions imageOptions = null;

	private static final class ServiceGroupHolder {
		TextView nameView;
		TextView titleView;
		TextView descView;
		LinearLayout layoutView;
		ImageView imageView;
	}

	public ServiceGroupAdapter(BaseFragment fragment, int columnWidth, String sourceId,QueryServiceGroupResponse.GroupResponse group) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		// With no attached activity the constructor stops here, leaving sourceId, group, itemWidth
		// and imageOptions at their default values.
		if(context == null)
			return;
		
		this.sourceId = sourceId;
		this.group = group;
		int padding = UIUtil.dip2px(context, 2);
		// Example: columnWidth 500 with dip2px giving 4 px yields (500 - 4) / 2 = 248; integer
		// division drops any odd half pixel.
		this.itemWidth = (columnWidth - padding)/2;

		// resetViewBeforeLoading clears a recycled ImageView before the new load, and loaded
		// bitmaps fade in over 300 ms; no loading placeholder is set.
		this.imageOptions = (new DisplayImageOptions.Builder()).showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get(""))).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setGroups(List<QueryServiceGroupResponse.GroupResponse> groups) {
		this.groups = groups;
	}

	public int getCount() {
		return (this.groups != null ? this.groups.size() : 0);
	}

	public Object getItem(int position) {
		// Calls List.get directly, so setGroups must have supplied a list before this is used.
		return this.groups.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceGroupHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
			holder = new ServiceGroupHolder();
			holder.nameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			// Both text layouts start hidden; getView later shows the one that showType selects.
			holder.nameView.setVisibility(View.GONE);
			holder.titleView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			holder.descView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			holder.layoutView = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			holder.layoutView.setVisibility(View.GONE);
			holder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView
					.getLayoutParams();
			// Inflating with a null parent leaves no layout params, so a fresh cell gets params
			// that are itemWidth wide and wrap-content tall; any existing params are kept as they
			// are.
			if (params == null) {
				params = new AbsListView.LayoutParams(this.itemWidth,
						AbsListView.LayoutParams.WRAP_CONTENT);
			}
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ServiceGroupHolder) convertView.getTag();
		}
		
		QueryServiceGroupResponse.GroupResponse gp = this.groups.get(position);
		// The listener is replaced on every bind, so a recycled cell always opens the group it now
		// shows.
		convertView.setOnClickListener(TemplateOnClickListener.create(fragment, gp, sourceId));
		String imageUrl = CityConfig.getCityImagelUrl() + StringLookup.get("") + gp.contentImage;
		ImageLoader.getInstance().displayImage(imageUrl,holder.imageView, this.imageOptions, null);
		String groupName = gp.contentName;
		// A showType equal to the StringLookup string selects title plus description; any other
		// value, including null, selects the single name line.
		if(StringLookup.get("").equals(this.group.showType)){
			holder.layoutView.setVisibility(View.VISIBLE);
			holder.titleView.setText(groupName);
			holder.descView.setText(gp.contentDesc);
		}else{
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(groupName);
		}
		return convertView;
	}

}
