/*
 * Backs a T001DragGrid with one cell per ChannelItem title; the public items list is filled from
 * outside. getView builds a fresh cell each time and styles it from shared state, while moveItem
 * reorders items and marks the slot the item moved to. moved, targetPosition and dragging work
 * together so that slot is highlighted once, on the first redraw after dragging is cleared.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.template.model.ChannelItem;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	public List<ChannelItem> items;
	/**
	 * Defaults to 0, so the first cell's title is blanked until a caller assigns another position.
	 */
	public int selectedPosition;
	private static final String resKey = StringLookup.decode("");

	private T001DragGrid dragGrid;
	private TextView titleView;
	private boolean moved;
	private boolean dragging;
	private int targetPosition;
	/**
	 * Package-private and false by default, so the last cell is drawn blank and selected unless
	 * this is set.
	 */
	boolean lastItemFixed;

	public ChannelAdapter(Context context, T001DragGrid dragGrid) {
		this.context = context;
		this.dragGrid = dragGrid;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ChannelItem getChannel(int position) {
		return (items == null || items.size() == 0) ? null : items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; each call inflates a new cell, so titleView only ever
		// refers to the most recently bound cell.
		convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(this.context).getLayout(StringLookup.decode("")), null);
        titleView = ((TextView) convertView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode(""))));
		ChannelItem channel = getChannel(position);
		titleView.setText(channel.channelTitle);

		// The first two positions always get a disabled title.
		if ((position == 0) || (position == 1)) {
			titleView.setEnabled(false);
		}
		// One-shot: moved is cleared only when this runs with no drag in progress, so the
		// highlight waits for setDragging(false).
		if ((moved) && (position == targetPosition) && (!dragging)) {
			titleView.setText("");
			titleView.setSelected(true);
			titleView.setEnabled(true);
			moved = false;
		}
		if (!lastItemFixed && position == items.size() -1){  // 最后一项
			titleView.setText("");
			titleView.setSelected(true);
			titleView.setEnabled(true);
		}

        if (selectedPosition == position) {
        	titleView.setText("");
        }

		if (dragGrid.isEditMode() && position > 0)
            (convertView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")))).setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * 移动某个频道栏目
	 */
	public void moveItem(int fromPosition, int toPosition) {
		// Remembered so getView can highlight the item's new slot.
		targetPosition = toPosition;
		ChannelItem channel = getChannel(fromPosition);
		// Adding before removing keeps indices valid. For [A,B,C,D], moving 1 to 3 adds B at 4 and
		// removes index 1, giving [A,C,D,B]. Moving 3 to 1 adds D at 1 and removes index 4, giving
		// [A,D,B,C]. Either way the item ends at toPosition.
		if (fromPosition < toPosition) {
			items.add(toPosition + 1, channel);
			items.remove(fromPosition);
		} else {
			items.add(toPosition, channel);
			items.remove(fromPosition + 1);
		}
		moved = true;
		notifyDataSetChanged();
	}
	
	public void setDragging(boolean fl) {
		dragging = fl;
	}
}
