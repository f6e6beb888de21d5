/*
 * Supplies a ViewPager with one full-bleed image per service group, and a tapped image opens that
 * group's target through TemplateOnClickListener. Image views are kept in the ivs array, parallel
 * to groups; setGroups and notifyDataSetChanged resize that array but keep its existing entries.
 * instantiateItem reuses a view whose tag still equals its group. setGroups must run before any
 * page is created, because instantiateItem indexes both groups and ivs directly.
 */
package com.zalneno.dfh_sdk.template.T004.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 分组图片的ViewPager适配器
 */
public class GroupImagePagerAdapter extends PagerAdapter{
	
	private List<QueryServiceGroupResponse.GroupResponse> groups;
	/**
	 * Cache of page views by position; a slot stays null until it is first built, and destroyItem
	 * leaves entries in place so they can be reused.
	 */
	private ImageView[] ivs;
	private Context context = null;
	private BaseFragment fragment = null;
	private DisplayImageOptions imageOptions = null;
	String clickTag;

	public GroupImagePagerAdapter(BaseFragment fragment, String clickTag) {
		this.clickTag = clickTag;
		this.fragment = fragment;
		this.context = fragment.getActivity();
		initImageOptions();
	}

	public void setGroups(List<QueryServiceGroupResponse.GroupResponse> newGroups) {
		this.groups = newGroups;
		// With zero groups the old array is kept rather than cleared.
		int count = this.getCount();
		if (count > 0) {
			this.ivs = createImageArray(count);
		}
	}

	/**
	 * Keeps existing views by position: growing from 3 to 5 keeps slots 0 to 2 and adds two null
	 * slots, while shrinking drops the tail.
	 */
	private ImageView[] createImageArray(final int newLength) {
		if (null == this.ivs) {
			return new ImageView[newLength];
		}
		return Arrays.copyOf(this.ivs, newLength);
	}

	private void initImageOptions() {
		// With no activity attached the options stay null, and createImageView then builds no
		// views.
		if (this.context == null) {
			return;
		}

		CommonUtil.getCourseDrawable(context);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return null != this.groups ? this.groups.size() : 0;
	}

	/**
	 * 每个新的卡片导致需要创建新的卡片视图
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int i) {
		QueryServiceGroupResponse.GroupResponse group = this.getGroup(i);
		// A cached view is reused only when its tag equals the current group; a missing view, a
		// missing tag or a changed group builds a fresh one.
		if ((null == this.ivs[i]) || (null == this.ivs[i].getTag()) || !(this.ivs[i].getTag().equals(group))) {
			this.ivs[i] = this.createImageView(group);
		}
		// createImageView returns null when there is no context, in which case nothing is added
		// and null is returned as the page object.
		if (null != this.ivs[i]) {
			container.addView(this.ivs[i]);
		}
		return this.ivs[i];
	}

	private ImageView createImageView(final QueryServiceGroupResponse.GroupResponse group) {
		if (this.context == null) {
			return null;
		}

		ImageView imageView = new ImageView(this.context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = group.contentImage;
		// A null URL skips loading entirely, so the view shows no placeholder.
		if (null != url) {
			url = CityConfig.getCityImagelUrl() + StringLookup.get("FA0B") + url;
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions, null);
		}

		imageView.setOnClickListener(TemplateOnClickListener.create(this.fragment, group, this.clickTag));

		// instantiateItem compares this tag with the current group to decide whether to reuse the
		// view.
		imageView.setTag(group);
		return imageView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int count = this.getCount();
		if (count > 0) {
			// The array is rebuilt only when its size no longer matches the group count.
			if ((null == this.ivs) || (this.ivs.length != count)) {
				this.ivs = createImageArray(count);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the entry stays in ivs so instantiateItem can add it back.
		container.removeView(this.ivs[position]);
	}

	public QueryServiceGroupResponse.GroupResponse getGroup(int position) {
		return this.groups.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the ImageView itself as the
		// page key.
		return view == object;
	}

}
