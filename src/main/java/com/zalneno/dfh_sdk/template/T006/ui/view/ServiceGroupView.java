/*
 * Renders one service group as an optional title bar, optional top and bottom spacers and a
 * bordered grid of its entries. The view is built once, either inflated from the t006 layout or
 * bound to a passed-in root, and initViews caches its child views and the icon loading options.
 * fillData must come after that: it casts the data to a group response, trims its entries, styles
 * the title from the group's JSON params, sizes the spacers and hands the entries to a fresh
 * ServiceGroupAdapter on the grid. loadIcon is used only for the title icon.
 */
package com.zalneno.dfh_sdk.template.T006.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.T006.ui.adapter.ServiceGroupAdapter;
import com.zalneno.dfh_sdk.template.T006.ui.widget.T006ExtendGridview;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

import org.json.JSONObject;

/**
 *	服务集合页面
 *
 */
public class ServiceGroupView extends AbsServiceView {
	
	T006ExtendGridview gridView;

	LinearLayout titleBar;
	ImageView titleIcon;
	TextView titleText;
	ImageView moreIcon;
	DisplayImageOptions imageOptions;
	private View topMarginView;
	private View bottomMarginView;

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
		// When a root view was passed to the second constructor it is reused as is; otherwise the
		// layout is inflated here, so both constructors reach the same lookups below.
		if (root == null) {
			root = View.inflate(context, R.layout.t006_layout, null);
		}
		
		// Every lookup assumes the layout has that id; a missing gv_content fails on the next
		// line, the other views later in fillData.
		gridView = (T006ExtendGridview) root.findViewById(R.id.gv_content);
		gridView.setGridColor(0xFFCCCCCC);
		gridView.setGridLineWidth(1.0f);
		gridView.setGridMode(3);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		
		titleBar = (LinearLayout) root.findViewById(R.id.top_title_bar);
		titleIcon = (ImageView) root.findViewById(R.id.tv_icon);
		titleText = (TextView) root.findViewById(R.id.tv_title);
		moreIcon = (ImageView) root.findViewById(R.id.iv_more);
		topMarginView = root.findViewById(R.id.top_margin);
		bottomMarginView = root.findViewById(R.id.bottom_margin);
		
		// 图标加载选项
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)	
				.bitmapConfig(Bitmap.Config.RGB_565)							// 设置图片的解码类型
				.build();
	
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void fillData(Object data, int pos) {
		// The caller must pass a GroupResponse; any other type throws ClassCastException here.
		QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
		
		final int section = pos / 4;
		
		// 子节目多于子节目显示个数时截断，并显示标题栏的更多按钮
		List contents = group.contents;
		// A limit applies only when contentShowNum is positive and smaller than the list: 10
		// entries with contentShowNum 6 leave the first six, and subList returns a view over the
		// group's own list rather than a copy.
		if (contents != null && group.contentShowNum > 0 && contents.size() > group.contentShowNum) {
			contents = contents.subList(0, group.contentShowNum);
			moreIcon.setVisibility(View.VISIBLE);
			moreIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			// INVISIBLE keeps the icon's space in the title bar, unlike GONE.
			moreIcon.setVisibility(View.INVISIBLE);
		}
		
		// 标题是否显示到界面上
		if (StringLookup.get("").equals(group.isShowTitle)) {
			// The title bar shows only when isShowTitle equals the looked-up flag value; the same
			// kind of test guards each spacer below.
			titleBar.setVisibility(View.VISIBLE);
			
			// 图标
			if (group.contentImage != null && !group.contentImage.isEmpty()) {
				titleIcon.setVisibility(View.VISIBLE);
				loadIcon(titleIcon, group.contentImage);
			} else {
				titleIcon.setVisibility(View.GONE);
			}
			
			// 标题
			titleText.setText(group.contentName);
			// Any exception in this block, including a JSONException when the params are not valid
			// JSON or lack the color or size key, is swallowed and leaves the text color and size
			// as they were.
			try {
				if(!StringUtil.isEmpty(group.params)){
					String params = group.params;
					JSONObject jsonObject = new JSONObject(params);
			    	String titleColor = ObjectUtil.parseString(jsonObject.get(StringLookup.get("")));
			    	if(!StringUtil.isEmpty(titleColor)){
			    		try {
			    			// An unparsable color string throws IllegalArgumentException, which
			    			// falls back to the city color.
			    			titleText.setTextColor(Color.parseColor(titleColor));
			    		} catch (IllegalArgumentException e) {
			    			titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
			    		}
			    	}else{
			    		titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));// 设置默认色设置标题颜色
			    	}
			    	float titleSize = ObjectUtil.parseFloat(jsonObject.get(StringLookup.get("")));
			    	// Zero means no size was given; otherwise the value is halved and read as sp,
			    	// so 32 gives 16sp.
			    	if(titleSize != 0f){
			    		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize/2);
			    	}
				}else{
					titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));// 设置默认色设置标题颜色
				}
			} catch (Exception e) {
			}
			
			
			moreIcon.setVisibility(View.GONE);
			
		} else {
			titleBar.setVisibility(View.GONE);
		}
		
		if(StringLookup.get("").equals(group.isShowTopMargin)){
			topMarginView.setVisibility(View.VISIBLE);
			// The margin value is halved before the dp conversion: a topMargin of 20 gives 10dp,
			// which UIUtil.dp2px then turns into pixels.
			final int height = UIUtil.dp2px(context, ObjectUtil.parseInt(group.topMargin*1.0/2));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			topMarginView.setLayoutParams(llp);
		}else{
			topMarginView.setVisibility(View.GONE);
		}
		
		if(StringLookup.get("").equals(group.isShowBottomMargin)){
			bottomMarginView.setVisibility(View.VISIBLE);
			// The bottom spacer follows the same rule, so a bottomMargin of 20 also gives 10dp.
			final int height = UIUtil.dp2px(context, ObjectUtil.parseInt(group.bottomMargin*1.0/2));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			bottomMarginView.setLayoutParams(llp);
		}else{
			bottomMarginView.setVisibility(View.GONE);
		}
		// 添加内容
		ServiceGroupAdapter adapter = new ServiceGroupAdapter(fragment, pos, from, group);
		// A new adapter is made on every fill and gets the possibly trimmed list, so the grid
		// never shows more than contentShowNum entries when that limit is positive.
		adapter.setGroups(contents);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * 加载图标到指定的Image控件上
	 * 
	 * @param iv	用来显示图标的图片控件
	 * @param url	图标地址
	 */
	private void loadIcon(ImageView iv, String url) {		
		// The stored icon value is relative: it is prefixed with the city image base URL and a
		// looked-up separator, and an empty or failed load shows the city default icon set in
		// initViews.
		url = CityConfig.getCityImagelUrl() + StringLookup.get("") + url;
		ImageLoader.getInstance().displayImage(url, iv, imageOptions);
	}

	

}
