/*
 * Renders one service group as a titled block: an optional header with a name and icon, a more
 * button when the group holds more services than it may show, and a column of three-service rows
 * built by GridRowAdapter. fillData trims the list, saves the rows already in the container,
 * clears it, and adds one view per adapter row, reusing a saved row when its tag matches the item.
 * initViews may hide the whole block based on a stored preference flag.
 */
package com.zalneno.smw.template.service.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.template.service.adapter.GridRowAdapter;

import java.util.List;

/**
 * 九宫格服务分组视图
 */
public class ServiceGroupView extends AbsServiceView {
    LinearLayout serviceContainer;
    TextView titleText = null;
    ImageView groupIcon = null;//信息分组图标控件
    LinearLayout  contentLayout = null;
    LinearLayout moreButton = null;
    TextView moreTitle = null;

    public ServiceGroupView(Context context, String templeteId) {
        super(context, templeteId);
        initViews();
    }

    public ServiceGroupView(View outSideView, String templeteId) {
        super(outSideView, templeteId);
        initViews();
    }

    @Override
    protected void initViews() {
        Log.i("ViewPager", toString() + " initViews called!");
        ResUtil resUtil = ResUtil.getResofR(context);
        if (root == null) {
            // Inflates the layout only when no outside view was supplied as root.
            root = View.inflate(context, resUtil.getLayout("layout_t1003_view"), null);
        }
        titleText = root.findViewById(resUtil.getId("title_tv"));
        groupIcon = root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
        moreButton = root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        moreTitle = root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));

        serviceContainer = root.findViewById(resUtil.getId("service_list_gridview"));
        contentLayout = root.findViewById(resUtil.getId("item_content_layout"));

        if(context != null){
            // The flag key combines TYPE34_ with the app version, so a value stored under another
            // version does not apply, and a true value hides the whole block. Preferences are read
            // through the host fragment's activity.
            boolean downloaded = SpUtils.getBooleanToSp(fragment.getActivity(), "TYPE34_" + CommonUtil.getVersion(context), false);
            if(downloaded){
                root.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void fillData(Object data, int position) {
        Log.i("ViewPager", toString() + " fillData called!");
        final QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse) data;
        int row = position / 4;
        // A group with no contents returns early, so the view keeps its current state.
        if (groupResponse.contents == null) {
            return;
        }
        List<QueryServiceGroupResponse.GroupResponse> tmpData = groupResponse.contents;
        // When contentShowNum is positive and smaller than the list size, only the first
        // contentShowNum services are kept and the more button shows. For example, 8 services with
        // contentShowNum 6 keep 6, which makes 2 rows.
        if (tmpData != null && groupResponse.contentShowNum > 0 && tmpData.size() > groupResponse.contentShowNum) {
            tmpData = tmpData.subList(0, groupResponse.contentShowNum);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }

        // An empty group name hides contentLayout; otherwise it is shown with the name as its
        // title.
        if (TextUtils.isEmpty(groupResponse.contentName)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            titleText.setText(groupResponse.contentName);
        }

        View[] viewList = null;
        // Current rows are saved before the container is cleared, so the loop below can put back a
        // row whose tag matches instead of building a new one.
        if(serviceContainer.getChildCount() > 0){
            int total = serviceContainer.getChildCount();
            viewList = new View[total];
            for(int index = 0; index < total; index++){
                viewList[index] = serviceContainer.getChildAt(index);
            }
            serviceContainer.removeAllViews();
        }

        GridRowAdapter adapter = new GridRowAdapter(context, tmpData, position);
        // The group icon goes through the adapter's loader, so it uses the same image base URL and
        // default icon as the service tiles.
        if (!TextUtils.isEmpty(groupResponse.contentImage)) {
            groupIcon.setVisibility(View.VISIBLE);
            adapter.loadImage(groupIcon, groupResponse.contentImage);
        }else{
            groupIcon.setVisibility(View.GONE);
        }

        // Runs once per row. Each row view is tagged with the i-th service of the list, and that
        // service is also the key used to find a saved row; a new row is built with no recycled
        // view and a null parent.
        for (int i = 0; i < adapter.getCount(); i++) {
            View serviceView = CommonUtil.findViewByTag(viewList, tmpData.get(i));
            if(serviceView == null){
                View view = adapter.getView(i, null, null);
                view.setTag(tmpData.get(i));
                serviceContainer.addView(view);
            }else{
                serviceContainer.addView(serviceView);
            }

        }
    }

    @Override
    public View getView() {
        return root;
    }

}
