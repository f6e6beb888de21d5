/*
 * Supplies a list of service catalog names, one text row per MoreServiceResponse, with one row
 * drawn as selected. A caller sets the list with setResponses and the highlighted row with
 * setSelectedIndex. Neither setter refreshes the list, so the caller must trigger a redraw, for
 * example with notifyDataSetChanged, before changes show.
 */
package com.zalneno.smw.sdk.widget.servicemarket.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.servicemarket.model.MoreServiceResponse;
import com.z012.qujing.sc.R;

import java.util.List;

public class MoreServiceCatalogAdapter extends BaseAdapter {
	private List<MoreServiceResponse> responses;
	private Context context = null;
	private Dialog dialog = null;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until a
	 * caller changes it.
	 */
	private int selectedIndex = 0;
	private int screenWidth;

	private String type;

	@Override
	public Object getItem(int position) {
		
		return getResponse(position);
	}

	public MoreServiceCatalogAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			screenWidth = localDisplayMetrics.widthPixels;
		}
	}

	public void setResponses(List<MoreServiceResponse> responses) {
		this.responses = responses;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		return responses != null ? responses.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MoreServiceResponse getResponse(int position) {
		// Returns null when no list has been set; an out-of-range position throws from List.get.
		return responses != null ? responses.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		MoreServiceResponse response = getResponse(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("simple_list_item_more_service"), viewgroup, false);
			holder.nameView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("servie_type_name"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The selected row gets an opaque white background (-1 is ARGB 0xFFFFFFFF) and
		// primary-color text, and every other row gets secondary text on the divider color. Both
		// branches set all three properties because a recycled row keeps whatever its previous
		// position left.
		if (selectedIndex == position) {
			holder.nameView.setBackgroundColor(-1);
			holder.nameView.setText(response.catalogName);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.primaryColor));
		} else {
			holder.nameView.setText(response.catalogName);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.txtColorSecondary));
			holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.light_divider));
		}
		return view;
	}

	private static final class ViewHolder {
		TextView nameView = null;
		
	}
}
