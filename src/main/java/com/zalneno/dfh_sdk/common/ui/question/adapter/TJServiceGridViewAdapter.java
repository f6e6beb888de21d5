/*
 * Binds service group entries to square grid cells, reusing cells through a ViewHolder tag. Each
 * cell's side is gridWidth minus itemSize dp, recomputed on every bind. An entry whose contentId
 * matches a looked-up marker is drawn as a centred local drawable with an empty name and gets the
 * optional click listener. Every other entry shows a truncated name and an image loaded
 * asynchronously with the shared options, with a city image base URL prepended unless isGroup
 * matches a looked-up value. The three constructors differ only in whether a fragment, a group key
 * and a click listener are kept.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

/**
 * 服务分组网格适配器
 */
public class TJServiceGridViewAdapter extends BaseAdapter
{
	List<QueryServiceGroupResponse.GroupResponse> serviceList;
	Context context;
	/**
	 * The amount in dp subtracted from gridWidth to get the cell side; it defaults to 50.
	 */
	private float itemSize = 50.0F;
	private int gridWidth;
	/**
	 * Used for every image load: placeholders for loading, empty URI and failure, memory and disk
	 * caching, EXIF orientation, and RGB_565 to use half the memory of ARGB_8888.
	 */
	private DisplayImageOptions imageOptions;
	BaseFragment fragment;
	String groupKey;
	/**
	 * Attached only to marker cells; it is null unless the five-argument constructor is used.
	 */
	View.OnClickListener itemClickListener;
	private boolean fromSelf = false;
	/**
	 * Leaves fragment, groupKey and itemClickListener null, so marker cells built through this
	 * constructor get no click listener.
	 */
	@Deprecated
	public TJServiceGridViewAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> list, int gridWidth)
	{
		this.context = context;
		this.serviceList = list;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.gridWidth = gridWidth;
	}

	/**
	 * The context is taken from fragment.getActivity(), so the fragment must already be attached
	 * when this runs.
	 */
	public TJServiceGridViewAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> list,
									int gridWidth,String groupKey) {
		this.fragment = fragment;
		this.groupKey = groupKey;
		this.context = fragment.getActivity();
		this.serviceList = list;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.gridWidth = gridWidth;
	}

	public TJServiceGridViewAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> list,
									int gridWidth, String groupKey, View.OnClickListener clickListener) {
		this.itemClickListener = clickListener;
		this.fragment = fragment;
		this.groupKey = groupKey;
		this.context = fragment.getActivity();
		this.serviceList = list;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.gridWidth = gridWidth;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setServiceList(List<QueryServiceGroupResponse.GroupResponse> list)
	{
		this.serviceList = list;
	}
	/**
	 * Takes effect on the next getView, because the cell size is recomputed on each bind.
	 */
	public void setItemSize(float size){
		this.itemSize = size;
	}
	public void setFromSelf(boolean yes){
		this.fromSelf = yes;
	}

	@Override
	public int getCount()
	{
		return serviceList != null ? serviceList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null when there is no list; otherwise the position must be below getCount().
		return serviceList != null ? serviceList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public void setMyself(boolean isMY){

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// New cell: it is inflated with a null parent, and its icon and name views are cached in a
		// holder kept as the tag.
		if(convertView == null)
		{
			 holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context)
							.getLayout(StringLookup.get("")) , null);
			holder.icon = (ImageView) convertView
					.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			holder.nameText = (TextView) convertView
					.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			convertView.setTag(holder);
		}
		else
		{
				holder = (ViewHolder) convertView.getTag();
		}
		// If 50dp converts to 150px, a gridWidth of 300px gives cells 150px on each side.
		int partWidth = this.gridWidth - UIUtil.dip2px(context, itemSize);
		// Width and height are the same value, so cells are square. The params are set on every
		// bind, so a changed itemSize also applies to recycled cells.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(partWidth, (this.gridWidth - UIUtil.dip2px(context, itemSize))));
		QueryServiceGroupResponse.GroupResponse serviceData = serviceList.get(position);

			if (serviceData != null && serviceData.contentId.equals(StringLookup.get(""))) {
				holder.icon.setImageResource(ResUtil.getResofR(context).getDrawable(StringLookup.get("")));
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText("");
				((RelativeLayout.LayoutParams) holder.icon.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 1);
				if (itemClickListener != null) {
					convertView.setOnClickListener(itemClickListener);
				}
			} else {
				((RelativeLayout.LayoutParams) holder.icon.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				// The listener and clickability are cleared so that a recycled cell does not keep
				// a marker cell's click listener.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
				String name = serviceData.contentName;
				// Names longer than 6 chars are cut to 5 plus a looked-up suffix. A 7-char name
				// keeps 5 chars, while a 6-char name is shown whole.
				if (name != null && name.length() > 6) {
					name = name.substring(0, 5) + StringLookup.get("");
				}
				holder.nameText.setText(name);
				if (serviceData.contentImage != null) {
					String path = serviceData.contentImage;
					// Unless isGroup matches the looked-up value, contentImage is treated as
					// relative and joined to the city image base URL with a looked-up separator.
					if (!StringLookup.get("").equalsIgnoreCase(serviceData.isGroup)) {
						path = CityConfig.getCityImagelUrl() + StringLookup.get("") + serviceData.contentImage;
					}
					showUserHead(holder.icon, path);
				} else {
					// A null URI makes Universal Image Loader show the empty-URI placeholder,
					// which replaces any image left from this cell's earlier use.
					ImageLoader.getInstance().displayImage(null, holder.icon, imageOptions);
				}

			}


		return convertView;
	}

	/**
	 * Per-cell cache of the icon and name views, stored as the cell's tag.
	 */
	class ViewHolder
	{
		ImageView icon;
		TextView nameText;
	}

	/**
	 * Universal Image Loader ties each request to its ImageView, so a recycled cell ends up
	 * showing the most recently requested URL.
	 */
	public void showUserHead(ImageView imageView, String url)
	{
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
	}
}
