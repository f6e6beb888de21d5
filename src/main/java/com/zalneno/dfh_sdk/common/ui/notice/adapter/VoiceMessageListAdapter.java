/*
 * Shows a list of MessageModel rows and turns clicks into Handler messages for the owner. A
 * message whose push id matches a looked-up value gets its own layout, with one clickable text
 * that posts what = 1001. Every other row is bound through a ViewHolder showing a reply indicator,
 * date, sender, emoji-converted text and title. Content clicks post 1004 with the message as obj
 * and the row position in the data Bundle, and article clicks post 1005 with position -1. The
 * message list is shared with the caller, and updateList edits it in place.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;

import java.util.List;

public class VoiceMessageListAdapter extends BaseAdapter{
	/**
	 * Reply state of the row currently being bound, overwritten on each getView call.
	 */
	private int replyState;
	private Context context;
	private List<MessageModel> messages;
	private Handler handler;
	
	/**
	 * Holder of the view currently being bound, reassigned on every getView call.
	 */
	private ViewHolder holder;
	
	public VoiceMessageListAdapter(Context context, List<MessageModel> messages, Handler handler) {
		this.context = context;
		this.messages = messages;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Indexes messages directly, so position must be below getCount() and the list must be
		// non-null.
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the caller's list without copying it. notifyDataSetChanged is still needed for the
	 * rows to update.
	 */
	public void setDataSource(List<MessageModel> messages){
		this.messages = messages;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageModel message = messages.get(position);
		replyState = message.getIsReplyed();
		// The special row is inflated fresh each time and gets no tag. When that view is later
		// recycled into a normal row, its null tag sends it through the inflate branch below.
		if (message.getPushId().equalsIgnoreCase(StringLookup.lookup(""))) {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
			TextView mTextView = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			mTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.obtainMessage(1001).sendToTarget();
				}
			});
			return convertView;
		}

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
				holder = new ViewHolder();
				holder.senderText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.replyStateImage = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.dateText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.messageText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.titleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.contentLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				holder.articleLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
				convertView.setTag(holder);
			}
		} else {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
			holder = new ViewHolder();
			holder.senderText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.replyStateImage = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.dateText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.messageText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.titleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.contentLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			holder.articleLayout = (LinearLayout) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
			convertView.setTag(holder);
		}
		
		// Listeners are recreated on each bind, so a recycled view reports the message and
		// position it now shows rather than those it held before.
		holder.contentLayout.setOnClickListener(new CotentOnClickListener(message, position));
		
		holder.articleLayout.setOnClickListener(new ArticleOnClickListener(message));
		
		if (message != null) {
			// INVISIBLE keeps the indicator's space, so the row layout does not shift with the
			// reply state.
			if (replyState == 0) {
				holder.replyStateImage.setVisibility(View.INVISIBLE);
			} else {
				holder.replyStateImage.setVisibility(View.VISIBLE);
			}
		
			holder.dateText.setText(DateUtil.formatDateInList(message.getCreateTime()));
			holder.senderText.setText(message.getMsgSender() + StringLookup.lookup(""));
			holder.messageText.setText(FaceConversionUtil.getInstace().getExpressionString(context, message.getMsg()));
			holder.titleText.setText(message.getTitle());
		}
		return convertView;
		
	}

	/**
	 * Posts to handler with what, the message as obj, and the position in the data Bundle under a
	 * looked-up key. obtainMessage sets this handler as the Message target before sendMessage.
	 */
	private void sendEvent(int what, int position, Object extraObj){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = extraObj;
		Bundle bundle = new Bundle();
		bundle.putInt(StringLookup.lookup(""), position);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * 更新指定message的状态
	 */
	public void updateList(MessageModel message) {
		// Matches by reference, so only the exact instance held in messages is marked replied (1).
		// The caller must call notifyDataSetChanged for the row to redraw.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i) == message) {
				messages.get(i).setIsReplyed(1);
			}
		}
	}
	
	/**
	 * Captures the row's message and position at bind time and reports them as what 1004.
	 */
	private class CotentOnClickListener implements OnClickListener{
		private MessageModel message = null;
		private int position = -1;

		public CotentOnClickListener(MessageModel message,int position){
			this.message = message;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			sendEvent(1004, position, message);
		}
	}
	
	private class ArticleOnClickListener implements OnClickListener{
		private MessageModel message = null;
		public ArticleOnClickListener(MessageModel message){
			this.message = message;
		}
		
		@Override
		public void onClick(View v) {
			sendEvent(1005, -1, message);
		}
	}
	
	class ViewHolder {
		private TextView senderText;
		private ImageView replyStateImage;
		private TextView titleText;
		private TextView messageText;
		private TextView dateText;
		private LinearLayout contentLayout;
		private LinearLayout articleLayout;
	}
}
