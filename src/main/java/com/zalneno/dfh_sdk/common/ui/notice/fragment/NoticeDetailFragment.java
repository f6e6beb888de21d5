/*
 * Shows a single notice in a detail screen with a title bar and a back button, looking it up in
 * the local accounts database by an id taken from the fragment arguments. onCreateView inflates
 * the layout, builds the image display options and reads the id and an initial pending event from
 * the arguments. findView binds the views and runs the query, then fills them through bindNotice
 * or, when no row matches, calls readCachedNotice. bindNotice chooses an event string and
 * decrements a per-type counter kept in shared preferences according to the message type, then
 * sends a broadcast; onPause posts the chosen event on the OttoUtil bus.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.NoticeItem;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.NumButton;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 消息详情
 */
public class NoticeDetailFragment extends BaseFragment implements View.OnClickListener {

	private static final String tag = StringLookup.decode("");
	private LinearLayout rootView;
	private String noticeId;
	public ImageView message_detail_img;
	public TextView message_detail_title;
	public TextView message_detail_content;
	public TextView message_createtime;
	public TextView message_creater;
	/**
	 * title
	 */
	public LinearLayout llTitlebar;
	public NumButton btn_topleft;
	public TextView tvTitle;
	public NumButton btn_topright;
	public LinearLayout llMainContainer;

	/**
	 * The row loaded in findView; it stays null when the query returns nothing.
	 */
	NoticeItem notice;

	/**
	 * Uses one placeholder drawable for an empty URI, for loading and for failure, with memory and
	 * disk caching, RGB_565 bitmaps and a 300 ms fade-in.
	 */
	private DisplayImageOptions imageOptions = null;

	private Gson gson = new Gson();

	/**
	 * Event posted in onPause; it starts empty, may be replaced from the arguments and then again
	 * by bindNotice.
	 */
	private String pendingEvent = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), container, false);
		Drawable d = CommonUtil.getCourseDrawable(mContext);
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(d).showImageOnLoading(d).showImageOnFail(d).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).build();
		Bundle args = getArguments();
		// Without arguments, noticeId stays null and pendingEvent stays empty.
		if (args != null) {
			this.noticeId = args.getString(StringLookup.decode(""));
			pendingEvent = args.getString(StringLookup.decode(""));
		}
		return rootView;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		/**
		 * title
		 */
		tvTitle = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		btn_topleft =  (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// Clearing the text leaves only the background drawable visible on the button.
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
		btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		btn_topright.setVisibility(View.GONE);

		message_detail_img = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		message_detail_title = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		message_detail_content = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		message_createtime = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		message_creater = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		tvTitle.setText(StringLookup.decode(""));
		// The single-element array binds noticeId into the query's selection.
		String[] args = new String[1];
		args[0] = noticeId;
		List<NoticeItem> list = AccountsDbAdapter.getInstance(getActivity()).queryNoticeList(null, StringLookup.decode(""), args, null);
		// Only the first matching row is used; a null or empty list leaves notice null.
		if (list != null && list.size() > 0) {
			NoticeItem item = list.get(0);
			notice = item;
		}
		if (notice != null) {
			bindNotice();
		} else {
			readCachedNotice();
		}

	}

	/**
	 * Each of the three branches matches msgtype against one type, sets pendingEvent and lowers
	 * that type's stored count only while it is above zero, so 3 becomes 2 but 0 stays 0. An
	 * unmatched type keeps the existing pendingEvent, while a null notice clears it.
	 */
	final void bindNotice() {
		if (notice != null) {
			if (StringLookup.decode("").equals(notice.msgtype)) {
				pendingEvent = StringLookup.decode("");
				int num = SpUtils.getIntToSp(getActivity(), StringLookup.decode(""));
				if (num > 0) {
					num--;
					SpUtils.putValueToSp(getActivity(), StringLookup.decode(""), num);
				}
			} else if (StringLookup.decode("").equals(notice.msgtype)) {
				pendingEvent = StringLookup.decode("");
				int num = SpUtils.getIntToSp(getActivity(), StringLookup.decode(""));
				if (num > 0) {
					num--;
					SpUtils.putValueToSp(getActivity(), StringLookup.decode(""), num);
				}
			} else if (StringLookup.decode("").equals(notice.msgtype)) {
				pendingEvent = StringLookup.decode("");
				int num = SpUtils.getIntToSp(getActivity(), StringLookup.decode(""));
				if (num > 0) {
					num--;
					SpUtils.putValueToSp(getActivity(), StringLookup.decode(""), num);
				}
			}
			message_detail_title.setText(notice.title);
			message_detail_content.setText(notice.content);
			message_createtime.setText(notice.publishTime);
			// The creator line joins orgname and topname with a separator.
			message_creater.setText(notice.orgname+StringLookup.decode("")+notice.topname);

			// The broadcast goes out only after the views are filled, and only for a found notice.
			Intent intent = new Intent(StringLookup.decode(""));
			getActivity().sendBroadcast(intent);
		} else {
			pendingEvent = "";
		}

	}

	private void readCachedNotice() {
		StringLookup.decode("");
		SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
	}

	@Override
	protected void setListener() {
		/**
		 * title
		 */
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(mContext).getId(StringLookup.decode(""))) {
			popBack();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posts on every pause, so a fragment paused more than once sends the same event each
		// time.
		OttoUtil.getBusInstance().post(pendingEvent);
	}

	@Override
	public void onDestroy() {
		// Any exception thrown by the base class's onDestroy is swallowed, so destruction
		// continues.
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}
}
