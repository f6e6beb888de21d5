/*
 * Feeds a grid of services, each cell showing an icon loaded from the image server and a service
 * name. The constructor builds one set of image-loading options reused for every cell and stores
 * the column size that fixes the icon's square size. getView inflates a cell only when no recycled
 * view is given, keeps its views in a ViewHolder tag, then binds the name and image for the
 * current position. setItems swaps the list without refreshing the grid.
 */
package com.zalneno.smw.sdk.widget.servicemarket.adapter;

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
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.servicemarket.model.MoreServiceItem;

import java.util.List;

public class MoreServiceGridAdapter extends BaseAdapter {

	Context context;

	List<MoreServiceItem> items;

	/**
	 * Shared by all cells: the default service icon is shown while loading, for an empty URI and
	 * on failure. Images are cached in memory and on disk, respect EXIF orientation, and are
	 * decoded as RGB_565, which uses 2 bytes per pixel and drops alpha.
	 */
	private DisplayImageOptions imageOptions;
	private int columnSize;

	public MoreServiceGridAdapter(Context context,
			List<MoreServiceItem> items, int columnSize) {
		this.context = context;
		this.items = items;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_default_icon"))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_default_icon"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("service_default_icon")).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.columnSize = columnSize;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(List<MoreServiceItem> items) {
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This fresh holder is used only on first inflation; for a recycled view it is replaced by
		// the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);

			holder.imageView = (ImageView) view
					.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置外边距
			mlp.setMargins(0, 0, 0, 20);
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			// The icon is a square 40 dp smaller than the column: with columnSize 200 px on a
			// 2.0-density screen, dip2px gives 80, so the icon is 120 by 120 px. The size is set
			// only at inflation, so recycled cells keep it.
			layoutParams.height = columnSize-UIUtil.dip2px(context,40);
			layoutParams.width = columnSize-UIUtil.dip2px(context,40);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setLayoutParams(layoutParams);
		
			
			holder.nameView = (TextView) view
					.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			layoutParams = holder.nameView.getLayoutParams();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Unlike getItem, this reads the list without a null check; getCount returns 0 for a null
		// list, so no cell is requested then.
		MoreServiceItem item = (MoreServiceItem) items.get(position);
		String name = item.serviceName;
		// For the two listed cities the name may wrap to two lines untruncated. Elsewhere a name
		// over 6 characters is cut to its first 5 plus "...", so "ABCDEFGH" shows as "ABCDE...".
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.WEIHAI||
				CityConfig.getCurrentCity() == CityConfig.CITYLIST.RUSHAN) {
			holder.nameView.setSingleLine(false);
			holder.nameView.setMaxLines(2);
		} else {
			if (name != null && name.length() > 6) {
				name = name.substring(0, 5) + "...";
			}
		}
		holder.nameView.setText(name);
		holder.nameView.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("city_name_text_color")));

		// When serviceImage is null, no load is started and the default icon is shown.
		if (item.serviceImage != null) {
			loadImage(holder.imageView, item.serviceImage);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageView, imageOptions);
		}
	
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}

	/**
	 * The stored path is appended directly to the server's image URL prefix with no separator
	 * inserted, so any needed slash must come from one of the two parts.
	 */
	private void loadImage(ImageView imageView, String imageUrl) {
		String url = ServerUrls.getImageUrl() + imageUrl;
		ImageLoader.getInstance().displayImage(url,imageView, imageOptions);
	}
}
