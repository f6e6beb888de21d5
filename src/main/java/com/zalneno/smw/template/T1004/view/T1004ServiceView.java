/*
 * Shows one service group as a titled block with an optional icon and a grid of its child groups.
 * Both constructors call initViews. initViews inflates the layout only when root is still unset,
 * looks up the child views and attaches a new grid adapter. fillData then binds a GroupResponse:
 * it sets the icon's visibility, cuts the children to contentShowNum behind a "more" area, sets
 * the title's visibility, and fills the grid.
 */
package com.zalneno.smw.template.T1004.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.template.T1004.adapter.ServiceGridAdapter;

import java.util.List;

public class T1004ServiceView extends AbsServiceView {

    TextView title = null;
    ImageView icon = null;
    LinearLayout contentLayout = null;
    LinearLayout moreLayout = null;
    TextView moreTitle = null;
    private ServiceGridAdapter adapter;
    WrapContentGridView gridView;
    public T1004ServiceView(Context context, String tag) {
        super(context, tag);
        initViews();
    }

    public T1004ServiceView(View view, String tag) {
        super(view, tag);
        initViews();
    }

    @Override
    protected void initViews() {
        Log.i("ViewPager", toString() + " initViews called!");
        ResUtil rR = ResUtil.getResofR(context);
        // Inflates only if root is still null, so a root that already exists is kept.
        if(root==null){
            root = View.inflate(context, rR.getLayout("layout_t1004_view"), null);
        }
        title = (TextView)root.findViewById(rR.getId("title_tv"));
        icon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
        moreLayout = (LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        moreTitle = (TextView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
        gridView = (WrapContentGridView)root.findViewById(rR.getId("gridViewService"));
        // Each initViews call creates a new adapter and binds the grid to it; fillData reuses this
        // adapter.
        adapter = new ServiceGridAdapter(context);
        gridView.setAdapter(adapter);
        contentLayout = (LinearLayout) root.findViewById(rR.getId("item_content_layout"));
    }

    @Override
    public void refreshContent(AbsViewManager viewManager, int position, ServiceViewStyle viewStyle) {
        super.refreshContent(viewManager, position, viewStyle);
    }

    @Override
    public void fillData(Object dataItem, int position) {
        Log.i("ViewPager", toString() + " fillData called!");
        final QueryServiceGroupResponse.GroupResponse model =(QueryServiceGroupResponse.GroupResponse) dataItem;
        // Without child contents it returns before touching anything, so the icon, title and grid
        // keep whatever they showed before.
        if(model.contents == null ){
            return;
        }
        if(!TextUtils.isEmpty(model.contentImage)) {
            icon.setVisibility(View.VISIBLE);
            adapter.loadImage(icon, model.contentImage);
        } else{
            icon.setVisibility(View.GONE);
        }
        List<QueryServiceGroupResponse.GroupResponse> groups = model.contents ;
        // For example, 10 children with contentShowNum 6 show the first 6 and make the "more" area
        // visible. A contentShowNum of 0 shows all 10.
        if(groups!=null && model.contentShowNum>0  && groups.size() > model.contentShowNum){
            groups = groups.subList(0, model.contentShowNum);
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // INVISIBLE keeps the area's space in the layout, whereas GONE would remove it.
            moreLayout.setVisibility(View.INVISIBLE);
        }

        if(TextUtils.isEmpty(model.contentName)){
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            title.setText(model.contentName);
        }
        // The grid is updated only when a positive column count is given. setColumnCount runs
        // before the items are added, so the right ratio is in place when the cells are drawn.
        if(model.showColumnNum>0) {
            gridView.setNumColumns(model.showColumnNum);
            adapter.setColumnCount(model.showColumnNum);
            if(adapter!=null) {
                // Cleared first because addItems appends, and a rebound view would otherwise pile
                // up children.
                adapter.clear();
            }
            adapter.addItems(groups);
        }
    }
}
