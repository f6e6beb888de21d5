/*
 * Feeds a circular banner pager with full-size image views. Each view shows the first image from a
 * T1001BasicVo's comma-separated URL list and opens the fragment's detail view on tap.
 * notifyDataSetChanged and getView share a reload counter that clears old bitmaps from the first
 * getCount() views bound after each refresh. A static needsInit flag, shared by every instance,
 * stays true until each position has been bound once.
 */
package com.zalneno.smw.sdk.widget.question_channel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.widget.CircleViewPager;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001VoiceInformationFragment;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001BasicVo;

public class VoiceBannerAdapter extends CircleViewPager.CirclePageAdapter<T1001BasicVo> {
	private Context context = null;
	private DisplayImageOptions options = null;
	/**
	 * Static, so once any instance has bound every position it stays false for all later instances
	 * too, and notifyDataSetChanged stops rebuilding loadedFlags.
	 */
	public static boolean needsInit = true;

	private boolean[] loadedFlags;
	private int loadedCount;
	private boolean reloading;

	private T1001VoiceInformationFragment fragment = null;

	public VoiceBannerAdapter(T1001VoiceInformationFragment f) {
		context = f.getActivity();
		fragment = f;
		initOptions();
	}

	private void initOptions() {
		Drawable drawable = CommonUtil.getCourseDrawable(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageOnFail(drawable).showImageForEmptyUri(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void notifyDataSetChanged() {
		// Arms the reload pass before the superclass redraws, so the views bound next start blank;
		// loadedFlags is rebuilt at the new count only while needsInit is true.
		reloading = true;
		loadedCount = 0;
		if (needsInit) {
			loadedFlags = new boolean[getCount()];
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		View result;
		if (convertView == null) {
			holder = new ImageViewHolder();
			ImageView imageView = new ImageView(context);
			result = imageView;
			holder.image = imageView;
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			result.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
			result = convertView;
		}

		// Counts binds after a refresh, not distinct positions: with 4 items, the next 4 getView
		// calls clear their bitmap, and then reloading turns off.
		if (reloading) {
			loadedCount++;
			holder.image.setImageBitmap(null);
			if (loadedCount == getCount()) {
				reloading = false;
			}
		}

		T1001BasicVo vo = getElement(position);
		String url = vo.getImgUrl();
		if (url != null) {
			String[] urls = url.split(",");
			// Only the first URL is shown, so "x,y" loads x.
			ImageLoader.getInstance().displayImage(urls[0], holder.image, options, null);
			// Marks this position the first time it is bound, then scans all flags; once none is
			// false, needsInit is cleared.
			if (needsInit && loadedFlags != null && !loadedFlags[position]) {
				Log.e("Voice", position + ":: " + urls[0]);
				loadedFlags[position] = true;
				boolean allLoaded = true;
				for (int i = 0; i < loadedFlags.length; i++) {
					if (!loadedFlags[i]) {
						allLoaded = false;
						break;
					}
				}
				if (allLoaded) {
					needsInit = false;
				}
			}
		}

		result.setOnClickListener(new ItemClickListener(vo));

		return result;
	}

	private static class ImageViewHolder {
		ImageView image;
	}

	private class ItemClickListener implements View.OnClickListener {
		private T1001BasicVo item = null;

		public ItemClickListener(T1001BasicVo item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			fragment.openDetail(item);
		}
	}
}
