/*
 * Shows one message as a centered popup whose layout is chosen from the JSON in the message's
 * obligate field: category "1" shows a text notice titled with the city name and hides the image,
 * while category "2" loads an image above the title and body. Showing it dims the host window to
 * half opacity, and the internal dismiss handler restores full opacity before forwarding to any
 * listener the caller set. Taps on the image, body or title of a category "2" popup open either a
 * web page or a detail fragment, then dismiss the popup.
 */
package com.zalneno.smw.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MessageDetailFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.config.AppKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息弹窗
 */

	public class MessagePopup extends PopupWindow {
		
		private Window window;
		private Activity activity;
		private WindowManager.LayoutParams windowParams;
		private View contentView;
		private boolean dismissing;
		
		/**
		 * Filled from the obligate JSON; they stay null when it is absent or fails to parse.
		 */
		private String category,popup,multimediaImg;
		private String isBasic,html5Url;
		private OnDismissListener dismissListener;

		private DisplayImageOptions imageOptions=null;//图片加载配置
		
		private MessageModel message = null;
		
		public MessagePopup(Activity activity,MessageModel message) {
			super();
			this.activity = activity;
			this.window = this.activity.getWindow();
			this.message = message;
			Drawable drawable = CommonUtil.getCourseDrawable(this.activity);
			// The same drawable fills the loading, empty-URL and failure states, and images are
			// cached in memory and on disk.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(drawable)
					.showImageOnLoading(drawable)
					.showImageOnFail(drawable)
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			windowParams = this.window.getAttributes();
			
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			contentView = inflater.inflate(ResUtil.getResofR(activity).getLayout("popup_message_window"), null);
			
			//屏幕高度
			int popupWindowHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
			//弹出窗口的宽度
			int popupWindowWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth()-100;  

			setContentView(contentView);  
	        // Width is the screen width minus 100 pixels, e.g. 980 on a 1080-pixel-wide screen;
	        // the image below takes this width too.
	        setWidth(popupWindowWidth);  
	        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        setFocusable(true);  
	        setTouchable(true);  
	        setOutsideTouchable(false);//false无法在外围，事件无法传递至下层
	        setBackgroundDrawable(new ColorDrawable(0));
	        
 	        TextView mPopWindowTitle = (TextView)contentView.findViewById(ResUtil.getResofR(this.activity).getId("popup_window_title"));
 	        ImageView message_Img = (ImageView)contentView.findViewById(ResUtil.getResofR(this.activity).getId("message_img"));
 	        
 	        ViewGroup.LayoutParams messageimg_lp = message_Img.getLayoutParams();
 	        // Image height is the popup width times COURSE_RATIO, keeping a fixed aspect ratio for
 	        // any screen width.
 	        messageimg_lp.height = (int)(popupWindowWidth*CommonUtil.COURSE_RATIO());
 	        messageimg_lp.width = popupWindowWidth;
 	        message_Img.setLayoutParams(messageimg_lp);
 	        
 	        
 	        TextView message_Title = (TextView)contentView.findViewById(ResUtil.getResofR(this.activity).getId("message_title"));
 	        TextView message_Content = (TextView)contentView.findViewById(ResUtil.getResofR(this.activity).getId("message_content"));
 	        ImageView message_Close = (ImageView)contentView.findViewById(ResUtil.getResofR(this.activity).getId("close_message_ic"));
 	        
 			// Image, body and title share one listener; the body also scrolls when its text
 			// overflows.
 			message_Img.setOnClickListener(clickListener);
 			message_Content.setOnClickListener(clickListener);
 			message_Content.setMovementMethod(ScrollingMovementMethod.getInstance()); 
 			mPopWindowTitle.setOnClickListener(clickListener);
 			
	        message_Close.setOnClickListener(new android.view.View.OnClickListener() {  
				@Override  
				public void onClick(View v) {  
					dismiss();  
				}  
			});  
	        
	        // Registered on the superclass because setOnDismissListener is overridden below; this
	        // handler runs first and undoes the dimming from show.
	        super.setOnDismissListener(new OnDismissListener() {  
				@Override  
				public void onDismiss() {
					System.out.println("popWindow消失");
					windowParams.alpha=1.0f;
		            MessagePopup.this.window.setAttributes(windowParams);
		            
		            if(dismissListener!=null){
						dismissListener.onDismiss();
					}
		            dismissing=false;
				}  
	        });

			JSONObject mObligate = null;
			String obligate = message.getObligate();
			if(obligate!=null){
				try {
					// optString yields an empty string for missing keys, so a missing category
					// matches neither branch and the layout keeps its inflated defaults.
					mObligate = new JSONObject(obligate);
					multimediaImg = mObligate.optString("multimediaImg");//弹窗图片
					category = mObligate.optString("category");//弹窗模板类型
					popup = mObligate.optString("popup");//是否弹窗
					
					html5Url = mObligate.optString("html5");//详情页url
					isBasic = mObligate.optString("isbasic");//类型
					
					if(category!=null){
						if(category.equals("1")){//文字通知弹窗，不显示图片
							
							mPopWindowTitle.setVisibility(View.VISIBLE);
							mPopWindowTitle.setText(AppKeys.cityName+"通知");
							message_Img.setVisibility(View.GONE);
							message_Title.setText(message.getTitle());//通告标题
							message_Content.setText(message.getMsg());//内容
							
						}else if(category.equals("2")){//图片弹窗类型
							
							mPopWindowTitle.setVisibility(View.GONE);
							message_Img.setVisibility(View.VISIBLE);
							message_Title.setText(message.getTitle());//通告标题
							message_Content.setText(message.getMsg());//内容
							
							if(multimediaImg!=null){
								// The image address is the city image base URL, the literal get,
								// and the multimediaImg value joined without separators.
								String url = CityConfig.getCityImagelUrl()+"get"+multimediaImg;
								ImageLoader.getInstance().displayImage(url, message_Img, imageOptions, null);
							}
						}
					}
					
				} catch (JSONException e) {
				}
			}
	        
		}
		
		
		@Override
		public void setOnDismissListener(OnDismissListener listener){
			this.dismissListener=listener;
		}
		
		/**  
		*
		* 功能: 显示弹窗并调整背景窗口<br>
		* 参数：@param v 弹窗所依附的布局
		* 返回类型：void
		 */
		public void show(View v){
			// Halves the host window's opacity and sets blur-behind; on dismiss only the alpha is
			// reset.
			windowParams.alpha=0.5f;
            window.setAttributes(windowParams);
            window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  
            		WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            
            //弹窗实现上下左右居中
    		showAtLocation(v, Gravity.CENTER, 0, -this.getHeight() / 2);
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens for category "1", for a null category after a parse failure, or
				// for a category other than "2".
				if(message==null||category==null||category.equals("1")){//普通弹窗暂时不跳转
				}
				else if(category.equals("2")){//图片弹窗跳转
					// isbasic "0" opens the html5 URL in WebViewActivity with its top bar, collect
					// button and right button hidden.
					if(isBasic!=null&&isBasic.equals("0")){
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("url", html5Url);
						intent.putExtra("is_micro_topic", true);
						intent.putExtra("is_hide_right",true);
						intent.putExtra("display_top_bar",false);
						intent.putExtra("is_hide_collect", true);   //不显示收藏按钮
						intent.putExtra("superState",false);
				        activity.startActivity(intent);
						dismiss();
					}
					else{
						// Any other isbasic value shows the full message in MessageDetailFragment;
						// the cast requires the activity to be a FragmentActivity with a
						// fragment_container view.
						MessageDetailFragment fragment = new MessageDetailFragment();
				        
				        Bundle bundle = new Bundle();
				    	bundle.putSerializable("MESSAGE_MODEL", message);
				        fragment.setArguments(bundle);
				        
				        FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager(); 
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.addToBackStack("BroadcastListFragment");
						fragmentTransaction.replace(ResUtil.getResofR(activity).getId("fragment_container"), fragment);
						// commitAllowingStateLoss lets the replace go through even after the
						// activity's state is saved, at the cost of the transaction being lost on
						// restore.
						fragmentTransaction.commitAllowingStateLoss();
						dismiss();
					}
				}
			}
		};
	}
