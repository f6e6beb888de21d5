/*
 * Feeds a list with one text row per service group and marks one row as selected. setItems
 * supplies the groups and setSelectedIndex moves the mark. The selected row gets a white
 * background and its own text color, and other rows get resource colors for text and background.
 * setSelectedIndex does not refresh the list, so the caller must trigger a redraw for the change
 * to show.
 */
package com.zalneno.dfh_sdk.template.T010.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.template.T010.model.ServiceGroup;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter {
	private Context context = null;
	private List<ServiceGroup> items;
	private String sourceId;
	/**
	 * Display width in pixels, read once in the constructor; it stays 0 when context is null.
	 */
	private int screenWidth;
	
	private Dialog dialog = null;
	/**
	 * Index of the row drawn as selected; starts at the first row.
	 */
	private int selectedIndex = 0;

	/**
	 * A non-null context is cast to Activity to read display metrics, so it has to be an Activity.
	 */
	public ServiceListAdapter(Context context, String sourceId) {
		this.context = context;
		this.sourceId = sourceId;
		DisplayMetrics metrics = new DisplayMetrics();
		if(context != null){
			 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 screenWidth = metrics.widthPixels;
		}
	}

	public void setItems(List<ServiceGroup> sgl) {
		this.items = sgl;
	}

	public void setSelectedIndex(int position) {
		selectedIndex = position;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ServiceGroup getItemAt(int position) {
		// Returns null when no list is set; getView then needs a non-null group, so a list must be
		// set before rows are drawn.
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	private static final class ItemHolder {
		TextView label = null;
	}
	
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceGroup item = getItemAt(position);
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout(StringLookup.get("")), parent, false);
			holder.label = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		 
		// Both branches set text, text color and background, so a recycled row never keeps the
		// look of the other state.
		if (selectedIndex == position) {
			holder.label.setBackgroundColor(android.graphics.Color.WHITE);
			holder.label.setText(item.groupName);
			holder.label.setTextColor(this.context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.get(""))));
		} else {
			holder.label.setText(item.groupName);
			holder.label.setTextColor(this.context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.get(""))));
			holder.label.setBackgroundColor(this.context.getResources().getColor(ResUtil.getResofR(context).getColor(StringLookup.get(""))));
		}
		return convertView;
	}

}
