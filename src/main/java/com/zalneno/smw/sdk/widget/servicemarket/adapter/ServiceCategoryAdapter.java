/*
 * Supplies a left-hand category column, one row per group name, where the selected row is drawn
 * white and the others in a background tint. Every row's height is an equal share of a total
 * height given through setTotalHeight, which refreshes the list only when that height is positive.
 * setGroups and setSelectedIndex just store values. The last row hides its divider when there are
 * at least two rows.
 */
package com.zalneno.smw.sdk.widget.servicemarket.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.servicemarket.model.ServiceMarketResponse.GroupResponse;
import com.z012.qujing.sc.R;

import java.util.List;

public class ServiceCategoryAdapter extends BaseAdapter {

	private List<GroupResponse> groups;
	private Context context = null;
	private Dialog dialog = null;
	private int selectedIndex = 0;
	/**
	 * Column height to divide among the rows; while it is 0, each row's height becomes 1 px.
	 */
	private int totalHeight = 0;
	
	private String type;

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public ServiceCategoryAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	public void setTotalHeight(int totalHeight) {
		this.totalHeight = totalHeight;
		// A non-positive height is stored but triggers no redraw, so rows keep their previous
		// heights until something else refreshes the list.
		if(totalHeight >0){
			this.notifyDataSetChanged();
		}
	}

	public void setGroups(List<GroupResponse> groups) {
		this.groups = groups;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public GroupResponse getGroup(int position) {
		 // Returns null for a null or empty list instead of throwing; an out-of-range position on
		 // a non-empty list still throws.
		 return (groups != null&&groups.size()!=0) ? (GroupResponse) groups.get(position)
		 : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		GroupResponse response = (GroupResponse) groups.get(position);
		ViewHolder holder;
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater
					.from(context)
					.inflate(
							ResUtil.getResofR(context).getLayout("item_service_market_left"),
							viewgroup, false);
			holder.nameView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("servie_type_name"));
			//每种类型的最后一项隐藏分割线
			holder.divider = view.findViewById(ResUtil.getResofR(context).getId("divider"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameView.setText(response.contentName);

		// Both branches set the text color, text background and row background, since a recycled
		// row may still carry the colors of the other state.
		if (selectedIndex == position) {
			holder.nameView.setBackgroundColor(Color.WHITE);
			view.setBackgroundColor(Color.WHITE);
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.txtColorPrimary));
			
			//显示分割线
			if(groups.size() >1&&position == groups.size()-1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.question_list_answer_text_color));
			holder.nameView.setBackgroundColor(context.getResources()
					.getColor(R.color.city_list_back_color));
			view.setBackgroundColor(context.getResources()
					.getColor(R.color.city_list_back_color));
			
			//最后一项不显示分割线
			if(groups.size() >1&&position == groups.size()-1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
		}

		// Integer division runs first and 1 is added after: a totalHeight of 600 over 7 groups
		// gives 85 + 1 = 86 px per row, or 602 px for all rows together. getView is reached only
		// when getCount is nonzero, so groups.size() is at least 1 here.
		view.getLayoutParams().height = totalHeight / groups.size() + 1;
		return view;
	}

	private static final class ViewHolder {
		TextView nameView = null;
		View divider = null;
	}
}
