/*
 * Shows one broadcast message handed over in the fragment arguments: its title in the body and the
 * title bar, its text, its creation time and an optional picture. onCreateView inflates the layout
 * and builds the image options. findView binds the views, hides the right button and calls
 * showMessage, and setListener makes the left button pop back. The picture path comes from the
 * message's JSON Obligate field and is appended to the city image base url.
 */
package com.zalneno.dfh_sdk.common.ui.notice.fragment;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.NumButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的广播详细fragment
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG3 = StringLookup.decode("");
	
	private LinearLayout rootView;
	
	//返回按钮
	public NumButton btn_topleft;
	//右侧按钮
	public NumButton btn_topright;
	//消息标题
	public TextView message_detail_title;
	//消息内容
	public TextView message_detail_content;
	//消息创建时间
		public TextView message_createtime;
	// 信息图片布局
	public	ImageView message_detail_img;
		// 标题布局
	public LinearLayout llTitlebar;
	// 标题
	public TextView tvTitle;
	// 主内容布局
	public LinearLayout llMainContainer; 
	// 图片加载选项
	private DisplayImageOptions imageOptions = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater
				.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")),
						container, false);
		Drawable drawable = CommonUtil.getCourseDrawable(mContext);
		// 设置图片加载动作
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(drawable).showImageOnLoading(drawable).showImageOnFail(drawable).resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).build();
		return rootView;
	}
	
	@Override
	public void findView() {

		llTitlebar = (LinearLayout) rootView.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.decode("")));
		tvTitle = (TextView) rootView.findViewById(ResUtil
				.getResofR(mContext).getId(StringLookup.decode("")));
		// 最左边按钮初始化
		btn_topleft = (NumButton) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// Clears the button label so only the background image shows.
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable(StringLookup.decode("")));
		
		// 最右边按钮初始化
		btn_topright = (NumButton) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		btn_topright.setVisibility(View.GONE);
		// 信息图片
		message_detail_img = (ImageView) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		//信息标题
		message_detail_title = (TextView) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		//信息desc
		message_detail_content = (TextView) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		//信息创建时间
		message_createtime = (TextView) rootView
				.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		
		// Arguments must be set before this runs, as BroadcastListFragment does; a missing message
		// leaves the layout's default texts.
		MessageModel mlm = (MessageModel) getArguments().getSerializable(StringLookup.decode(""));
		if(mlm!=null){
			showMessage(mlm);
		}
	}

	private void showMessage(MessageModel mlm) {
		String Obligate = mlm.getObligate();
		message_detail_title.setText(mlm.getTitle());
		message_detail_content.setText(mlm.getMsg());
		message_createtime.setText(mlm.getCreateTime());
		tvTitle.setText(mlm.getTitle());
		// The text fields are filled first, so an absent or empty Obligate still shows the
		// message, just without a picture.
		if (Obligate != null) {
			if (Obligate.isEmpty())
				return;

			JSONObject ObligateObj = null;
			try {
				ObligateObj = new JSONObject(Obligate);
				// optString returns an empty string, not null, for a missing key, so the load
				// below runs whenever the JSON parses; an empty path still requests the composed
				// url, and a failed fetch shows the fallback drawable.
				String iconUrl = ObligateObj.optString(StringLookup.decode(""));

				ObligateObj.optString(StringLookup.decode(""));
				
				ObligateObj.optString(StringLookup.decode(""));
				
				ObligateObj.optString(StringLookup.decode(""));
				
				ObligateObj.optString(StringLookup.decode(""));

				
				if(iconUrl!=null){
					// 放置url图片地方
					String url = CityConfig.getCityImagelUrl() + StringLookup.decode("") + iconUrl;
					
					ImageLoader.getInstance().displayImage(url, message_detail_img, imageOptions, null);
				}
			} catch (JSONException e) {
			}
			
		}
	}

	@Override
	public void setListener() {
		btn_topleft.setOnClickListener(this);
	}


	@Override
	protected String statisticalPageName(){
		return StringLookup.decode("");
	}
	
	@Override
	public void onClick(View v) {
		// Pops back only when the clicked view's id equals the resource id looked up here; the
		// left button is the only view wired to this listener.
		if (v.getId() == ResUtil.getResofR(mContext).getId(StringLookup.decode(""))) {
			popBack();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		// Returning false leaves the key event unhandled by this fragment.
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

}
