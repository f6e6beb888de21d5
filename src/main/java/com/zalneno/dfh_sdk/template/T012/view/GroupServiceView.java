/*
 * Binds one service group to its views: a title bar, optional top and bottom spacers, an optional
 * banner image and a grid of service items. Both constructors call initViews right after the base
 * constructor, so every view field and the grid adapter exist before fillData runs. initViews
 * resolves the child views, inflating a layout only when no root exists. fillData casts the data
 * to a group response and turns its flags into visibility, gravity, colour, text size and spacer
 * heights. It then fills the adapter with the group's contents.
 */
package com.zalneno.dfh_sdk.template.T012.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.T012.adapter.GroupServiceAdapter;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupServiceView extends AbsServiceView {
    TextView titleText = null;//分组标题
    ImageView bannerImage = null;//分组图片
    LinearLayout titleLayout = null; //分组标题布局
    LinearLayout contentLayout = null;
    TextView extraText = null;
    /**
     * Grid of the group's service items; fillData sets its column count from showColumnNum.
     */
    WrapContentGridView gridView;//分组中的服务列表
    private GroupServiceAdapter adapter;
    private View topMarginView;
    private View bottomMarginView;

    /**
     * With no root view supplied, initViews inflates the layout itself when root is still null
     * after the base constructor.
     */
    public GroupServiceView(Context context, String from) {
        super(context, from);
        initViews();
    }

    /**
     * 通过设置一个 root view.
     *
     * @param view The root view
     */
    public GroupServiceView(View view, String from) {
        // The given view is used as the root, so initViews only looks up its children and inflates
        // nothing.
        super(view, from);
        initViews();
    }

    @Override
    protected void initViews() {
        Log.i(StringLookup.lookup(""), toString() + StringLookup.lookup(""));
        /**
         * 获取R文件
         */
        ResUtil res = ResUtil.getResofR(context);

        // Inflate only when no root exists; IDs and the layout are resolved by looked-up names
        // through ResUtil rather than compile-time constants.
        if (root == null)
            root = View.inflate(context, res.getLayout(StringLookup.lookup("")), null);

        titleText = (TextView) root.findViewById(res.getId(StringLookup.lookup("")));
        bannerImage = (ImageView) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
        contentLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
        extraText = (TextView) root.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
        gridView = (WrapContentGridView) root.findViewById(res.getId(StringLookup.lookup("")));
        // The adapter is built from the base class's fragment and from values and is attached
        // before any data arrives, so fillData only has to refill it.
        adapter = new GroupServiceAdapter(context, fragment, from);
        gridView.setAdapter(adapter);
        titleLayout = (LinearLayout) root.findViewById(res.getId(StringLookup.lookup("")));
        // The two spacer views are found through generated R ids, unlike the name-based lookups
        // above.
        topMarginView = root.findViewById(R.id.top_margin);
        bottomMarginView = root.findViewById(R.id.bottom_margin);
    }

    @Override
    public void refreshContent(AbsViewManager proxy, int pos, ServiceViewStyle style) {
        // Adds nothing to the base behaviour.
        super.refreshContent(proxy, pos, style);
    }

    @Override
    public void fillData(Object data, int pos) {
        Log.i(StringLookup.lookup(""), toString() + StringLookup.lookup(""));
        // The caller must pass a group response; any other type throws ClassCastException here.
        QueryServiceGroupResponse.GroupResponse serviceGroup = (QueryServiceGroupResponse.GroupResponse) data;
        // Without contents nothing is updated, so title, spacers and grid keep whatever state an
        // earlier bind left.
        if (serviceGroup.contents == null)
            return;

        //配置标题
        if (StringLookup.lookup("").equals(serviceGroup.isShowTitle)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(serviceGroup.contentName);
            // A titlePosition matching none of the three looked-up values leaves the current
            // gravity unchanged.
            if (StringLookup.lookup("").equals(serviceGroup.titlePosition))
                titleText.setGravity(Gravity.LEFT);
            else if (StringLookup.lookup("").equals(serviceGroup.titlePosition))
                titleText.setGravity(Gravity.CENTER);
            else if (StringLookup.lookup("").equals(serviceGroup.titlePosition))
                titleText.setGravity(Gravity.RIGHT);
            /**
             * 解析标题样式：颜色，字号
             */
            JSONObject paramJ = null;
            // JSONObject.get throws JSONException when a key is absent, so a params object without
            // the colour key skips the colour and size steps entirely.
            try {
                if (!StringUtil.isEmpty(serviceGroup.params)) {
                    String paramString = serviceGroup.params;
                    paramJ = new JSONObject(paramString);
                    String fontColor = ObjectUtil.parseString(paramJ.get(StringLookup.lookup("")));
                    if (StringUtil.isEmpty(fontColor))
                        titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));//使用默认颜色
                    else
                        try {
                            // Color.parseColor throws IllegalArgumentException for unrecognised
                            // strings, so a malformed configured colour falls back to the city
                            // colour.
                            titleText.setTextColor(Color.parseColor(fontColor));//使用配置生成颜色
                        } catch (IllegalArgumentException e) {
                            titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                        }

                    // A size of 0 keeps the layout's default text size; otherwise the configured
                    // value is halved, e.g. 28 becomes 14sp.
                    float size = ObjectUtil.parseFloat(paramJ.get(StringLookup.lookup("")));
                    if (size != 0) {//否则使用默认字体
                        float fontSize = size / 2;//字号
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    }
                } else
                    titleText.setTextColor(Color.parseColor(CityConfig.getCityColor()));//使用默认颜色
            } catch (JSONException e) {
            }
        } else
            titleLayout.setVisibility(View.GONE);

        //添加顶部分割
        if (StringLookup.lookup("").equals(serviceGroup.isShowTopMargin)) {
            topMarginView.setVisibility(View.VISIBLE);
            // The configured margin is halved before the dp-to-pixel conversion, e.g. topMargin 20
            // gives 10dp, which is then scaled by screen density.
            int top = ObjectUtil.parseInt(serviceGroup.topMargin * 0.5);//逻辑分辨率按比例转换
            top = UIUtil.dp2px(context, top);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top);
            // Replacing the layout params sets the spacer height each bind, so a recycled view
            // does not keep an earlier group's height.
            topMarginView.setLayoutParams(lp);
        } else
            topMarginView.setVisibility(View.GONE);
        //添加底部分割
        if (StringLookup.lookup("").equals(serviceGroup.isShowBottomMargin)) {
            bottomMarginView.setVisibility(View.VISIBLE);
            int bottom = ObjectUtil.parseInt(serviceGroup.bottomMargin * 0.5);//逻辑分辨率按比例转换
            bottom = UIUtil.dp2px(context, bottom);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom);
            bottomMarginView.setLayoutParams(lp);

        } else
            bottomMarginView.setVisibility(View.GONE);


        //根据是否显示列，修改layout的显示
        if (serviceGroup.showColumnNum > 0) {
            gridView.setNumColumns(serviceGroup.showColumnNum);//单项的列数配置
            adapter.setColumnCount(serviceGroup.showColumnNum);
            // Clearing first stops a rebind from appending the new contents after the previous
            // group's items.
            if (adapter != null)
                adapter.clear();
            // The banner is shown only when an image path is set and is loaded through the
            // adapter's image loader.
            if (!TextUtils.isEmpty(serviceGroup.contentImage)) {
                bannerImage.setVisibility(View.VISIBLE);
                adapter.loadImage(bannerImage, serviceGroup.contentImage);//如果配置了图片，则添加图片
            } else
                bannerImage.setVisibility(View.GONE);
            adapter.addItems(serviceGroup.contents);
        }
    }

}
