/*
 * Feeds ArticleBasicVo items to a circular view pager as full-size ImageViews that load their
 * images asynchronously. Tapping a page opens the article detail in the owning fragment. After
 * each notifyDataSetChanged, the next getCount() views built are cleared first, so recycled pages
 * drop their old bitmaps. A static PRINT_LOG switch logs each position's image URL once and turns
 * itself off for every instance after all positions have been logged.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoiceInformationFragment;
import com.zalneno.dfh_sdk.template.model.ArticleBasicVo;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.CircleViewPager;

import java.util.List;

/**
 * 顶部tab页翻页
 * 
 */
public class NewCarouselPagerAdapter extends CircleViewPager.CirclePageAdapter<ArticleBasicVo> {

	private Context context = null;
	private DisplayImageOptions displayOptions = null;

	private VoiceInformationFragment fragment = null;
	/**
	 * Static and public, so it is shared by all instances; once it turns false,
	 * notifyDataSetChanged no longer rebuilds loadedFlags and logging stays off.
	 */
	public static boolean PRINT_LOG = true;
	/**
	 * One flag per element, sized at the last notifyDataSetChanged made while logging was on; it
	 * stays null until such a call happens.
	 */
	private boolean[] loadedFlags;
	/**
	 * Counts getView calls since the last data change; when it reaches getCount(), resetPending is
	 * cleared.
	 */
	private int resetCount;
	private boolean resetPending;

	public NewCarouselPagerAdapter(VoiceInformationFragment fragment) {
		super();
		context = fragment.getActivity();
		this.fragment = fragment;
		initDisplayOptions();
	}

	public NewCarouselPagerAdapter(VoiceInformationFragment fragment, List<ArticleBasicVo> carouselArticleBasicVoList) {
		this(fragment);
		setElements(carouselArticleBasicVoList);
	}

	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void notifyDataSetChanged() {
		// Example: with 3 elements, the next 3 getView calls each set a null bitmap before
		// loading, whichever positions they are for.
		resetPending = true;
		resetCount = 0;
		if (PRINT_LOG) {
			loadedFlags = new boolean[getCount()];
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = new ImageView(context);
			viewHolder.imageView = (ImageView) view;
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		if (resetPending) {
			resetCount++;
			viewHolder.imageView.setImageBitmap(null);
			if (resetCount == getCount()) {
				resetPending = false;
			}
		}
		ArticleBasicVo carouselArticleBasicVo = getElement(position);
		String mediumImgUrl = carouselArticleBasicVo.getImgUrl();
		// A null URL skips loading, so the view keeps whatever image it had, or none if it was
		// just reset.
		if (mediumImgUrl != null) {
			// Only the text before the first match of the looked-up pattern is used as the URL.
			mediumImgUrl = mediumImgUrl.split(StringLookup.lookup(""))[0];
			ImageLoader.getInstance().displayImage(mediumImgUrl, viewHolder.imageView, displayOptions, null);
			if (PRINT_LOG && loadedFlags != null) {
				if (!loadedFlags[position]) {
					LogUtil.logE(StringLookup.lookup(""), "" + position + StringLookup.lookup("") + mediumImgUrl);
					loadedFlags[position] = true;
					// All flags are scanned after each newly logged position; the first time none
					// is false, logging is switched off for every instance.
					boolean loadedAll = true;
					for (int j = 0; j < loadedFlags.length; j++) {
						if (!loadedFlags[j]) {
							loadedAll = false;
							break;
						}
					}
					if (loadedAll) {
						PRINT_LOG = false;
					}
				}
			}

		}
		// A new listener is set on every bind so a recycled view opens the article it now shows,
		// not the one it held before.
		view.setOnClickListener(new ArticleDetailOnClickListener(carouselArticleBasicVo));
		return view;
	}

	private class ArticleDetailOnClickListener implements View.OnClickListener {
		private ArticleBasicVo article = null;

		public ArticleDetailOnClickListener(ArticleBasicVo article) {
			super();
			this.article = article;
		}

		@Override
		public void onClick(View v) {
			fragment.gotoArticleDetail(article);
		}
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
