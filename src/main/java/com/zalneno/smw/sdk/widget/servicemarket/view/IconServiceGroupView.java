/*
 * Binds one service group to a card with a title row, an optional remote icon and a grid of its
 * sub-groups. The constructor calls initViews to look up the views, and then fillData is called
 * with each group to show. The grid adapter is built on the first fill and reused on later fills,
 * which only swap its groups.
 */
package com.zalneno.smw.sdk.widget.servicemarket.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.ServiceGroupGridAdapter;
import com.z012.qujing.sc.R;

import java.util.List;

public class IconServiceGroupView extends AbsServiceView {

	TextView titleView;
	GridView gridView;
	LinearLayout contentLayout;
	LinearLayout moreLayout;
	TextView moreTitleView = null;
	ImageView groupIcon;
	ServiceGroupGridAdapter adapter;

	public IconServiceGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		// A root already set by the base class is reused; otherwise the card layout is inflated.
		if(root == null) {
			root=View.inflate(context, res.getLayout("view_service_market_item2"), null);
		}
		gridView = (GridView)root.findViewById(res.getId("service_list_gridview"));
		contentLayout = (LinearLayout)root.findViewById(res.getId("item_content_layout"));
		titleView =(TextView)root.findViewById(res.getId("title_tv"));
		moreLayout = (LinearLayout)root.findViewById(res.getId("iv_more_service"));
		moreTitleView = (TextView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service_title"));
		// The "more" row is always hidden in this card.
		moreLayout.setVisibility(View.GONE);
		groupIcon = (ImageView) root.findViewById(res.getId("online_group_icon"));
	}

	@Override
	public void fillData(Object data, int groupIndex) {
		// Null data detaches the grid's adapter, which empties the grid.
		if (data == null) {
			gridView.setAdapter(null);
		} else {
			QueryServiceGroupResponse.GroupResponse groupResponse = (QueryServiceGroupResponse.GroupResponse)data;
			// A group with null contents leaves all views as they were.
			if(groupResponse.contents != null) {
				if(groupResponse.contentName!=null&&!TextUtils.isEmpty(groupResponse.contentName)) {
					contentLayout.setVisibility(View.VISIBLE);
					titleView.setText(groupResponse.contentName);
				}else {
					contentLayout.setVisibility(View.GONE);
				}
				if(groupResponse.contentImage != null && !groupResponse.contentImage.isEmpty()) {
					groupIcon.setVisibility(View.VISIBLE);
					loadIcon(groupIcon, groupResponse.contentImage);
				}else {
					groupIcon.setVisibility(View.GONE);
				}
				List<QueryServiceGroupResponse.GroupResponse> groups = groupResponse.contents;

				if(adapter == null) {
					// The adapter gets groupIndex / 3, so indexes 6 to 8 all pass 2.
					adapter = new ServiceGroupGridAdapter(fragment, groups, groupIndex / 3, from);
				}else {
					adapter.setGroups(groups);
				}
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Prefixes the relative path with the server image base URL; Glide caches on disk and shows
	 * the default icon until the image loads.
	 */
	public void loadIcon(final ImageView imgView, String imgUrl
	) {

		String url = ServerUrls.getImageUrl() + imgUrl;
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.service_default_icon)
				.into(imgView);
	}

}
