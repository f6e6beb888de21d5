/*
 * Renders one service group as a block: an optional title bar with icon, colour, size and
 * alignment; optional top and bottom spacers; and a grid of the group's entries capped at columns
 * times rows. A more icon opens T001ServiceDetailFragment with the full list. Both constructors
 * run initViews, which builds image options and binds child views of the inherited root, so
 * fillData can use them on every binding. fillData rebuilds the filtered list, adapter and grid
 * tag each time. onItemClick reads that tag back to pass the clicked entry to clickListener.
 */
package com.zalneno.dfh_sdk.template.T001.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.T001.ui.adapter.ServiceGroupAdapter;
import com.zalneno.dfh_sdk.template.T001.ui.fragment.T001ServiceDetailFragment;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.base.view.ServiceView;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.ExtendGridview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ------------------- 服务分组 -------------------
 */
public class GroupServiceView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView {

    private TextView titleTextView = null;
    /**
     * Grid of the group's entries; its tag holds the filtered list that onItemClick reads.
     */
    private ExtendGridview gridView = null;
    private TemplateOnClickListener clickListener;
    private ImageView moreIcon;
    private ImageView groupIcon;
    private DisplayImageOptions imageOptions;
    private ServiceGroupAdapter adapter;
    private View topMargin;
    private View bottomMargin;
    private LinearLayout contentLayout = null;
    /**
     * Group from the latest fillData; the more-icon listener reads this field when clicked, not
     * when bound.
     */
    private QueryServiceGroupResponse.GroupResponse group = null;
    /**
     * Filtered entries given to the adapter and grid tag, rebuilt on each fillData.
     */
    private List<QueryServiceGroupResponse.GroupResponse> groups = null;

    public GroupServiceView(Context context, String title) {
        super(context, title);
        initViews();
    }

    public GroupServiceView(View rootView, String title) {
        super(rootView, title);
        initViews();
    }

    @Override
    protected void initViews() {
        // Loading, empty-URL and failure states all show the city default icon; RGB_565 uses two
        // bytes per pixel, half of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // root is already set when the View-taking constructor was used; otherwise the group
        // layout is inflated here.
        if (root == null) {
            root = View.inflate(context, R.layout.t001_layout, null);
        }
        titleTextView = (TextView) root.findViewById(R.id.title_tv);
        gridView = (ExtendGridview) root.findViewById(R.id.service_list_vertical_gridview);
        contentLayout = (LinearLayout) root.findViewById(R.id.item_content_layout);


        //---------------  分组标题部分-------------//
        moreIcon = (ImageView) root.findViewById(R.id.iv_more_service);
        groupIcon = (ImageView) root.findViewById(R.id.online_group_icon);


        topMargin = (View) root.findViewById(R.id.top_margin);
        bottomMargin = (View) root.findViewById(R.id.bottom_margin);
    }

    @Override
    public void fillData(Object object, int position) {
        // object must be a GroupResponse or the cast throws; visibilities below are set in both
        // branches, so a reused view drops the previous group's shown parts.
        this.group = (QueryServiceGroupResponse.GroupResponse) object;


        //---------------  分组标题部分-------------//
        if (StringLookup.get("").equals(group.isShowTitle)) {
            contentLayout.setVisibility(View.VISIBLE);
            if (group.contentImage != null && !group.contentImage.isEmpty()) {
                groupIcon.setVisibility(View.VISIBLE);
                loadGroupIcon(groupIcon, group.contentImage);
            } else {
                groupIcon.setVisibility(View.GONE);
            }

            // If titlePosition matches none of the three values, the gravity from an earlier
            // binding stays.
            if (StringLookup.get("").equals(group.titlePosition)) {
                titleTextView.setGravity(Gravity.LEFT);
            } else if (StringLookup.get("").equals(group.titlePosition)) {
                titleTextView.setGravity(Gravity.CENTER);
            } else if (StringLookup.get("").equals(group.titlePosition)) {
                titleTextView.setGravity(Gravity.RIGHT);
            }

            titleTextView.setText(group.contentName);

            // Malformed params or a missing key throws JSONException, which is swallowed, leaving
            // colour or size as already set.
            try {
                if (!StringUtil.isEmpty(group.params)) {
                    String params = group.params;
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(params);
                    String color = ObjectUtil.parseString(jsonObject.get(StringLookup.get("")));
                    if (StringUtil.isEmpty(color)) {
                        // An empty colour, or one Color.parseColor rejects with
                        // IllegalArgumentException, falls back to the city colour.
                        titleTextView.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                    } else {
                        try {
                            titleTextView.setTextColor(Color.parseColor(color));
                        } catch (IllegalArgumentException e) {
                            titleTextView.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                        }
                    }

                    float fontSize = ObjectUtil.parseFloat(jsonObject.get(StringLookup.get("")));
                    // Size is halved into sp, for example 28 becomes 14 sp; 0 keeps the current
                    // size.
                    if (fontSize != 0) {
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize / 2);
                    }
                } else {
                    titleTextView.setTextColor(Color.parseColor(CityConfig.getCityColor()));
                }
            } catch (JSONException e) {

            }
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        if (StringLookup.get("").equals(group.isShowTopMargin)) {
            topMargin.setVisibility(View.VISIBLE);

            // The margin is halved, passed through ObjectUtil.parseInt and converted from dp to
            // pixels for the spacer height; width fills the parent.
            double dpValue = group.topMargin * 0.5;
            int topMarginDp = UIUtil.dp2px(context, ObjectUtil.parseInt(dpValue));
            LinearLayout.LayoutParams topLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topMarginDp);
            topMargin.setLayoutParams(topLp);
        } else {
            topMargin.setVisibility(View.GONE);
        }


        if (StringLookup.get("").equals(group.isShowBottomMargin)) {
            bottomMargin.setVisibility(View.VISIBLE);

            // Same halving and dp conversion as the top spacer.
            double dpValue = group.bottomMargin * 0.5;
            int bottomMarginDp = UIUtil.dp2px(context, ObjectUtil.parseInt(dpValue));
            LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomMarginDp);
            bottomMargin.setLayoutParams(bottomLp);
        } else {
            bottomMargin.setVisibility(View.GONE);
        }

        // Zero columns or rows fall back to 3 and 1, written into the group so the adapter and the
        // divisor below see them and the division is never by zero.
        if (group.showColumnNum == 0) {
            group.showColumnNum = 3;
        }
        if (group.showRowNum == 0) {
            group.showRowNum = 1;
        }
        // Integer division of the position by the column count, for example position 7 with 3
        // columns gives 2; passed to the adapter and the detail fragment.
        final int columnCount = ((position) / group.showColumnNum);

        gridView.setNumColumns(group.showColumnNum);

        // The icon shows only when showMore differs from the first looked-up value and equals the
        // second; every other value hides it.
        if (!StringLookup.get("").equals(group.showMore)) {
            if (StringLookup.get("").equals(group.showMore)) {
                moreIcon.setVisibility(View.VISIBLE);
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the group field at click time, so after a rebind it opens the
                        // newest group's full contents, not the capped list.
                        fragment.pushFragment(new T001ServiceDetailFragment(group.contents, group.contentName, columnCount, group.contentId, from));
                    }
                });
            } else {
                moreIcon.setVisibility(View.GONE);
            }
        } else {
            moreIcon.setVisibility(View.GONE);
        }

        int height = 0;
        int showNum = group.showColumnNum * group.showRowNum;
        groups = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
        // Keeps only entries whose isGroup matches the looked-up value, at most showNum of them,
        // for example the first 3 matches for 3 columns by 1 row; height counts entries kept.
        for (QueryServiceGroupResponse.GroupResponse content : group.contents) {
            if (StringLookup.get("").equals(content.isGroup) && height < showNum) {
                groups.add(content);
                height++;
            }
        }

        // This showType turns on grid mode 3 with 1-pixel light gray lines and no border on the
        // first row.
        if (StringLookup.get("").equals(group.showType)) {
            gridView.setGridMode(3);
            gridView.setGridColor(Color.LTGRAY);
            gridView.setGridLineWidth(1.0f);
            gridView.setSkipFirstRowBorder(true);
        }

        // A new adapter per binding; the tag lets onItemClick map positions into this filtered
        // list.
        adapter = new ServiceGroupAdapter(fragment, groups, columnCount, from, group);
        gridView.setAdapter(adapter);
        gridView.setTag(groups);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logE(StringLookup.get(""), StringLookup.get("") + position);
        // position indexes the filtered list stored as the grid's tag, not group.contents.
        List<QueryServiceGroupResponse.GroupResponse> contents = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();

        clickListener.handleClickedListener(contents.get(position));
    }

    @Override
    public View getView() {
        return root;
    }

    public void loadGroupIcon(ImageView imageView, String imageName) {

        // The URL is the city image base, a looked-up separator and the image name; imageOptions
        // supply the default icon while loading or on failure.
        String url = CityConfig.getCityImagelUrl();
        url += StringLookup.get("") + imageName;
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
    }
}
