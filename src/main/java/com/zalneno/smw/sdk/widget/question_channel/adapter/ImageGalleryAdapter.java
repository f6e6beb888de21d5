/*
 * Turns an array of relative image paths into image cells for a grid, loading each through
 * Universal Image Loader with memory and disk caching and one placeholder for the loading, empty
 * and failed states. Cells are sized from imageWidth, so setImageWidth must be called before any
 * view is created. Tapping a cell swaps a T1001MultilTouchImageFragment, given the full array and
 * the tapped index, into the host activity's fragment_container and puts it on the back stack.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001MultilTouchImageFragment;
import com.z012.qujing.sc.R;

public class ImageGalleryAdapter extends BaseAdapter {

	private Context context;
	private int imageWidth;
	private ImageLoader imageLoader;
	private String[] imageUrls;
	private DisplayImageOptions displayOptions;

	/**
	 * When true, cells are square at imageWidth; when false, their height comes from the
	 * citybusiness_item_width dimension.
	 */
	private boolean fixedWidth = false;

	public ImageGalleryAdapter(Context context, String[] imageUrls) {
		super();
		this.context = context;
		this.imageUrls = imageUrls;

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(this.context).getDrawable("service_ad_default_icon")).showImageForEmptyUri(ResUtil.getResofR(this.context).getDrawable("service_ad_default_icon"))
				.showImageOnFail(ResUtil.getResofR(this.context).getDrawable("service_ad_default_icon")).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		String url = imageUrls[position];
		GalleryViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gallery_list_item, null);
			holder = new GalleryViewHolder();
			holder.image = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gallery_item_img"));
			// Size is set only when the cell is first inflated, so a recycled cell keeps its old
			// layout params even if imageWidth has changed since.
			int width = imageWidth;
			int itemHeight = (int) context.getResources().getDimension(ResUtil.getResofR(context).getDimen("citybusiness_item_width"));
			int height = fixedWidth ? width : itemHeight;    // 高度与宽度相同

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
			holder.image.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		String urlPath = url;
		// An empty path, such as the middle entry when "a,,b" is split on commas, hides the cell
		// and clears its drawable instead of showing the placeholder.
		if (TextUtils.isEmpty(urlPath)) {
			// 占位
			holder.image.setVisibility(View.GONE);
			holder.image.setImageDrawable(null);
		} else {
			holder.image.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind, so a recycled cell opens at its current
			// position rather than the one it was created for.
			holder.image.setOnClickListener(new ImageClickListener(ImageUtil.getLargeImageUrl(this.context, urlPath), position, imageUrls));
			// Paths are relative, so the city image base from CityConfig is put in front before
			// loading.
			imageLoader.displayImage(CityConfig.getCityImagelUrl() + urlPath, holder.image, displayOptions, null);
		}

		return convertView;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	class GalleryViewHolder {
		private ImageView image;
	}

	class ImageClickListener implements View.OnClickListener {

		private String imageUrl;
		private int position;
		private String[] urls;

		public ImageClickListener(String imageUrl, int position, String[] urls) {
			this.imageUrl = imageUrl;
			this.position = position;
			this.urls = urls;
		}

		@Override
		public void onClick(View v) {
			// Requires context to be a FragmentActivity whose layout has a fragment_container
			// view; with any other context the cast throws.
			FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			String backStateName = "MultiView";
			transaction.addToBackStack(backStateName);
			transaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new T1001MultilTouchImageFragment(urls, position));
			// commitAllowingStateLoss lets the swap go through even after the activity has saved
			// its state, at the cost of that change being lost if the state is restored.
			transaction.commitAllowingStateLoss();

		}
	}
}
