/*
 * Adapter for the drag-sortable channel grid that turns a mutable list of channel items into title
 * cells. getView reads state flags that the grid sets: the dragging flag, a one-time highlight of
 * the last moved position, a hidden position, whether the last item is visible, and the grid's
 * edit mode. The grid calls moveChannelItem once each move animation ends, and setDragging around
 * drag start and release. Most changes call notifyDataSetChanged so the grid redraws at once.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;

import java.util.List;

/**
 * 定制的gridView的适配器
 * 
 */
public class ChannelGridAdapter extends BaseAdapter {

	private boolean dragging=false;
	/**
	 * Set by moveChannelItem and cleared by the first getView of movedPosition while not dragging,
	 * so the highlight shows once per move.
	 */
	private boolean highlightPending =false;
	private Context context;
	boolean lastItemVisible = true;
	private int movedPosition;
	private T1001DragGrid dragGrid;
	public List<T1001ChannelItem> channelItems;
	/**
	 * Position whose title is drawn empty; INVALID_POSITION (-1) means none, and removeHiddenItem
	 * needs a valid index here.
	 */
	public int hiddenPosition = AdapterView.INVALID_POSITION;  
	private TextView titleView;
	
	public ChannelGridAdapter(Context context, T1001DragGrid dragGrid,
			List<T1001ChannelItem> items) {
		this.context = context;
		this.dragGrid = dragGrid;
		this.channelItems = items;
	}

	@Override
	public int getCount() {
		return (this.channelItems == null ? 0 : this.channelItems.size());
	}

	@Override
	public Object getItem(int position) {
		return getChannelItem(position);
	}
	
	public T1001ChannelItem getChannelItem(int position){
		T1001ChannelItem item=null;
		 // Returns null for a null or empty list; on a non-empty list, an out-of-range position
		 // still throws from List.get.
		 if (this.channelItems != null && !(this.channelItems.size() == 0)) {
			item=this.channelItems.get(position);
	        }
		 return item;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on every call and convertView is ignored, so no state from an
		// earlier rendering carries over.
		View channelRoot = LayoutInflater.from(context).inflate(
				ResUtil.getResofR(context).getLayout("t1001_subscribe_category_item"), null);
		 // The field is overwritten on every call and holds only the most recently rendered cell's
		 // title.
		 titleView = (TextView) channelRoot
				.findViewById(ResUtil.getResofR(context).getId("text_item"));
		T1001ChannelItem item = getChannelItem(position);
		titleView.setText(item.channelTitle);

		// The first two positions are always drawn disabled.
		if (position == 0 || position == 1) {
			titleView.setEnabled(false);
		}
		// For example, after a move to 5 with dragging false, getView(5) draws an empty selected
		// cell and clears the flag, so the next redraw shows the title again.
		if (highlightPending && position == movedPosition && !dragging) {
			titleView.setText("");
			titleView.setSelected(true);
			titleView.setEnabled(true);
			highlightPending = false;
		}
		if (!lastItemVisible && position == channelItems.size() - 1) {
			titleView.setText("");
			titleView.setSelected(true);
			titleView.setEnabled(true);
		}
		if (hiddenPosition == position) {
			titleView.setText("");
		}
		// Position 0 never gets the icon, even in edit mode.
		if (dragGrid.isEditable() && position > 0 ) {
			channelRoot
					.findViewById(ResUtil.getResofR(context).getId("icon_new"))
					.setVisibility(View.VISIBLE);
		}
		return channelRoot;
	}
	
	public void addChannelItem( T1001ChannelItem extra) {
		channelItems.add(extra);
		notifyDataSetChanged();
	}

	public void moveChannelItem(int dragPosition, int exchangePosition) {
		movedPosition=exchangePosition;
		T1001ChannelItem dragChannelItem=getChannelItem(dragPosition);
		// Moving forward inserts after the target before removing, because the original index does
		// not shift: [A,B,C,D] moving 1 to 3 gives [A,B,C,D,B], then [A,C,D,B].
		if(dragPosition<exchangePosition){
			channelItems.add(exchangePosition + 1,dragChannelItem );
			channelItems.remove(dragPosition);
		}else{
			// Moving backward inserts first, which shifts the original one slot right, hence
			// dragPosition+1: [A,B,C,D] moving 3 to 1 gives [A,D,B,C,D], then [A,D,B,C].
			channelItems.add(exchangePosition , dragChannelItem );
			channelItems.remove(dragPosition+1);
		}
		highlightPending=true;
		notifyDataSetChanged();
	}
	public List<T1001ChannelItem> getChannelItems() {
		return channelItems;
	}

	public void setHiddenPosition(int hiddenPosition) {
		this.hiddenPosition = hiddenPosition;
		notifyDataSetChanged();
	}

	public void removeHiddenItem() {
		// hiddenPosition must be a valid index here, or List.remove throws; it is reset afterwards
		// so no cell stays blanked.
		channelItems.remove(hiddenPosition);
		hiddenPosition = AdapterView.INVALID_POSITION;
		notifyDataSetChanged();
	}
	/**
	 * Does not call notifyDataSetChanged; the change shows on the next redraw.
	 */
	public void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}


	
}
