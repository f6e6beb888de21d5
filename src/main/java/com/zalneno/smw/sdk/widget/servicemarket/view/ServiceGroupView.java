/*
 * Binds one service group to a card with a title row, a divider and a grid of its sub-groups. The
 * constructor calls initViews to look up the views; each fillData call then shows one group. The
 * adapter is created on the first fill and only has its groups replaced later.
 */
package com.zalneno.smw.sdk.widget.servicemarket.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.ServiceGroupAdapter;

import java.util.List;

public class ServiceGroupView extends AbsServiceView {

	TextView titleView;
	GridView gridView;
	View dividerView;
	LinearLayout contentLayout;
	LinearLayout moreLayout;
	TextView moreTitleView = null;
	ServiceGroupAdapter adapter;

	
	public ServiceGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		// A root already set by the base class is reused; otherwise the card layout is inflated.
		if(root == null) {
			root=View.inflate(context, res.getLayout("view_service_market_item"), null);
		}
		gridView = (GridView)root.findViewById(res.getId("service_list_gridview"));
		contentLayout = (LinearLayout)root.findViewById(res.getId("item_content_layout"));
		titleView =(TextView)root.findViewById(res.getId("title_tv"));
		dividerView = root.findViewById(res.getId("divider"));
		moreLayout = (LinearLayout)root.findViewById(res.getId("iv_more_service"));
		moreTitleView = (TextView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
		moreLayout.setVisibility(View.GONE);
	}

	@Override
	public void fillData(Object data, int groupIndex) {
		// If the fragment has no context, it is not attached to a host, so binding stops before
		// the views or the adapter are touched.
		if(fragment.getContext() == null) {
			return;
		}
		// Null data detaches the grid's adapter, which empties the grid; a group with null
		// contents changes nothing.
		if (data == null) {
			gridView.setAdapter(null);
		} else {
			QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse)data;
			if(groupResponse.contents != null) {
				if(!TextUtils.isEmpty(groupResponse.contentName)) {
					contentLayout.setVisibility(View.VISIBLE);
					titleView.setText(groupResponse.contentName);
					dividerView.setVisibility(View.VISIBLE);
				}else {
					contentLayout.setVisibility(View.GONE);
					// The divider goes away with the title, and comes back when a titled group is
					// bound.
					dividerView.setVisibility(View.GONE);
				}

				List<QueryServiceGroupResponse.GroupResponse> groups = groupResponse.contents;

				if(adapter == null) {
					// groupIndex / 3 is passed along, so for example indexes 3 to 5 all give 1.
					adapter = new ServiceGroupAdapter(fragment, groups, groupIndex / 3, from);
				}else {
					adapter.setGroups(groups);
				}
				
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
