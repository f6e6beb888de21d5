/*
 * A list row view that binds a name text, a header container and a header text by looked-up ids
 * once its layout has been inflated. setFriendName and the header methods use those views, so they
 * need onFinishInflate to have run first. Checked state, list position, city code and a Handler
 * are only stored in fields; setting the checked state changes nothing on screen.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * Meant to be built from a layout, since its child views are bound only in onFinishInflate.
 */
public class CityListItemView extends RelativeLayout
implements View.OnClickListener, Checkable {
	public static final int MSG_NEW_MESSAGE_IC_CLICKED = 1;

	public static final int MSG_ACCEPT_REQUEST = 1001;
	public static final int MSG_ADD_REQUEST = 1002;
	

	private TextView mFriendName;

	/**
	 * 列表headerview的父容器
	 */
	private View mHeaderViewParent;
	/**
	 * 列表headerview
	 */
	private TextView mHeaderView;
	private boolean isChecked = false;
	private int cityCode;
	
	public CityListItemView(Context context) {
		super(context);
		// Kept because onFinishInflate resolves the child ids through ResUtil with this context.
		mcontext = context;
	}

	public CityListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each id is resolved by name; if the layout lacks it, findViewById returns null and the
		// setter that uses the view would throw.
		mFriendName = (TextView) findViewById(ResUtil.getResofR(mcontext).getId(StringLookup
				.lookup("")));
		mHeaderViewParent = findViewById(ResUtil.getResofR(mcontext).getId(StringLookup
				.lookup("")));
		mHeaderView = (TextView) findViewById(ResUtil.getResofR(mcontext).getId(StringLookup
				.lookup("")));

	}

	public void setFriendName(CharSequence nameText,String friendType) {
		mFriendName.setText(nameText);
		
		// Calling equals on the looked-up string means a null friendType takes the else branch
		// instead of throwing.
		if(StringLookup.lookup("").equals(friendType)) {
			
			// The matching type is shown in a lighter gray than every other type, which gets
			// 0xFF555555.
			mFriendName.setTextColor(0xFFAAAAAA);
		} else {
			
			mFriendName.setTextColor(0xFF555555);
		}
		
	}

	/**
	 * 保存条目在listview中的位置
	 * 
	 * @param pos
	 */
	public void setPosition(int pos) {
		mPositionInListView = pos;
	}

	public void showHeader(CharSequence headerText) {
		// The header is shown for the whole parent container, not just its text view.
		mHeaderViewParent.setVisibility(View.VISIBLE);
		mHeaderView.setText(headerText);
	}

	public void hideHeader() {
		// GONE rather than INVISIBLE, so rows without a header take no space for it.
		mHeaderViewParent.setVisibility(View.GONE);
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged value returns at once; the flag is the only thing a change updates.
		if (isChecked == checked)
			return;

		isChecked = checked;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	public void setCityCode(int code){
		cityCode = code;
	}
	private void onButtonClicked(int msgID){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage(msgID);
			msg.obj = cityCode;
			msg.arg1 = mPositionInListView;
			msg.sendToTarget();
		}
	}
	
	private void onNewMessageIconClicked() {
		if (mHandler != null) {
			Message msg = Message.obtain(mHandler,
					MSG_NEW_MESSAGE_IC_CLICKED);
			msg.obj = new Integer(mPositionInListView);
			msg.sendToTarget();
		}
	}

	public void setListItemHandler(Handler handler) {
		mHandler = handler;
	}

	private Handler mHandler;
	private int mPositionInListView;
	private Context mcontext;

	public void setNewMessageIconVisible(boolean visible) {
	}

	public void showOnlineIcon() {
	}

	public void showOfflineIcon() {
	}
}
