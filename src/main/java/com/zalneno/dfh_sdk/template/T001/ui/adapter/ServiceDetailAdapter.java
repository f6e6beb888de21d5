/*
 * Binds a list of service groups to grid cells, each showing an icon and a shortened name. getView
 * inflates a cell once, sizes its icon to a square derived from the column width, and caches the
 * child views in a ViewHolder tag that recycled cells reuse. Icons load through Universal Image
 * Loader with one shared set of placeholder options. A click listener is attached only when the
 * package-level fragment field has been set.
 */
package com.zalneno.dfh_sdk.template.T001.ui.adapter;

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

public class ServiceDetailAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero. setGroups and setData replace it without
	 * notifying the view, so callers must call notifyDataSetChanged to redraw.
	 */
	List<QueryServiceGroupResponse.GroupResponse> groups;

	private Context context;
	private DisplayImageOptions imageOptions;
	private int columnWidth;
	private float iconPaddingDp = 40f;
	String prefix;
	BaseFragment fragment;

	@Deprecated
	public ServiceDetailAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> groups,
			int columnWidth) {
		this.context = context;
		this.groups = groups;
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.decode("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.decode("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.decode("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.columnWidth = columnWidth;
	}

	public void setGroups(List<QueryServiceGroupResponse.GroupResponse> groups) {
		this.groups = groups;
	}

	public void setData(List<QueryServiceGroupResponse.GroupResponse> groups) {
		setGroups(groups);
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

	class ViewHolder {
		ImageView icon;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout(StringLookup.decode("")), null);
			viewHolder.icon = (ImageView) convertView.findViewById(ResUtil
					.getResofR(context).getId(StringLookup.decode("")));
			ViewGroup.LayoutParams lp = viewHolder.icon.getLayoutParams();
			// The icon side is the column width minus 40dp, computed only when a cell is first
			// inflated. For example, if 40dp converts to 80px, a 300px column gives a 220px
			// square.
			lp.height = columnWidth - UIUtil.dip2px(context, this.iconPaddingDp);
			lp.width = columnWidth - UIUtil.dip2px(context, this.iconPaddingDp);
			viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			viewHolder.icon.setLayoutParams(lp);
			viewHolder.name = (TextView) convertView.findViewById(ResUtil
					.getResofR(context).getId(StringLookup.decode("")));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final QueryServiceGroupResponse.GroupResponse group = groups.get(position);
		if (fragment != null) {
			convertView.setOnClickListener(TemplateOnClickListener.create(
					fragment, group, prefix));
		}
		String name = group.contentName;
		// Names over six characters are cut to their first five plus a decoded suffix, so a
		// seven-character name keeps five characters and a name of exactly six stays whole.
		if (name != null && name.length() > 6) {
			name = name.substring(0, 5) + StringLookup.decode("");
		}
		viewHolder.name.setText(name);
		// A null contentImage passes a null URI, so the empty-URI placeholder replaces whatever
		// image a recycled cell still showed.
		if (group.contentImage != null)
			loadImage(viewHolder.icon, group.contentImage);
		else
			ImageLoader.getInstance().displayImage(null, viewHolder.icon, imageOptions);
		return convertView;
	}

	/**
	 * 加载图片
	 */
	public void loadImage(ImageView iv_icon, String contentImage) {
		// The image URL is the city image base URL, then a decoded connector, then the group's
		// contentImage.
		String url = CityConfig.getCityImagelUrl()+StringLookup.decode("")
				+ contentImage;
		ImageLoader.getInstance().displayImage(url, (ImageView) iv_icon,
				imageOptions);
	}

}
