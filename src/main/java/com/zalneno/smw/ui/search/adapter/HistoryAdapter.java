/*
 * Backs a list or grid with the first ten strings of a list, each as a text row inflated from a
 * layout looked up by name, with the row's image always hidden. The list is supplied through
 * setItems or its alias setData, and the adapter stores that reference. A null list gives zero
 * rows. Row views are recycled: each keeps its child lookups in a holder stored as the view's tag.
 */
package com.zalneno.smw.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public HistoryAdapter(Context context, boolean isGridMode) {
		this.context = context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// Caps the row count at ten, so with 15 items only positions 0 to 9 are shown and bound. A
		// null list gives 0.
		int count = (items == null ? 0 : (items.size() > 10 ? 10 : items.size()));
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			convertView = View.inflate(context, res.getLayout("search_history_item"), null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
			holder.nameView = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden on every bind, so neither new nor recycled rows ever show the image.
		holder.imageView.setVisibility(View.GONE);

		String name = items.get(position);
		holder.nameView.setText(name);

		return convertView;
	}

	final class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	/**
	 * getData and setData only delegate to getItems and setItems, and both pairs read and write
	 * the same field.
	 */
	public List<String> getData() {
		return getItems();
	}

	public void setData(List<String> items) {
		setItems(items);
	}
}
