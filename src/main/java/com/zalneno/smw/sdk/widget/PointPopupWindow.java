/*
 * Shows a centered popup announcing login points, dimming the host activity's window while it is
 * open and restoring it on dismissal. The constructor inflates the layout by resource name, fills
 * in the city, points and login text, and wires two buttons: one only dismisses, and the other
 * sets a flag before dismissing. Callers register their own dismiss listener, which the internal
 * one runs, and can read isNavigateToTask inside it to tell which button closed the popup, because
 * the flag is cleared right after.
 */
package com.zalneno.smw.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

public class PointPopupWindow extends PopupWindow {
	private Activity activity;
	private Window window;
	private WindowManager.LayoutParams windowParams;
	private View popupView;
	private OnDismissListener dismissListener;
	private boolean navigateToTask;

	@SuppressWarnings("deprecation")
	public PointPopupWindow(Activity activity, String logintype, String point) {
		this.activity = activity;
		this.window = this.activity.getWindow();
		windowParams = this.window.getAttributes();

		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate( ResUtil.getResofR(this.activity).getLayout("point_popupwindow"),null);
		int height;
		int weight;
		height = this.activity.getWindowManager().getDefaultDisplay().getHeight();
		weight = this.activity.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(popupView);
		// The width is the screen width reduced by UIUtil.dip2px of 40, and the height follows the
		// content.
		setWidth(weight - UIUtil.dip2px(this.activity,40));
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a set background together let a tap outside the popup dismiss
		// it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView prePoint = (TextView) popupView.findViewById(ResUtil.getResofR(this.activity).getId("pre_point"));
		TextView myCityView = (TextView) popupView.findViewById(ResUtil.getResofR(this.activity).getId("mypoint_mycity"));
		// For Nantong the pre_point view is hidden but keeps its space, and a fixed title replaces
		// the configured city name.
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.NANTONG) {
			prePoint.setVisibility(View.INVISIBLE);
			myCityView.setText("我的南通");
		}else{
			myCityView.setText(CityConfig.getCityName());
		}
		TextView led = ((TextView) popupView.findViewById(ResUtil.getResofR(this.activity).getId("login_point")));
		led.setText("+"+point);
		TextView textview =(TextView) popupView.findViewById(ResUtil.getResofR(this.activity).getId("login_text"));
		// Login type "0" or "1" picks the caption, and any other value leaves the layout's text. A
		// null type throws here.
		if(logintype.equals("0")){
			textview.setText("登录成功");
		}else if(logintype.equals("1")){
			textview.setText("连续登录奖励");
		}


		Button cancletask = (Button) popupView.findViewById(ResUtil.getResofR(this.activity).getId("cancel_task"));
		Button gototask = (Button) popupView.findViewById(ResUtil.getResofR(this.activity).getId("goto_task"));

		cancletask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PointPopupWindow.this.dismiss();

			}
		});

		gototask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before dismiss so a caller's dismiss listener sees true.
				navigateToTask = true;
				dismiss();
			}
		});

		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
				// Undoes the dimming from showDimmed, whichever way the popup closed.
				windowParams.alpha = 1f;
				window.setAttributes(windowParams);
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
				navigateToTask = false;
			}
		});

	}
	public boolean isNavigateToTask() {
		return navigateToTask;
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	public void showDimmed(View parent) {
		// Halves the host window's opacity until the dismiss listener restores it to 1.
		windowParams.alpha = 0.5f;
		window.setAttributes(windowParams);
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		showAtLocation(parent, Gravity.CENTER, 0, -this.getHeight()/2);
	}


}
