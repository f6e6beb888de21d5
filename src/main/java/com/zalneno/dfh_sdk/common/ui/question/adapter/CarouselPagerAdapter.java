/*
 * Supplies a ViewPager with one full-size ImageView per advertisement item, loading each image
 * asynchronously through the shared Universal Image Loader. The placeholder, fade-in and caching
 * options are built once in the constructor. instantiateItem creates a view for a position,
 * attaches it to the pager and returns that same view as the page key, so isViewFromObject can
 * compare by identity and destroyItem can remove it. Taps on a page go through a listener that
 * lets only one click through until reset() is called. cancel() stops the image load of the most
 * recently created page only.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.model.RecommADListResponse.AdItem;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.StringUtil;

import java.util.List;

/**
 * 顶部tab页翻页
 * 
 * 
 */
public class CarouselPagerAdapter extends PagerAdapter {


	private Context context = null;
	private BaseFragment fragment = null;
	private DisplayImageOptions displayOptions = null;
	private List<AdItem> carouselArticleBasicVoList = null;
    /**
     * Holds only the last page built by instantiateItem; earlier pages are not tracked, so
     * cancel() cannot stop their loads.
     */
    private ImageView currentImageView;

    /**
     * 用于点击事件控制，避免连续点击。
     */
    private boolean clickEnabled = true;
    
    public CarouselPagerAdapter(BaseFragment fragment) {
		super();
		this.fragment = fragment;
		this.context = fragment.getActivity();
		initDisplayOptions();
	}
    
    public CarouselPagerAdapter(BaseFragment fragment, List<AdItem> carouselArticleBasicVoList) {
		this(fragment);
		setCarouselArticleBasicVoList(carouselArticleBasicVoList);
	}
    
    /**
     * Re-arms clicking after an accepted click has switched it off; until this runs, taps on any
     * page of this adapter are ignored.
     */
    public void reset() {
    	clickEnabled = true;
    }
    
	/**
	 * Built once and shared by every page; RGB_565 stores two bytes per pixel instead of four,
	 * halving bitmap memory but dropping alpha.
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
    
	public List<AdItem> getCarouselArticleBasicVoList() {
		return carouselArticleBasicVoList;
	}

	public void setCarouselArticleBasicVoList(List<AdItem> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
	}

	@Override
	public int getCount() {

		// A null list counts as zero pages, so the pager never asks instantiateItem for a position
		// in that case.
		if (carouselArticleBasicVoList != null) {
			return carouselArticleBasicVoList.size();
		} else {
			return 0;
		}

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes only what instantiateItem returned; the null it returns for an empty list fails
		// the instanceof check and is skipped.
		if (object != null && object instanceof View) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	public void cancel() {
		if (currentImageView != null) {
			ImageLoader.getInstance().cancelDisplayTask(currentImageView);
		}
	}

	/**
	 * 初始化每项
	 */
	@Override
	public Object instantiateItem(View container, int position) {

		if (carouselArticleBasicVoList != null) {

			if (carouselArticleBasicVoList.isEmpty()) {
				return null;

			} else {
				ImageView imageview = new ImageView(context);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				AdItem carouselArticleBasicVo = carouselArticleBasicVoList
						.get(position % carouselArticleBasicVoList.size()); // 用%获取到余数，从而避免了数组越界

				// The URL is the city base URL, a looked-up separator and the item's relative
				// path; the split then keeps only the text before the first match of the looked-up
				// pattern.
				String mediumImgUrl = CityConfig.getCityImagelUrl() + StringLookup.lookup("")
						+ carouselArticleBasicVo.imgUrl;
				mediumImgUrl = mediumImgUrl.split(StringLookup.lookup(""))[0];

                ImageLoader.getInstance().displayImage(mediumImgUrl, imageview, displayOptions, null);
                // Overwritten for every new page, so it always points at the newest page rather
                // than the one on screen.
                currentImageView = imageview;

				imageview.setOnClickListener(new ArticleDetailOnClickListener(carouselArticleBasicVo));
				((ViewPager) container).addView(imageview);
				return imageview;
			}

		} else {
			return null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

    private class ArticleDetailOnClickListener implements View.OnClickListener {

        private AdItem adItem = null;

        public ArticleDetailOnClickListener(AdItem adItem) {
            super();
            this.adItem = adItem;
        }

        @Override
        public void onClick(View v) {


            // An empty adUrl leaves clickEnabled untouched, so such pages never block later
            // clicks; a non-empty one disables clicks on every page, because the flag belongs to
            // the adapter, until reset() runs.
            if (clickEnabled && !StringUtil.isEmpty(adItem.adUrl)) {
                clickEnabled = false;
                String userId = "";
                // The user id stays empty when no account is active.
                UserModel u = AccountsDbAdapter.getInstance(context).getActiveAccount();
                if (u != null) {
                    userId = u.getmUserid();
                }
                String cityId = SpUtils.getStringToSp(context, StringLookup.lookup(""));
                if (!"".isEmpty()) {
                    StatisticTracker.getInstance().track(context, StringLookup.lookup(""), cityId, CommonUtil.getVersion(context), StringLookup.lookup(""), adItem.adTitle, "", userId);
                }
            }

        }

    }
}
