/*
 * Feeds a grid with one cell per service item, each a square image above a title of up to two
 * lines. The constructor sets image options with loading, empty and failure placeholders and
 * stores the cell size; setItems swaps the list. getView sizes the image only when it inflates a
 * cell. On every bind it sets the title and its color and loads the item image through the shared
 * ImageLoader.
 */
package com.zalneno.dfh_sdk.template.T010.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.T010.model.ServiceItem;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

/**
 * 服务图片列表适配器
 *
 */
public class ServiceImageAdapter extends BaseAdapter {
	Context context;
	List<ServiceItem> items;
	private DisplayImageOptions imageOptions;
	/**
	 * Cell edge in pixels; each image edge is this minus dip2px of 40 dp.
	 */
	private int itemSize;

	public ServiceImageAdapter(Context context, List<ServiceItem> items, int size) {
		this.context = context;
		this.items = items;

		this.imageOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.get("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.itemSize = size;
	}

	public int getCount() {
		return this.items != null? this.items.size() : 0;
	}

	public Object getItem(int i) {
		// Returns null when no list is set; an index out of range still throws from List.get.
		return (this.items != null? this.items.get(i) : null);
	}

	public void setItems(List<ServiceItem> items) {
		this.items = items;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		ImageHolder holder = new ImageHolder();
		View imageView = null;
		// Fresh cells fill the holder made above and tag it; recycled cells take the tagged holder
		// in place of the new one.
		if (convertView == null) {
			imageView = LayoutInflater.from(this.context).inflate(
					ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
			holder.image = (ImageView) imageView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			marginParams.setMargins(0, 0, 0, 20);
			
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// Example: itemSize 300 with dip2px giving 80 px for 40 dp yields a 220 px square
			// image.
			params.height = this.itemSize - UIUtil.dip2px(context, 40);
			params.width = this.itemSize - UIUtil.dip2px(context, 40);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image.setLayoutParams(params);
			holder.label = (TextView) imageView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			holder.label.getLayoutParams();
			imageView.setTag(holder);
		} else {
			imageView = convertView;
			holder = (ImageHolder) imageView.getTag();
		}
		
		ServiceItem si = this.items.get(i);
		String title = si.title;
		// Line limits and text color are applied on every bind, so recycled cells get them too.
		holder.label.setSingleLine(false);
		holder.label.setMaxLines(2);
		holder.label.setText(title);
		holder.label.setTextColor(this.context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.get(""))));
		if(si.imageUrl != null) loadImage(holder.image, si.imageUrl);
		return imageView;
	}
	
	/**
	 * Joins the city image base, a StringLookup string and the image reference, logs the result at
	 * debug level, then loads it asynchronously.
	 */
	private void loadImage(ImageView compat, String id) {
		String imageUrl = CityConfig.getCityImagelUrl() + StringLookup.get("") + id;
		Log.d(StringLookup.get(""), StringLookup.get("") + imageUrl);
		ImageLoader.getInstance().displayImage(imageUrl, compat, imageOptions);
	}

	class ImageHolder {
		ImageView image;
		TextView label;
	}

}
