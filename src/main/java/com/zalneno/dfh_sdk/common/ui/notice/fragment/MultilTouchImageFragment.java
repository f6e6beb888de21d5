/*
 * Shows a swipeable, full-screen gallery of zoomable images, starting at a given index and fed
 * either by a bitmap array or by URL strings passed to a constructor. onCreateView builds the
 * pager with the inner adapter and the dot indicators. findView then sets up the title bar, the
 * page counter and the back button. As the user swipes, onPageSelected keeps the dots, the counter
 * and the stored position in step. Bitmaps take precedence whenever they are set, and tapping an
 * image or the back button pops the fragment back stack.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.notice.widget.HackyViewPager;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.zalneno.dfh_sdk.widget.photoview.PhotoView;
import com.zalneno.dfh_sdk.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 多点触摸查看图片
 */
public class MultilTouchImageFragment extends BaseFragment
		implements OnPageChangeListener, OnClickListener {

	/**
	 * Pager that holds one PhotoView per image, supplied by MyAdapter.
	 */
	private HackyViewPager viewPager;

	private TextView pageCounter;

	private View rootView;

	private ImageLoader imageLoader;

	private LinearLayout indicators;

	/**
	 * One dot per image, indexed like the pager pages; initIndicators fills it and onPageSelected
	 * restyles it.
	 */
	private ImageView[] dots;

	private String[] urls;

	private Bitmap[] bitmaps;

	/**
	 * Current page index, set by a constructor or setPosition before the view exists and then
	 * updated by onPageSelected, so setShowIcon can redraw the dots for the visible page.
	 */
	private int position;

	/**
	 * When true, each URL is treated as relative and prefixed with CityConfig.getCityImagelUrl()
	 * at load time; only the four-argument constructor can clear it.
	 */
	private boolean useCityUrl = true;

	private boolean showIcon = false;

	/**
	 * The URL constructors turn the title bar off, while the bitmap constructor keeps it on.
	 */
	private boolean showTitle = true;

	private View titleBar;

	public MultilTouchImageFragment() {

	}

	public MultilTouchImageFragment(Bitmap[] bitmaps, int position) {
		this.bitmaps = bitmaps;
		this.position = position;
	}

	public MultilTouchImageFragment(String[] urls, int position) {
		this.urls = urls;
		this.position = position;
		showTitle=false;
	}

	public MultilTouchImageFragment(String[] urls, int position, boolean useCityUrl) {
		this.urls = urls;
		this.position = position;
		showTitle=false;
		this.useCityUrl = useCityUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup arg1, Bundle arg2) {
		setRetainInstance(true); // 图片只由构造函数传入，重建时保留实例
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), arg1, false);
		indicators = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// INVISIBLE keeps the strip's space in the layout, whereas setShowIcon(false) uses GONE
		// and collapses it.
		if(!showIcon) indicators.setVisibility(View.INVISIBLE);
		imageLoader=ImageLoader.getInstance();
		viewPager=(HackyViewPager)rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// The adapter keeps its own references to the arrays as they are now, so a later
		// setBitmaps call does not reach the adapter.
		viewPager.setAdapter(new MyAdapter(bitmaps,urls));
		// The jump to the start page happens before the listener is registered, so it cannot reach
		// onPageSelected, which needs pageCounter from findView.
		viewPager.setCurrentItem(position);
		initIndicators(position);
		viewPager.setOnPageChangeListener(this);
		return rootView;
	}

	/**
	 * Adds one 20x20 px dot with 10 px side margins per image; the dot at position gets one
	 * drawable and all others another. For example, with 3 images and position 1, dots 0 and 2
	 * look alike and dot 1 stands out. Uses the bitmap count when bitmaps is set, otherwise the
	 * URL count, so at least one array must be non-null.
	 */
	private void initIndicators(int position){
		int length;
		if(bitmaps !=null){
			length=bitmaps.length;
		}else{
			length=urls.length;
		}
		dots = new ImageView[length];
		for(int i=0;i<length;i++){
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			dot.setLayoutParams(params);
			if (i == position) {
				dot.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
			} else {
				dot.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
			}
			dots[i] = dot;
			indicators.addView(dot);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * First resets every dot to the plain drawable, then marks the selected one, so only one dot
	 * is ever highlighted. Requires dots and pageCounter to be set already.
	 */
	@Override
	public void onPageSelected(int position) {
		int length;
		if(bitmaps !=null){
			length=bitmaps.length;
		}else{
			length=urls.length;
		}
		for (int i=0;i<length;i++){
			dots[i].setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
		}
		dots[position].setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
		// The counter is one-based: selecting index 2 of 5 shows 3, the separator, then 5.
		pageCounter.setText(Integer.toString(position+1)+StringLookup.decode("")+length);
		this.position=position;
	}

	@Override
	public void findView() {
		titleBar=rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode(""))).setBackgroundColor(0xff000000);
		rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode(""))).setVisibility(View.GONE);
		pageCounter=(TextView)rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// The total follows the same rule as elsewhere, with bitmaps preferred when set.
		int arrayLength;
		if(bitmaps==null){
			arrayLength=urls.length;
		}else{
			arrayLength=bitmaps.length;
		}
		pageCounter.setText(Integer.toString(position+1)+StringLookup.decode("")+arrayLength);
		pageCounter.setTextColor(0xffffffff);
		NumButton button=(NumButton)rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		button.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
		button.setOnClickListener(this);
		rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode(""))).setVisibility(View.INVISIBLE);
		// Runs after the lookups so that the flag set by a constructor or by setShowTitle takes
		// effect.
		if(!showTitle) titleBar.setVisibility(View.GONE);
	}

	public void setBitmaps(Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	/**
	 * Changes the view only when the flag actually flips and the strip exists; before that it just
	 * stores the flag, which onCreateView reads. Showing the strip calls onPageSelected to repaint
	 * the dots and counter for the stored position.
	 */
	public void setShowIcon(boolean showIcon) {
		if(this.showIcon != showIcon && indicators != null){
			if(showIcon){
				indicators.setVisibility(View.VISIBLE);
				onPageSelected(this.position);
			}else{
				indicators.setVisibility(View.GONE);
			}
		}
		this.showIcon = showIcon;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	/**
	 * Before the view exists, only the flag is stored, and findView applies it at its end.
	 */
	public void setShowTitle(boolean showTitle) {
		if(this.showTitle != showTitle && titleBar != null) {
			if (showTitle) {
				titleBar.setVisibility(View.VISIBLE);
			} else {
				titleBar.setVisibility(View.GONE);
			}
		}
		this.showTitle = showTitle;
	}

	@Override
	public void onClick(View v) {
		// Closes the viewer by popping the back stack when the clicked view's id matches the back
		// button's id.
		if(v.getId() == ResUtil.getResofR(mContext).getId(StringLookup.decode(""))){
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	/**
	 * Non-static so it can use the fragment's imageLoader, useCityUrl and getActivity().
	 */
	class MyAdapter extends PagerAdapter{
		private Bitmap[] bitmaps;

		private String[] urls;

		public MyAdapter(Bitmap[]bitmaps,String[] urls){
			this.bitmaps=bitmaps;
			this.urls=urls;
		}

		@Override
		public int getCount() {
			if(bitmaps !=null){
				return bitmaps.length;
			}else{
				return urls.length;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Creates a new PhotoView for each page: a bitmap is set directly, while a URL is
			// handed to ImageLoader, which loads it asynchronously into the view.
			PhotoView photoView=new PhotoView(container.getContext());
			if(bitmaps!=null){
				photoView.setImageBitmap(bitmaps[position]);
			}else{
				if(useCityUrl)
					imageLoader.displayImage(CityConfig.getCityImagelUrl()+urls[position], photoView);
				else
					imageLoader.displayImage(urls[position], photoView);
			}
			photoView.setBackgroundColor(0xff000000);
			container.addView(photoView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			// A single tap on the image closes the viewer, just like the back button.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// The page object is the view itself, so removing it from the container is enough
			// here, and isViewFromObject compares by identity.
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}



	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

}
