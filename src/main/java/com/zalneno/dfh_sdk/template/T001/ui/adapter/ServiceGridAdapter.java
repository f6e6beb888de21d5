/*
 * Binds service groups to a four-per-row grid of cells showing an icon, a title and a hidden
 * description, with an edit mode that marks groups already selected. getView inflates a fresh cell
 * on every call and keeps the last-bound child views in fields rather than in a holder. Edit mode
 * and the selected-ID list together pick each cell's check icon and background. setEditMode only
 * flips the flag, so the caller must refresh the adapter for the change to show.
 */
package com.zalneno.dfh_sdk.template.T001.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    private Context context;
    public List<GroupResponse> groups;
    boolean editMode = false;

    /**
     * IDs of groups already chosen. If this is null, every cell in edit mode shows the unselected
     * check image.
     */
    ArrayList<String> selectedIds;
    public int selectedPosition = -1;

    private DisplayImageOptions imageOptions;
    /**
     * Overwritten on each getView call, so these always refer to the most recently built cell.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView checkView;
    private int itemWidth;
    private float iconPaddingDp = 50f;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public ServiceGridAdapter(Context context,
                              List<GroupResponse> groups, ArrayList<String> selectedIds) {
        super();
        this.context = context;
        this.groups = groups;
        this.selectedIds = selectedIds;

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(
                        ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(
                        ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Each cell is a quarter of the window width; for example, a 1080px-wide window gives
        // 270px cells.
        itemWidth = CommonUtil.getWindowWidth(context) / 4;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for a null or empty list instead of indexing into it; an out-of-range position
     * in a non-empty list still reaches List.get.
     */
    public GroupResponse getGroup(int position) {
        if (this.groups == null || this.groups.size() == 0) {
            return null;
        }
        return groups.get(position);
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView iconView, String contentImage) {
        String url = CityConfig.getCityImagelUrl() + StringLookup.decode("") + contentImage;
        ImageLoader.getInstance().displayImage(url, (ImageView) iconView,
                imageOptions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // There is no convertView reuse: every call inflates a new cell, so no state from an
        // earlier row can carry into this one.
        convertView = LayoutInflater.from(context)
                .inflate(
                        ResUtil.getResofR(this.context)
                                .getLayout(StringLookup.decode("")), null);
        titleView = (TextView) convertView.findViewById(ResUtil
                .getResofR(this.context).getId(StringLookup.decode("")));// 服务名称
        subtitleView = (TextView) convertView.findViewById(ResUtil
                .getResofR(this.context).getId(StringLookup.decode("")));// 服务描述
        iconView = (ImageView) convertView.findViewById(ResUtil
                .getResofR(this.context).getId(StringLookup.decode("")));// 服务图标

        checkView = (ImageView) convertView.findViewById(ResUtil
                .getResofR(this.context).getId(StringLookup.decode("")));// 编辑模式时是否已添加标签

        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        // The icon side is the cell width minus 50dp. For example, with 270px cells and 50dp
        // converting to 150px, the icon is 120px square.
        lp.height = itemWidth
                - UIUtil.dip2px(context, this.iconPaddingDp);
        lp.width = itemWidth
                - UIUtil.dip2px(context, this.iconPaddingDp);

        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setLayoutParams(lp);

        GroupResponse group = getGroup(position);
        // When contentImage is null nothing is loaded, and the freshly inflated layout keeps its
        // own icon.
        if (group.contentImage != null)
            loadImage(iconView, group.contentImage);
        titleView.setText(group.contentName);
        subtitleView.setText(group.serviceSuperDes);
        // The description text is set but always hidden in this grid.
        subtitleView.setVisibility(View.GONE);
        if (editMode) {
            checkView.setVisibility(View.VISIBLE);
            // Selection is matched by contentId, and the two decoded drawable names give the
            // selected and unselected check images.
            if (selectedIds != null && selectedIds.contains(group.contentId)) {
                checkView
                        .setImageResource(ResUtil
                                .getResofR(this.context)
                                .getDrawable(
                                        StringLookup.decode("")));
            } else {
                checkView
                        .setImageResource(ResUtil
                                .getResofR(this.context)
                                .getDrawable(
                                        StringLookup.decode("")));
            }
            convertView
                    .setBackgroundResource(ResUtil
                            .getResofR(this.context)
                            .getDrawable(
                                    StringLookup.decode("")));
        } else {
            checkView.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
