/*
 * Feeds a list of message models to a list view, choosing between two kinds of row. A row whose
 * push id matches a looked-up marker is inflated fresh on every call, and clicking its text view
 * posts message 1001 to the handler supplied by the caller. Every other row reuses a recycled view
 * when that view carries a ViewHolder tag, then shows the message text and its list-formatted
 * creation time. setDataSource only swaps the list reference; nothing in this class notifies the
 * list view of the change.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.List;

public class ServiceMessageListAdapter extends BaseAdapter {

	private List<MessageModel> messages;
	private Context context;
	private Handler handler;
	
	public ServiceMessageListAdapter(Context context, List<MessageModel> msgs, Handler handler){
		this.context = context;
		this.messages = msgs;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view never asks for a position.
		return messages == null ? 0: messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when the list is replaced or reordered.
		return position;
	}

	public void setDataSource(List<MessageModel> datasource){
		this.messages = datasource;
	}
	/**
	 * This one field is shared across calls and overwritten on each ordinary row, so it only ever
	 * refers to the row most recently bound.
	 */
	private ViewHolder holder;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel old = this.messages.get(position);
		// The push id is compared case-insensitively; a match builds the special row and ignores
		// convertView entirely.
		if(old.getPushId().equalsIgnoreCase( StringLookup.lookup(""))){
			View ViewLatestMsg = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
			TextView tv = (TextView) ViewLatestMsg.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the what-code 1001 is sent; how it is handled is up to the handler's
					// owner.
					handler.obtainMessage(1001).sendToTarget();
				}
			});
			return ViewLatestMsg;
		}else{
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
				// A recycled view can come from the special row, which is never tagged, so such a
				// view is discarded and a proper row is inflated in its place.
				if(holder == null){
					convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
					holder = new ViewHolder();
					holder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
					holder.timeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
					convertView.setTag(holder);
				}
			}else{
				convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
				holder = new ViewHolder();
				holder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.timeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				convertView.setTag(holder);
			}
			MessageModel message = old;
			if(message != null){
				holder.contentText.setText(message.getMsg());
				holder.timeText.setText(DateUtil.formatDateInList(message.getCreateTime()));
			}
			return convertView;
		}
	}

	class ViewHolder{
		private TextView contentText;
		private TextView timeText;
	}
}
