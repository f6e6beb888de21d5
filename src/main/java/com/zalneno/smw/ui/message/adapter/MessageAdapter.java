/*
 * Adapter that binds a list of MessageModel rows to list item views. getView checks each row's
 * pushId first: a "reply_button" row becomes a footer whose text, when tapped, posts what 1001 to
 * the handler. Every other row uses a broadcast item layout whose child views are cached in a
 * MessageViewHolder stored as the view's tag. loadImage reads an image URL from the row's obligate
 * JSON and loads it through the shared ImageLoader with the display options built in the
 * constructor.
 */
package com.zalneno.smw.ui.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
	private List<MessageModel> messages;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row currently being
	 * bound.
	 */
	private MessageViewHolder viewHolder;
	/**
	 * Built once and reused for every image load; the default icon is shown for an empty URI,
	 * while loading and on failure.
	 */
	private DisplayImageOptions imageOptions = null;
	private Handler handler;
	public MessageAdapter(Context context, List<MessageModel> messages,Handler handler) {
		this.context = context;
		this.messages = messages;
		this.handler = handler;

		// RGB_565 stores 2 bytes per pixel; images are cached in memory and on disk and fade in
		// over 300 ms.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
			.showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
			.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached for it.
		if (messages == null) {
			return 0;
		}

		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than message identity.
		return position;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged.
	 */
	public void setMessages(List<MessageModel> messages) {
		this.messages = messages;
	}

	public void setData(List<MessageModel> messages) {
		setMessages(messages);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageModel message = messages.get(position);
		// The match ignores case. The footer is inflated anew on each call and never uses
		// convertView.
		if(message.getPushId().equalsIgnoreCase("reply_button")){
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("message_detail_list_footer"), null);
			TextView tv= (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("load_more_tv"));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(1001).sendToTarget();

				}
			});
			return convertView;
		}
		// A recycled view may be a footer, which has no tag; in that case a fresh item view is
		// inflated.
		if (convertView != null) {
			viewHolder = (MessageViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("message_broadcast_list_item"), null);
				viewHolder = new MessageViewHolder();
				viewHolder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_content"));
				viewHolder.timeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("chat_time"));
				viewHolder.titleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_title"));
				viewHolder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_img"));
				ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
				// Width is screen width minus 30dp, and height is that width times COURSE_RATIO.
				// For example, on a 1080 px screen where 30dp is 90 px, width is 990, and a ratio
				// of 0.5 gives a height of 495.
				layoutParams.height = (int)((CommonUtil.getWindowWidth(context)-UIUtil.dip2px(context, 30))* CommonUtil.COURSE_RATIO());
				layoutParams.width = CommonUtil.getWindowWidth(context)-UIUtil.dip2px(context, 30);
				viewHolder.imageView.setLayoutParams(layoutParams);
				convertView.setTag(viewHolder);
			}

		} else {
			// Same setup as a recycled view without a holder: inflate, find the four children,
			// size the image and tag the view.
			convertView = View.inflate(context ,ResUtil.getResofR(context).getLayout("message_broadcast_list_item"), null);
			viewHolder = new MessageViewHolder();
			viewHolder.contentText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_content"));
			viewHolder.timeText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("chat_time"));
			viewHolder.titleText = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_title"));
			viewHolder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("boradcast_chat_img"));
			ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
			layoutParams.height = (int)((CommonUtil.getWindowWidth(context)-UIUtil.dip2px(context, 30))* CommonUtil.COURSE_RATIO());
			layoutParams.width = CommonUtil.getWindowWidth(context)-UIUtil.dip2px(context, 30);
			viewHolder.imageView.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		}
		
		if (message != null) {
			viewHolder.contentText.setText(message.getMsg());
			viewHolder.timeText.setText(DateUtil.formatDateInList(message.getCreateTime()));
			viewHolder.titleText.setText(message.getTitle());
			// Visibility is set on every bind, because a recycled view may keep the visibility
			// left by an earlier row.
			loadImage(viewHolder.imageView,message.getObligate(),message);
		}
		
		return convertView;
	}
	/**
	 * obligate is a JSON object string whose "imgUrl" member picks the image. A null or empty
	 * obligate, or a missing or empty imgUrl, hides the view. Malformed JSON also hides the
	 * view.
	 */
	private void loadImage(ImageView imageView, String obligate, MessageModel message) {
		if (obligate != null && !obligate.isEmpty()){
			try {
				JSONObject json = new JSONObject(obligate);
				// optString returns an empty string when the key is absent, so the emptiness check
				// below also covers a missing key.
				String imgUrl = json.optString("imgUrl");
				message.getUrl();
				if (imgUrl != null && !imgUrl.isEmpty()) {
					imageView.setVisibility(View.VISIBLE);
					// resetViewBeforeLoading clears any image left from a recycled row before the
					// new one loads; no listener is passed.
					ImageLoader.getInstance().displayImage(imgUrl, imageView, imageOptions,
							null);
				} else {
					imageView.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				imageView.setVisibility(View.GONE);
			}

		}else{
			imageView.setVisibility(View.GONE);
		}

	}

	/**
	 * Holds the four child views looked up once per inflated item view, so rebinding skips
	 * findViewById.
	 */
	class MessageViewHolder {
		private TextView contentText;
		private TextView titleText;
		private TextView timeText;
		private ImageView imageView;
	}

}
