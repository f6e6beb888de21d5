/*
 * Shows an array of image URLs as fixed-size ImageView cells, loading each one asynchronously
 * through the shared Universal Image Loader with placeholders and memory and disk caching. A
 * cell's width comes from setItemWidth and its height from a dimension resource, and both are
 * applied when the cell is first inflated. A blank URL hides its cell instead of starting a load.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * 图片列表适配器
 * 
 * 
 */
public class NGalleryListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null, because getCount reads its length directly; blank entries are allowed and
	 * give hidden cells.
	 */
	private String[] imageUrls;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Stays 0 until setItemWidth runs, so it has to be called before the first cells are inflated.
	 */
	private int itemWidth;

	public NGalleryListAdapter(Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup(""))).showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup(""))).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = imageUrls[position];
		final ViewHolder h;
		// Recycled cells keep the layout params they were created with, so a later setItemWidth
		// call changes only newly inflated cells.
		if (convertView != null) {
			h = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(
					StringLookup.lookup("")), null);
			h = new ViewHolder();
			h.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(
					StringLookup.lookup("")));
			int width = itemWidth;
			int px = (int) context.getResources().getDimension(
					ResUtil.getResofR(context).getDimen(StringLookup.lookup("")));
			h.imageView.setLayoutParams(new AbsListView.LayoutParams(width, px));
			convertView.setTag(h);
		}

		// Clearing the drawable as well as hiding the view drops the image a recycled cell showed
		// for its previous URL.
		if (TextUtils.isEmpty(url)) {
			h.imageView.setVisibility(View.GONE);
			h.imageView.setImageDrawable(null);
		}else{
			h.imageView.setVisibility(View.VISIBLE);
			// Passing the ImageView lets the loader replace any earlier load bound to the same
			// recycled view.
			imageLoader.displayImage(url, h.imageView, displayOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {

				}
			});
		}

		return convertView;
	}

	/**
	 * Affects only cells inflated after the call.
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	class ViewHolder {
		private ImageView imageView;
	}
}
