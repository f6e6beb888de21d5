/*
 * Feeds a grid with one cell per group response, each with a square image and a shortened label.
 * The constructor sets the image options and the cell edge length, and setGroups swaps the backing
 * list. getView inflates or reuses a cell and sizes its image from that edge. It adds a click
 * listener when a fragment is set and starts an image load through the shared ImageLoader, which
 * caches in memory and on disk.
 */
package com.zalneno.dfh_sdk.template.T010.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

/**
 * 服务应用网格适配器
 *
 */
public class ServiceGridAdapter extends BaseAdapter {
	BaseFragment fragment;
	Context context;
	List<QueryServiceGroupResponse.GroupResponse> groups;
	private DisplayImageOptions imageOptions;
	private int size;
	/**
	 * Inset in dp, converted to pixels and subtracted from size for both image edges.
	 */
	private float padding = 40f;
	String sourceId;

	/**
	 * size is the cell edge in pixels; placeholders for loading, empty URI and failure come from
	 * resources resolved through ResUtil.
	 */
	@Deprecated
	public ServiceGridAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> groups, int size) {
		this.context = context;
		this.groups = groups;
		this.imageOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get(""))).showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		this.size = size;
	}

	public void setGroups(List<QueryServiceGroupResponse.GroupResponse> groups) {
		this.groups = groups;
	}
	
	public int getCount() {
		return (this.groups != null ? this.groups.size() : 0);
	}

	/**
	 * Returns null instead of failing when no list is set; an index out of range still throws from
	 * List.get.
	 */
	public Object getItem(int i) {
		return (groups != null ? groups.get(i) : null);
	}

	public long getItemId(int i) {
		return i;
	}

	class GridHolder {
		ImageView image;
		TextView label;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		GridHolder holder = null;

		// Only freshly inflated cells have their image sized and a holder tagged; recycled cells
		// keep both from their first bind.
		if (convertView == null) {
			holder = new GridHolder();
			View view = LayoutInflater.from(this.context).inflate(
					ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
			holder.image = (ImageView) view.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// Example: if dip2px turns the 40 dp padding into 80 px, a size of 300 gives a 220 px
			// square image.
			params.height = this.size - UIUtil.dip2px(context, this.padding);

			params.width = this.size - UIUtil.dip2px(context, this.padding);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image.setLayoutParams(params);
			holder.label = (TextView) view.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		QueryServiceGroupResponse.GroupResponse group = this.groups.get(i);
		// The listener is attached only when the package-private fragment field is set, which the
		// constructor does not do.
		if(fragment != null){
			convertView.setOnClickListener(TemplateOnClickListener.create(fragment, group, sourceId));
		}
		
		String groupName = group.contentName;
		String text = groupName;
		//超过6个字时截取前5个字
		if (text != null && text.length() > 6) {
			// Example: an eight-character name keeps characters 0 to 4 and gets a StringLookup
			// suffix, while a name of exactly six stays whole.
			text = text.substring(0, 5) + StringLookup.get("");
		}

		holder.label.setText(text);
		// With no image id, a null URI makes the loader show the empty-URI placeholder, so a
		// recycled cell does not keep the previous group's picture.
		if(group.contentImage != null) loadImage(holder.image, group.contentImage);
		else ImageLoader.getInstance().displayImage(null, holder.image, imageOptions);
		return convertView;
	}
	
	/**
	 * Joins the city image base, a StringLookup string and the id, then loads the image
	 * asynchronously with this adapter's options.
	 */
	public void loadImage(ImageView compat, String id) {
		String imageUrl = CityConfig.getCityImagelUrl() + StringLookup.get("") + id;
		ImageLoader.getInstance().displayImage(imageUrl, compat, imageOptions);
	}
	
}
