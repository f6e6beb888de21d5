/*
 * Builds and fills one group block from a GroupResponse model: a title row, a horizontal row of
 * service items, a more icon and top and bottom spacer views. initViews inflates the layout or
 * keeps an existing root, caches the child views and builds the image options. fillData applies
 * the model's title, more and margin flags, then rebuilds the row of items. Earlier item views are
 * taken out and re-added in model order when one tagged with the same content object is found;
 * only missing ones are built through GroupServiceAdapter. Title color and size come from a JSON
 * params string, with the city color as fallback.
 */
package com.zalneno.dfh_sdk.template.servicegroup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.grid.group.adapter.GroupServiceAdapter;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 构建T002的view
 * </pre>
 */

public class ServiceGroupView extends AbsServiceView{
	private int position;
    private TextView titleText = null;
    private ImageView onlineGroupIcon = null;
    private LinearLayout serviceListLayout = null;
    private LinearLayout itemContentLayout = null;
    private HorizontalScrollView serviceScrollView = null;
    private ImageView moreIcon = null;
    private View topMarginView = null;
    private View bottomMarginView = null;

    /**
     * Shows the default icon while loading, for an empty URI and on failure; caches in memory and
     * on disk and decodes as RGB_565, two bytes per pixel.
     */
    private DisplayImageOptions displayOptions;

    public ServiceGroupView(Context context, String from, int position) {
        super(context, from);

        this.position=position;

        initViews();
    }

    public ServiceGroupView(View contentView, String from, int position) {
        super(contentView, from);

        this.position=position;

        initViews();
    }

    @Override
    protected void initViews() {
        ResUtil.getResofR(context);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The layout is inflated only while root is still null, so a root already present is
        // reused.
        if (root==null) {
            root = View.inflate(context, R.layout.t002_layout, null);
        }

        titleText = (TextView) root.findViewById(R.id.title_tv);
        serviceScrollView = (HorizontalScrollView) root.findViewById(R.id.service_list_scrollView);
        onlineGroupIcon = (ImageView) root.findViewById(R.id.online_group_icon);
        moreIcon = (ImageView) root.findViewById(R.id.iv_more_service);
        serviceListLayout = (LinearLayout) root.findViewById(R.id.service_list_horizon_gridview);
        itemContentLayout=(LinearLayout) root.findViewById(R.id.item_content_layout);
        topMarginView= root.findViewById(R.id.top_margin);
        bottomMarginView= root.findViewById(R.id.bottom_margin);
    }

    @Override
    public void fillData(Object obj,int totalWidth) {
    	// obj must be a GroupResponse, otherwise the cast throws ClassCastException.
    	QueryServiceGroupResponse.GroupResponse model = (QueryServiceGroupResponse.GroupResponse) obj;

        // Without contents the method returns early, leaving the views as an earlier fill left
        // them.
        if(model.contents==null){
        	return ;
        }
        List<QueryServiceGroupResponse.GroupResponse> list = model.contents;

        // The flag is compared with equals on the looked-up value, so a null flag hides the title
        // row.
        if(StringLookup.lookup("").equals(model.isShowTitle)){
            itemContentLayout.setVisibility(View.VISIBLE);
            // 设定标题在顶部的显示位置
            if (StringLookup.lookup("").equals(model.titlePosition)) {
                titleText.setGravity(Gravity.LEFT);
            } else if (StringLookup.lookup("").equals(model.titlePosition)) {
                titleText.setGravity(Gravity.CENTER);
            } else if (StringLookup.lookup("").equals(model.titlePosition)) {
                titleText.setGravity(Gravity.RIGHT);
            }

            titleText.setText(model.contentName);
            // 设置标题的字体颜色和大小
            try {
                // Any exception while reading params is swallowed, leaving color and size as they
                // were.
                if (!StringUtil.isEmpty(model.params)) {
                    String jsonString = model.params;

                    JSONObject json = new JSONObject(jsonString);
                    // JSONObject.get throws when the key is absent, which skips both color and
                    // size for this fill.
                    String color = ObjectUtil.parseString(json.get(StringLookup.lookup("")));

                    if (!StringUtil.isEmpty(color)) {
                        try {
                            // An unparsable color string throws IllegalArgumentException and falls
                            // back to the city color.
                            titleText.setTextColor(Color.parseColor(color));
                        } catch (IllegalArgumentException e) {
                            titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                        }
                    } else {
                        titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                    }

                    float size = ObjectUtil.parseFloat(json.get(StringLookup.lookup("")));

                    if (size != 0) {
                        // The value is halved to sp, so 32 gives 16sp; 0 keeps the current size.
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / 2);
                    }
                } else {
                    titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                }
            } catch (Exception e) {
            }

            // The icon shows only for a non-null, non-empty image path.
            if (model.contentImage != null && !model.contentImage.isEmpty()) {
                onlineGroupIcon.setVisibility(View.VISIBLE);
                loadImage(onlineGroupIcon, model.contentImage);
            } else {
                onlineGroupIcon.setVisibility(View.GONE);
            }
        }else{
            itemContentLayout.setVisibility(View.GONE);
        }

        if(StringLookup.lookup("").equals(model.showMore)){
            moreIcon.setVisibility(View.GONE);
        } else if(list != null && model.contentShowNum > 0 && list.size() > model.contentShowNum) {
            // Only the first contentShowNum items are shown when the list is longer, e.g. 8 items
            // with a limit of 6 show 6 plus the more icon; a limit of 0 shows all.
            list = list.subList(0, model.contentShowNum);

            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }

        if(StringLookup.lookup("").equals(model.isShowTopMargin)){
            topMarginView.setVisibility(View.VISIBLE);
            // Height is half of topMargin, passed through ObjectUtil.parseInt and dp2px, so 40
            // becomes 20dp before conversion to pixels.
            LinearLayout.LayoutParams topMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,UIUtil.dp2px(context,ObjectUtil.parseInt(model.topMargin*0.5)));
            topMarginView.setLayoutParams(topMargin);
        } else {
            topMarginView.setVisibility(View.GONE);
        }

        if(StringLookup.lookup("").equals(model.isShowBottomMargin)){
            bottomMarginView.setVisibility(View.VISIBLE);
            // The bottom spacer uses the same halving as the top one.
            LinearLayout.LayoutParams bottomMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,UIUtil.dp2px(context,ObjectUtil.parseInt(model.bottomMargin*0.5)));
            bottomMarginView.setLayoutParams(bottomMargin);
        } else {
            bottomMarginView.setVisibility(View.GONE);
        }

        View[] children = null;

		// Current children are snapshotted before removeAllViews so they can be matched and
		// re-added below; on a first fill children stays null.
		if (serviceListLayout.getChildCount() > 0) {
			final int childCount = serviceListLayout.getChildCount();

			children = new View[childCount];

			for (int k = 0; k < childCount; k++) {
				children[k] = serviceListLayout.getChildAt(k);
			}

			serviceListLayout.removeAllViews();
		}

        // The adapter gets the possibly shortened list; the loop below reads list.get(i), so
        // getCount must not exceed the list size.
        GroupServiceAdapter adapter = new GroupServiceAdapter(context,list,totalWidth, model);

        LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each item gets a 20dp left margin and wraps its content.
        linearLayoutParams.leftMargin= UIUtil.dip2px(context,20);

        //宫格的列数
        if(model.showColumnNum==0){
            // A zero column count defaults to 3 and is written back into the model, so later fills
            // see 3.
            model.showColumnNum=3;
        }
        //宫格的行数
        if(model.showRowNum==0){
            // A zero row count defaults to 1 and is written back the same way.
            model.showRowNum=1;
        }

        // Width per column by integer division, e.g. 1080 over 3 columns gives 360; it is handed
        // to each new item's click listener.
        int th=totalWidth/model.showColumnNum;

		//动态增加宫格到横向列表，已有的view按tag复用
        for(int i = 0; i < adapter.getCount(); i++){
			// Looks for an earlier child tagged with this content object.
			final View v = CommonUtil.findViewByTag(children, list.get(i));

			if (v == null) {
				// New views get the content as tag, the shared layout params and a click listener
				// built from the current model and column width.
				View view = adapter.getView(i, null, null);
				view.setTag(list.get(i));
                view.setLayoutParams(linearLayoutParams);
                view.setOnClickListener(TemplateOnClickListener.create(fragment, list.get(i), from,true, model, th));
				serviceListLayout.addView(view);
			} else {
				// A reused view keeps its earlier listener and params and is re-added in the new
				// order; earlier views with no match are dropped.
				serviceListLayout.addView(v);
			}
        }
    }

	@Override
	public View getView() {
		return root;
	}
	private void loadImage(ImageView imageview, String url){

		// The URL is the city image base, a looked-up string and the relative path joined.
		String imageUrl=CityConfig.getCityImagelUrl() + StringLookup.lookup("") +  url;
		ImageLoader.getInstance().displayImage(imageUrl, imageview, displayOptions, null);

	}

}
