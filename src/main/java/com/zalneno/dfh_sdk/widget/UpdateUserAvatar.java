/*
 * A full-screen popup offering photo actions for changing a user avatar. The constructor inflates
 * a layout found by a runtime-resolved name, makes it the popup content and then caches its
 * children. One caller-supplied click listener is attached to the close, capture and select
 * panels. The caller therefore tells them apart by comparing the clicked view with the public
 * fields.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

public class UpdateUserAvatar extends PopupWindow {

	public TextView cancel;
	
	public LinearLayout select_pic_bt;

	public LinearLayout close_update_avatar;

	public LinearLayout capture_pic_bt;
	
	public TextView take_picture;
	
	public TextView choose_picture;

	private LayoutInflater inflater;

	private LinearLayout layout;

	private Context mContext;

	private View.OnClickListener mClickListener;

	public UpdateUserAvatar(Context context, View.OnClickListener listener) {
		super();
		this.mContext = context;
		this.mClickListener = listener;
		inflater = (LayoutInflater) mContext
				.getSystemService(StringLookup.lookup(""));
		// Inflating with a null parent means the root's layout_width and layout_height are not
		// applied, which is why the popup size is set explicitly below.
		layout = (LinearLayout) inflater.inflate(
				ResUtil.getResofR(mContext).getLayout(StringLookup.lookup("")), null);

		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);

		this.setContentView(layout);
		// Must follow inflation: every field used by setTextColor and setBackgroundColor is
		// assigned here.
		initViews();
	}
	
	public void setTextColor(int color) {
		take_picture.setTextColor(color);
		choose_picture.setTextColor(color);
		cancel.setTextColor(color);
	}

	public void setBackgroundColor(int color) {
		layout.setBackgroundColor(color);

	}
 
	private void initViews() {
		close_update_avatar = (LinearLayout) layout
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		// The same listener goes on all three panels, so comparing the clicked view with the
		// public fields is how a click is identified.
		close_update_avatar.setOnClickListener(mClickListener);

		capture_pic_bt = (LinearLayout) layout
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		capture_pic_bt.setOnClickListener(mClickListener);
		
		select_pic_bt = (LinearLayout) layout
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		select_pic_bt.setOnClickListener(mClickListener);
		take_picture = (TextView) layout.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.lookup("")));
		choose_picture = (TextView) layout.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.lookup("")));
		cancel = (TextView) layout.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.lookup("")));

	}
}
