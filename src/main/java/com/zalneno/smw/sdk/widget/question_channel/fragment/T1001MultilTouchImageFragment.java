/*
 * Shows a swipeable, zoomable full-screen gallery built from either an in-memory Bitmap array or
 * an array of image paths that are appended to the city image base URL; whenever bitmaps is
 * non-null it takes precedence for counting and loading. onCreateView builds the pager and a row
 * of indicator dots, and findView, which reads rootView, can only run after it. Page changes
 * recolour the dots, update the "n/total" title (which needs titleText from findView) and store
 * currentIndex. Tapping a photo or the back button pops the fragment back stack.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.notice.widget.HackyViewPager;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.zalneno.dfh_sdk.widget.photoview.PhotoView;
import com.zalneno.dfh_sdk.widget.photoview.PhotoViewAttacher;

public class T1001MultilTouchImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private ImageLoader imageLoader;
	private View rootView;
	private HackyViewPager viewPager;
	/**
	 * Used only when bitmaps is null; each entry is a path relative to
	 * CityConfig.getCityImagelUrl().
	 */
	private String[] imageUrls;
	private Bitmap[] bitmaps;
	private LinearLayout pointLayout;
	private TextView titleText;
	/**
	 * Zero-based page index; the title shows it plus one, so index 2 of 5 images reads "3/5".
	 */
	private int currentIndex;
	private ImageView[] pointViews;
	private boolean pointsVisible=false;//显示
	private boolean titleBarVisible=true;
	private View titleBar;

	/**
	 * In-memory images keep the title bar visible.
	 */
	public T1001MultilTouchImageFragment(Bitmap[] bitmaps,int currentIndex) {
		super();
		this.bitmaps=bitmaps;
		this.currentIndex=currentIndex;
	}

	/**
	 * Remote images start with the title bar hidden; findView applies this flag.
	 */
	public T1001MultilTouchImageFragment(String[] imageUrls,int currentIndex) {
		super();
		this.imageUrls=imageUrls;
		this.currentIndex=currentIndex;
		titleBarVisible=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setRetainInstance(true); // 图片只由构造函数传入，重建时保留实例
		rootView = inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("t1001_mutil_image_"), container, false);
		pointLayout=(LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llPoint"));
		// Dots stay hidden unless setPointsVisible(true) ran earlier; before this point
		// pointLayout was null, so that call could only store the flag.
		if(!pointsVisible){
			pointLayout.setVisibility(View.INVISIBLE);
		}
		imageLoader=ImageLoader.getInstance();
		viewPager = (HackyViewPager) rootView.findViewById(ResUtil.getResofR(mContext).getId("vp"));
		viewPager.setAdapter(new ImagePagerAdapter(bitmaps,imageUrls));
		// The listener is attached after the initial setCurrentItem, so the starting page does not
		// trigger onPageSelected; createPoints paints the first green dot instead.
		viewPager.setCurrentItem(currentIndex);
		createPoints(currentIndex);
		viewPager.setOnPageChangeListener(T1001MultilTouchImageFragment.this);
		return rootView;
	}


	/**
	 * Builds one 20x20 pixel dot per image, spaced 10 pixels on each side, green for currentIndex
	 * and white for the rest.
	 */
	private void createPoints(int currentIndex) {
		int length=bitmaps!=null?bitmaps.length:imageUrls.length;
		pointViews=new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView=new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);
			if(i==currentIndex){
				imageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("t1001_round_ball_green"));
			}else{
				imageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("t1001_round_ball_white"));
			}
			pointViews[i]=imageView;
			pointLayout.addView(imageView);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Repaints every dot white, then marks only the selected one green; selecting page 3 of 5
		// greens pointViews[3] and sets the title to "4/5".
		int length=bitmaps!=null?bitmaps.length:imageUrls.length;
		for (int i = 0; i < length; i++) {
			pointViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("t1001_round_ball_white"));
		}
		pointViews[arg0].setImageResource(ResUtil.getResofR(mContext).getDrawable("t1001_round_ball_green"));
		titleText.setText(Integer.toString(arg0 + 1) + "/"+length);
		// Kept so setPointsVisible can redraw the right dot later.
		currentIndex=arg0;
	}
	@Override
	protected void findView() {
		titleBar = rootView.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		// The header is forced black with white text to match the black photo backgrounds.
		rootView.findViewById(ResUtil.getResofR(mContext).getId("layout_top")).setBackgroundColor(Color.BLACK);
		rootView.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver")).setVisibility(View.GONE);
		titleText = (TextView)rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		int length=bitmaps!=null?bitmaps.length:imageUrls.length;
		titleText.setText(Integer.toString(currentIndex + 1) + "/"+length);
		titleText.setTextColor(Color.WHITE);

		NumButton back = (NumButton)rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		back.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		back.setOnClickListener(this);

		View right = rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		// The right header button is hidden, but INVISIBLE keeps its space so the title stays
		// centred.
		right.setVisibility(View.INVISIBLE);
		// Hides the whole header in remote-image mode.
		if(!titleBarVisible){
			titleBar.setVisibility(View.GONE);
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		private String[] imageUrls;
		private Bitmap[] bitmaps;
		public ImagePagerAdapter(Bitmap[] bitmaps,String[] imageUrls) {
			this.bitmaps=bitmaps;
			this.imageUrls=imageUrls;
		}

		@Override
		public int getCount() {
			if(bitmaps!=null){
				return bitmaps.length;
			}else{
				return imageUrls.length;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			if(bitmaps!=null){
				photoView.setImageBitmap(bitmaps[position]);
			}else{
				// Remote images load through the shared ImageLoader, and the page is shown before
				// the picture arrives.
				imageLoader.displayImage(CityConfig.getCityImagelUrl()+imageUrls[position],photoView);
			}
			photoView.setBackgroundColor(Color.BLACK);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A single tap anywhere on the photo closes the viewer, just like the back button.
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity comparison
			// is enough.
			return (view == object);
		}
	}

	public void setPointsVisible(boolean visible){
		// The view changes only when the state flips and the layout exists; when shown,
		// onPageSelected re-syncs the dots and title to currentIndex.
		if(this.pointsVisible!=visible&&pointLayout!=null){
			if(visible){
				pointLayout.setVisibility(View.VISIBLE);
				onPageSelected(currentIndex);
			}else{
				pointLayout.setVisibility(View.GONE);
			}
		}
		this.pointsVisible=visible;
	}

	@Override
	protected void setListener() {
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_topleft")){
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	/**
	 * Returning false leaves every key event, including back, for the host to handle.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	protected String statisticalPageName() {
		return null;
	}
	@Override
	protected String statisticalPageCode() {
		return null;
	}
}
