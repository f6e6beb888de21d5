/*
 * Renders one service group into a layout: a title row with an optional icon, a "more" button, a
 * grid of service entries, and top and bottom spacer views. The constructors call initViews, which
 * binds the child views from the root and builds the image options. fillData is then called with a
 * QueryServiceGroupResponse.GroupResponse. It sets visibility and title styling from the group's
 * fields and its params JSON, wires the more button, sizes the spacers, and hands the entries to a
 * ServiceGroupAdapter. loadContentImage uses the options built in initViews, so initViews must run
 * first.
 */
package com.zalneno.dfh_sdk.template.T010.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.T010.ui.adapter.ServiceGroupAdapter;
import com.zalneno.dfh_sdk.template.T010.ui.fragment.T010MoreServieFragment;
import com.zalneno.dfh_sdk.template.T010.ui.fragment.T010ServiceDetailFragment;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.ExtendGridview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroupView extends AbsServiceView {

	ExtendGridview gridView;
	LinearLayout titleLayout;
	ImageView contentImage;
	TextView titleText;
	ImageView moreButton;
	/**
	 * Built once in initViews and reused for every icon load in loadContentImage.
	 */
	DisplayImageOptions imageOptions;
	private View topMarginView;// 上边距View
	private View bottomMarginView;// 下边距View

	public ServiceGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGroupView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// root is already set when the View constructor is used, so inflation only happens for the
		// Context constructor.
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.decode("")), null);
		}
		gridView = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		// A cache color hint of 0 (transparent) turns off the grid's solid-color scrolling cache.
		gridView.setCacheColorHint(0);
		titleLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		contentImage = (ImageView) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		titleText = (TextView) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		moreButton = (ImageView) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
		topMarginView = root.findViewById(R.id.top_margin);
		bottomMarginView = root.findViewById(R.id.bottom_margin);

		// Placeholder drawables cover empty URIs and failed loads. Images are cached in memory and
		// on disk, and RGB_565 stores 2 bytes per pixel with no alpha channel.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.decode(""))).showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.decode("")))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void fillData(Object object, final int width) {
		final QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) object;
		// The title row is shown only for a non-empty contentName, and the icon only when
		// contentImage is also non-empty.
		if (group.contentName != null && !group.contentName.isEmpty()) {
			titleLayout.setVisibility(View.VISIBLE);
			if (group.contentImage != null && !group.contentImage.isEmpty()) {
				contentImage.setVisibility(View.VISIBLE);
				loadContentImage(contentImage, group.contentImage);
			} else {
				contentImage.setVisibility(View.GONE);
			}
			titleText.setText(group.contentName);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// Integer quarter of the width, e.g. 1080 gives 270. It is only passed on to the detail
		// fragment.
		final int column = width / 4;
		List contents = group.contents;
		if (StringLookup.decode("").equals(group.showMore)) {
			moreButton.setVisibility(View.VISIBLE);
		}else{
			moreButton.setVisibility(View.GONE);
		}
		// Truncates only when contentShowNum is positive and smaller than the list, e.g. 10
		// entries with a limit of 8 keep the first 8. The result is a subList view over
		// group.contents, while the detail fragment still gets the full list.
		if (contents != null && group.contentShowNum > 0 && contents.size() > group.contentShowNum) {
			contents = contents.subList(0, group.contentShowNum);
		}
		// This check decides the title row's final visibility, replacing the one set from
		// contentName above.
		if (StringLookup.decode("").equals(group.isShowTitle)) {// 是否显示标题
			titleLayout.setVisibility(View.VISIBLE);
			// If titlePosition matches none of the three values, the gravity is left unchanged.
			if (StringLookup.decode("").equals(group.titlePosition)) {// 标题位置
				// 左
				titleText.setGravity(Gravity.LEFT);
			} else if (StringLookup.decode("").equals(group.titlePosition)) {
				// 中
				titleText.setGravity(Gravity.CENTER);
			} else if (StringLookup.decode("").equals(group.titlePosition)) {
				// 右
				titleText.setGravity(Gravity.RIGHT);
			}

			try {
				if (!StringUtil.isEmpty(group.params)) {
					final JSONObject json = new JSONObject(group.params);
					if (json.has(StringLookup.decode(""))) {
						String titleColor = ObjectUtil.parseString(json.get(StringLookup.decode("")));
						// 标题颜色
						if (StringUtil.isEmpty(titleColor)) {
							// Both an empty color and one that Color.parseColor rejects fall back
							// to the city color.
							titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
						} else {
							try {
								titleText.setTextColor(Color.parseColor(titleColor));
							} catch (IllegalArgumentException e) {
								titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
							}
						}
					}
					if (json.has(StringLookup.decode(""))) {
						float titleSize = ObjectUtil.parseFloat(json.get(StringLookup.decode("")));
						// The configured size is halved before use as sp, e.g. 28 gives 14sp. A
						// zero keeps the current size.
						if (titleSize != 0) {
							// 标题大小 单位sp
							titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize / 2);
						}
					}
					// Grid lines (light grey, width 1, mode 3) are drawn when the key is absent or
					// its value differs from the flag value.
					if (json.has(StringLookup.decode(""))) {
						String isLine = ObjectUtil.parseString(json.get(StringLookup.decode("")));
						if (!StringLookup.decode("").equals(isLine)) {
							gridView.setGridColor(0xffcccccc);
							gridView.setGridLineWidth(1);
							gridView.setGridMode(3);
						}
					} else {
						gridView.setGridColor(0xffcccccc);
						gridView.setGridLineWidth(1);
						gridView.setGridMode(3);
					}
					
					// With a link key present, the button opens WebViewActivity. The URL is read
					// from the captured JSON at click time, with the group name as the second
					// extra.
					if (json.has(StringLookup.decode(""))) {
						moreButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								try {
									String linkUrl = ObjectUtil.parseString(json.get(StringLookup.decode("")));
									Intent intent = new Intent(context, WebViewActivity.class);
									intent.putExtra(StringLookup.decode(""), linkUrl);
									intent.putExtra(StringLookup.decode(""), group.contentName);
									context.startActivity(intent);
								} catch (JSONException e) {
								}
							
							}
						});
						
					}else{
						moreButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The from value selects between the more-services fragment and a
								// detail fragment built from the full contents, name, column width
								// and content id.
								if(StringLookup.decode("").equals(from)){
									fragment.pushFragment(new T010MoreServieFragment(StringLookup.decode("")));
								}else{
									fragment.pushFragment(new T010ServiceDetailFragment(group.contents, group.contentName, column, group.contentId, from));
								}
							}
						});
					}
				} else {
					// Without params, the defaults are the city title color, grid lines, and the
					// fragment-pushing button.
					titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
					gridView.setGridColor(0xffcccccc);
					gridView.setGridLineWidth(1);
					gridView.setGridMode(3);
					moreButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(StringLookup.decode("").equals(from)){
								fragment.pushFragment(new T010MoreServieFragment(StringLookup.decode("")));
							}else{
								fragment.pushFragment(new T010ServiceDetailFragment(group.contents, group.contentName, column, group.contentId, from));
							}
						}
					});
				}
			} catch (JSONException e) {

			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		//////////////////////////////////////////////////////////////////////////////上下边距
		if (StringLookup.decode("").equals(group.isShowTopMargin)) {
			topMarginView.setVisibility(View.VISIBLE);
			// The margin is halved, passed through ObjectUtil.parseInt, then converted from dp to
			// px. For example, 20 gives 10 dp, which is 30 px at density 3.
			int topMarginHeight = UIUtil.dp2px(this.context,ObjectUtil.parseInt(group.topMargin*0.5));
			// Spans the parent's width, with a height equal to the computed margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,topMarginHeight);
			topMarginView.setLayoutParams(params);
		} else {
			topMarginView.setVisibility(View.GONE);
		}
		// The bottom spacer follows the same rule as the top one, using bottomMargin.
		if (StringLookup.decode("").equals(group.isShowBottomMargin)) {
			bottomMarginView.setVisibility(View.VISIBLE);
			int bottomMarginHeight = UIUtil.dp2px(this.context,ObjectUtil.parseInt(group.bottomMargin*0.5));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,bottomMarginHeight);
			bottomMarginView.setLayoutParams(params);
		} else {
			bottomMarginView.setVisibility(View.GONE);
		}

		// A new adapter is built on each call, and it receives the possibly truncated list, so the
		// grid shows at most contentShowNum entries.
		ServiceGroupAdapter adapter = new ServiceGroupAdapter(fragment, width, from, group);
		adapter.setGroups(contents);
		gridView.setAdapter(adapter);

	}

	private void loadContentImage(ImageView imageView, String image) {
		// The full URL is the city image base, a looked-up separator, and the group's image path.
		String imgUrl = CityConfig.getCityImagelUrl() + StringLookup.decode("") + image;
		ImageLoader.getInstance().displayImage(imgUrl, imageView, imageOptions);
	}

}
