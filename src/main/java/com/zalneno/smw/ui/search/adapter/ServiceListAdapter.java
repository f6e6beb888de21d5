/*
 * Shows ServiceInfo entries as icon-and-name cells in a grid or list layout, loading icons with
 * Universal Image Loader. The constructor fixes the mode and the field-selection type, and builds
 * one shared set of display options. getView inflates or recycles a cell, picks the URL and name
 * by type, and hands the URL to loadImage, which builds the final address. Data is supplied
 * through setItems or its alias setData.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {

	private Context context;
	private final boolean isGridMode;
	private List<ServiceInfo> items;
	private int type;
	/**
	 * Built once in the constructor and shared by every image request from this adapter.
	 */
	private DisplayImageOptions options = null;
	
	/**
	 * One quarter of the screen width in pixels. It is set only in grid mode and stays 0
	 * otherwise.
	 */
	private int itemSize;

	/**
	 * type 1: shows serviceImage/serviceName; type 2: shows imageUrl/title,
	 * with imageUrl used as a full image URL
	 * @param context
	 * @param isGridMode
	 * @param type
	 */
	public ServiceListAdapter(Context context, boolean isGridMode, int type) {
		this.isGridMode = isGridMode;
		this.context = context;
		this.type = type;
		
		// The same city default icon is shown while loading, for an empty URI and on failure.
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		if (this.isGridMode) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Integer division: a 1080-pixel-wide display gives 270.
			itemSize = width / 4;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);

			convertView = View.inflate(context,
					res.getLayout(this.isGridMode ? "service_gridview_list_item" : "search_service_layout"), null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
			holder.name = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));
			holder.name.setOnClickListener(null);

			convertView.setTag(holder);
			
			// Grid icons become squares of itemSize minus 40dp, stretched by FIT_XY. With itemSize
			// 270 and a density of 3, that is 270 minus 120, a 150-pixel square. Sizing happens
			// only at inflation, and recycled cells keep it.
			if (isGridMode) {
				ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
				lp.width = itemSize - UIUtil.dip2px(context, 40);
				lp.height = itemSize - UIUtil.dip2px(context, 40);
				holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.icon.setLayoutParams(lp);
			} 

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceInfo item = items.get(position);
		// For a type other than 1 or 2, both stay empty, so the name is blank. loadImage then
		// requests the city base URL followed by "get".
		String url = "";
		String name = "";
		switch (this.type) {
		case 1:
			url = item.serviceImage;
			name = item.serviceName;
			break;
		case 2:
			url = item.imageUrl;
			name = item.title;
			break;
		}

		loadImage(holder.icon, url);
		holder.name.setText(name);
		
		return convertView;
	}
	
	private void loadImage(ImageView imageView, String url) {
		// For type 1 the stored value is treated as relative: "a.png" becomes the city image base
		// plus "geta.png". Type 2 uses the value unchanged as a full URL. The key is built for
		// every type but used only when the type is not 2.
		String key = CityConfig.getCityImagelUrl() + "get" + url;
		url = (this.type == 2 ? url : key);
		// ImageLoader must have been initialized with a configuration before this call, or the
		// library throws. A null or empty URL shows the empty-URI placeholder.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	

	final class ViewHolder {
		ImageView icon;
		TextView name;
	}

	public List<ServiceInfo> getItems() {
		return items;
	}

	public void setItems(List<ServiceInfo> items) {
		this.items = items;
	}

	public List<ServiceInfo> getData() {
		return getItems();
	}

	public void setData(List<ServiceInfo> items) {
		setItems(items);
	}
}
