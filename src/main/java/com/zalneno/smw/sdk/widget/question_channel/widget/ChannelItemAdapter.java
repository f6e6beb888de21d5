/*
 * Backs a list or grid of channel items by inflating a row for each position and showing that
 * item's channelTitle. A row's text is blanked when its position is the selected one, or when it
 * is the last position and lastItemTextVisible is false. Adding an item, setting the selection and
 * removing the selected item each change the shared list or index and then call
 * notifyDataSetChanged, so the rows are rebuilt with the new state.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;

import java.util.List;

public class ChannelItemAdapter extends BaseAdapter {

	private Context context;
	public List<T1001ChannelItem> channelItems;
	private TextView itemText;
	boolean lastItemTextVisible = true;

	public ChannelItemAdapter(Context context, List<T1001ChannelItem> channelItems) {
		this.context = context;
		this.channelItems = channelItems;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested and getView is never reached with
		// a null list.
		return channelItems == null ? 0 : channelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannelItem(position);
	}
	public T1001ChannelItem getChannelItem(int position){
		// Returns null only for a null or empty list; otherwise the position must be in range or
		// List.get throws.
		if (channelItems == null || channelItems.size() == 0)
			return null;
		return channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("t1001_subscribe_category_item2"), null);
		itemText = (TextView) rowView.findViewById(ResUtil.getResofR(context).getId("text_item"));
		T1001ChannelItem item = this.getChannelItem(position);
		itemText.setText(item.channelTitle);
		// With lastItemTextVisible false, only the final position loses its text. For example, in
		// a list of 5 the row at position 4 shows an empty string.
		if (this.lastItemTextVisible == false) {
			if (position == channelItems.size() - 1) {
				itemText.setText("");
			}
		}
		// The initial selection of -1 matches no position, so no row is blanked until
		// setSelectedPosition is called.
		if (selectedPosition == position) {
			itemText.setText("");
		}
		return rowView;
	}

	public List<T1001ChannelItem> getChannelItems() {
		return channelItems;
	}

	public void addChannelItem(T1001ChannelItem mChannelItem) {
		channelItems.add(mChannelItem);
		notifyDataSetChanged();
	}

	public int selectedPosition = -1;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void removeSelectedItem() {
		// Removes by index, so selectedPosition must be a valid index when this runs. It is then
		// reset to -1 so that no surviving row stays blanked.
		channelItems.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * There is no notify call here, so the change shows only when the rows are next rebuilt.
	 */
	public void setLastItemTextVisible(boolean lastItemTextVisible) {
		this.lastItemTextVisible = lastItemTextVisible;
	}
}
