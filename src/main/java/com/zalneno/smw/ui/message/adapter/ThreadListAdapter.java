package com.zalneno.smw.ui.message.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil;
import com.zalneno.smw.ui.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends BaseAdapter 
implements AdapterView.OnItemClickListener{

	private BaseFragment fragment;
	private Context context;
	private List<String> peerList = new ArrayList<String>();
	private List<MessageThreadModel> threads = new ArrayList<MessageThreadModel>();
	private DisplayImageOptions imageOptions;
	private float density;
	private int screenWidth;
	/**
	 * True while a delete confirmation is open. It blocks a second dialog from repeated taps and
	 * is cleared only by the dialog's two buttons.
	 */
	private boolean dialogShowing;
	private boolean loaded = false;

	public ThreadListAdapter(BaseFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();

		// The default head drawable goes to all three drawable setters. RGB_565 halves bitmap
		// memory compared with ARGB_8888 and has no alpha channel.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// With no attached activity the metrics are skipped, and screenWidth and density stay 0.
		// When present, the context must be an Activity because of the cast.
		DisplayMetrics dm = new DisplayMetrics();
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
			this.screenWidth = dm.widthPixels;
			this.density = dm.density;
		}
	}

	/**
	 * This does not refresh the list; call notifyDataSetChanged() afterwards. A null list counts
	 * as empty in getCount and getItem.
	 */
	public void setThreads(List<MessageThreadModel> threads) {
		this.threads = threads;
	}

	public void setData(List<MessageThreadModel> threads) {
		setThreads(threads);
	}

	@Override
	public int getCount() {
		if (threads == null) {
			return 0;
		}
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		if (threads == null) {
			return null;
		}
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadViewHolder viewHolder;
		View itemView;

		// Recycled views only come from this method, so their tag is a ThreadViewHolder.
		if (convertView != null) {
			viewHolder = (ThreadViewHolder) convertView.getTag();
		} else {
			itemView = View.inflate(context, ResUtil.getResofR(context).getLayout("thread_list_item"), null);
			viewHolder = new ThreadViewHolder();
			viewHolder.iconView = (ImageView) itemView
					.findViewById(ResUtil.getResofR(context).getId("msg_icon"));
			viewHolder.titleText = (TextView) itemView
					.findViewById(ResUtil.getResofR(context).getId("msg_title"));
			viewHolder.contentText = (TextView) itemView
					.findViewById(ResUtil.getResofR(context).getId("msg_content"));
			viewHolder.timeText = (TextView) itemView
					.findViewById(ResUtil.getResofR(context).getId("msg_time"));
			viewHolder.unreadText = (TextView) itemView
					.findViewById(ResUtil.getResofR(context).getId("unread_count"));

			viewHolder.swipeView = itemView
					.findViewById(ResUtil.getResofR(context).getId("swipe_delete_view"));
			
			itemView.setTag(viewHolder);
			convertView = itemView;

		}

		MessageThreadModel thread = threads.get(position);

		if (thread != null) {
			String type = thread.getLmMsgtype();
			// The message type picks the icon. Type "2" loads a remote icon, while "1", "3"/"4",
			// "5" and "8" use bundled drawables. Any other type, or "2" with an empty icon path,
			// keeps whatever icon the recycled row last showed. The type and the icon path must be
			// non-null.
			if(type.equalsIgnoreCase("2")){
				if(!thread.getLmIconPath().isEmpty()){
					// No separator is inserted between "get" and the icon path, so the path is
					// appended exactly as stored.
					String iconUrl = CityConfig.getCityImagelUrl()+"get"+thread.getLmIconPath();
					ImageLoader.getInstance().displayImage(iconUrl, viewHolder.iconView, imageOptions, null);
				}
			}else if(type.equalsIgnoreCase("1")) { //系统消息
				viewHolder.iconView.setImageResource(ResUtil.getResofR(context).getDrawable("message_system_ic"));
			}else if(type.equalsIgnoreCase("3")  //回复
					|| type.equalsIgnoreCase("4")) {
				viewHolder.iconView.setImageResource(ResUtil.getResofR(context).getDrawable("message_reply_ic"));
			}else if(type.equalsIgnoreCase("5")){ //新闻
				viewHolder.iconView.setImageResource(ResUtil.getResofR(context).getDrawable("news_message_icon"));
			}else if(type.equalsIgnoreCase("8")){ //预警消息
				viewHolder.iconView.setImageResource(ResUtil.getResofR(context).getDrawable("warning_message_icon"));
			}

			viewHolder.titleText.setText(thread.getThreadName());
			
			viewHolder.contentText.setText(FaceConversionUtil.getInstace().getExpressionString(context,
					thread.getLmContent()));
			viewHolder.timeText.setText(DateUtil.formatDateInList(thread.getLmCreateTime()));
			// Visibility is set in both branches because a recycled row may still carry the badge
			// of a previous thread.
			if (thread.getUcount() > 0) {
				viewHolder.unreadText.setVisibility(View.VISIBLE);
				viewHolder.unreadText.setText(String.valueOf(thread.getUcount()));
			} else {
				viewHolder.unreadText.setVisibility(View.GONE);
			}
			
			// A new listener is bound on every call, so a recycled row deletes the thread it
			// currently shows, using the position captured at bind time.
			viewHolder.swipeView.setOnClickListener(new ThreadDeleteListener(position, thread.getPeer()));
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


	}
	
	class ThreadViewHolder {
		private ImageView iconView;
		private TextView titleText;
		private TextView contentText;
		private TextView timeText;
		private TextView unreadText;
		private View swipeView;
	}

	class ThreadDeleteListener implements View.OnClickListener{

		private int position;
		private String peer;
		
		ThreadDeleteListener(int position, String peer){
			this.position = position;
			this.peer = peer;
		}
		
		@Override
		public void onClick(View v) {
			if(dialogShowing){
				return;
			}
			
			AlertDialog dialog = new AlertDialog.Builder(context,2).setTitle(null).setMessage("是否删除此条消息！")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						// The database row is deleted before the total unread count is read again,
						// so the new badge total excludes this thread. The list entry is removed
						// by the position captured at bind time. The hosting activity must be a
						// MainActivity.
						@Override
						public void onClick(DialogInterface dialog, int which) {

							//数据库中删除
							AccountsDbAdapter.getInstance(context).deleteMessageThreadByPeer(peer);
							
							//列表时数据源
							threads.remove(position);
							notifyDataSetChanged();
								
							dialog.dismiss();
							
							//重新获取消息的总未读数
							int totalNumber = AccountsDbAdapter.getInstance(context).getThreadUnreadCount();
							((MainActivity)fragment.getActivity()).setSelfNotice(totalNumber);
							dialogShowing = false;
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialogShowing = false;
						}
					}).create();
			
			dialogShowing = true;
			dialog.show();
		}
	}
}
