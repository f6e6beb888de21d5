/*
 * Supplies ViewPager pages for an image article, one zoomable PhotoView per image URL, loaded
 * asynchronously with a placeholder, a failure image and a 300 ms fade-in. Each page object is the
 * view itself, which isViewFromObject compares by identity and destroyItem removes from the pager.
 * When the first page's image finishes loading, its bitmap is kept for sharing; setImgItem clears
 * it so getSharedBitmap returns null until the new first image has loaded.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.ImageArticleDetailItemVo;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.photoview.PhotoView;

import java.util.List;

/**
 *  图片文章的图片分页适配器；
 */
public class VoiceInfoImageArticlePagerAdapter extends PagerAdapter 
{
	// 传入的界面数据
	private List<ImageArticleDetailItemVo> imgItems = null;
	// 图片默认缓存图片样式
	private DisplayImageOptions imageOptions = null;
	// 上下文对象
	private Context context = null;

	// 用作分享的图片资源（第一张图片）
	private Bitmap sharedBitmap = null; 

	public VoiceInfoImageArticlePagerAdapter(Context context) 
	{
		this.context = context;
		this.initImageOptions();
	}

	public void setImgItem(List<ImageArticleDetailItemVo> detailItemVos) 
	{
		// Cleared so a bitmap from an earlier image list is not shared with the new one.
		sharedBitmap = null;
		this.imgItems = detailItemVos;
	}

	public List<ImageArticleDetailItemVo> getImgItem()
	{ 
		return imgItems;
	}

	private void initImageOptions() 
	{
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	@Override
	public int getCount() 
	{
		return imgItems != null ? imgItems.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		if (object != null && object instanceof View)
			((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, final int position) 
	{
		PhotoView view = null;
		// With no images, no view is added and null is returned as the page object.
		if (imgItems != null && !imgItems.isEmpty())
		{
			view = new PhotoView(context);
			String imgUrl = imgItems.get(position).getImgUrl();
			ImageLoader.getInstance().displayImage(imgUrl,
					view, imageOptions, new SimpleImageLoadingListener() 
					{

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) 
								{
									// Only the first page's bitmap is kept, and only after loading
									// completes, so it can still be null while the image is
									// loading or if loading fails.
									if (position == 0) 
									{
										sharedBitmap = loadedImage;
									}
								}

					});

			((ViewPager) container).addView(view);
		}
		return view;
	}

	public Bitmap getSharedBitmap()
	{ 
		return sharedBitmap;
	}
}
