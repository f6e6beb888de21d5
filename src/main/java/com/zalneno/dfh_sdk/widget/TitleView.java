/*
 * Wraps an already-inflated title-bar hierarchy so screens can drive it without looking up views
 * themselves. The constructor finds every child once by a resource name resolved at runtime and
 * caches it in a field. It then tints the bar and search panel with the city colour and pushes the
 * bar's contents below the status bar. The setters and getters afterwards only read or change
 * those cached views. Any styling applied through them, such as a new background colour, replaces
 * what the constructor set up.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

/**
 * Holds no state of its own beyond view references, so several instances over different roots are
 * independent.
 */
public class TitleView {

	private RelativeLayout llTitlebar;
	private TextView top_bar_driver;
	private TextView tvTitle;
	private TextView tv_search_hint;
	private NumButton btn_topleft;
	private NumButton btn_topright;
	private NumButton iv_search;
	private NumButton btn_topright2;
	private TextView city_textView;
	private ImageButton select_city_btn;
	private EditText search_input;
	private NumButton btn_back;
	/**
	 * Outermost container, toggled by setVisibility; llTitlebar is the coloured bar inside it,
	 * toggled separately by setTitlebarVisible.
	 */
	private View top_title;
	private LinearLayout top_right_panel;

	private LinearLayout btn_update_city;
	private LinearLayout start_search_panel;
	private LinearLayout search_input_panel;
	private RelativeLayout top_left_panel;
	private Context context;

	/**
	 * The context is taken from the root view before init because every lookup in init resolves
	 * ids through it.
	 */
	public TitleView(View v) {
		context = v.getContext();
		init(v);
	}

	/**
	 * Runs once per instance, which matters because each margin below is added to the existing
	 * one; a second pass would add the status-bar offset twice.
	 */
	private void init(View v) {
		top_title = v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		llTitlebar = (RelativeLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		// Color.parseColor throws IllegalArgumentException on an unparseable string, so a bad city
		// colour fails construction.
		llTitlebar.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));
		top_bar_driver = (TextView) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		// The divider starts hidden; setDriverVisibility is the only way to show it.
		top_bar_driver.setVisibility(View.GONE);
		tvTitle = (TextView) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		tv_search_hint = (TextView) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		btn_back = (NumButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		btn_back.setBackgroundResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
		btn_topleft = (NumButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		btn_topleft.setBackgroundResource(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")));
		btn_topright = (NumButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		// Alpha 0 makes the background fully transparent, so only the button text shows.
		btn_topright.setBackgroundColor(Color.argb(0, 79, 79, 79));
		btn_topright2 = (NumButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		btn_topright2.setBackgroundColor(Color.argb(0, 79, 79, 79));
		// This drawable replaces the transparent colour set on the previous line, so the visible
		// background is the search selector.
		btn_topright2.setBackgroundResource(R.drawable.dfh_btn_ic_search_selector);
		btn_update_city = (LinearLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		start_search_panel = (LinearLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		start_search_panel.setBackgroundColor(Color.parseColor(CityConfig.getCityColor()));
		search_input = (EditText) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		search_input_panel = (LinearLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		iv_search = (NumButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		iv_search.setBackgroundColor(Color.argb(0, 79, 79, 79));
		iv_search.setBackgroundResource(R.drawable.dfh_btn_ic_search_selector);
		city_textView = (TextView) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		select_city_btn = (ImageButton) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		top_right_panel = (LinearLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		top_left_panel = (RelativeLayout) v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		// 适配所有全面屏手机增加状态栏的高度
		if (UIUtil.isAllScreenDevice(context)) {
			// The cast assumes the title bar sits in a LinearLayout; any other parent throws
			// ClassCastException here.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llTitlebar.getLayoutParams();
			// Only half the status-bar height is added to the bar, e.g. a 96 px status bar makes
			// it 48 px taller, while the children below get the full 96 px as top margin.
			params.height += (UIUtil.getStatusBarHeight(context) / 2);
			llTitlebar.setLayoutParams(params);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_update_city.getLayoutParams();
		// Adds the full status-bar height to the existing top margin so the city panel clears the
		// status bar; left, right and bottom margins are kept as they were.
		lp.setMargins(lp.leftMargin, lp.topMargin + UIUtil.getStatusBarHeight(context), lp.rightMargin, lp.bottomMargin);
		btn_update_city.setLayoutParams(lp);

		RelativeLayout.LayoutParams title_params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
		title_params.setMargins(title_params.leftMargin, title_params.topMargin + UIUtil.getStatusBarHeight(context), title_params.rightMargin,
				title_params.bottomMargin);
		tvTitle.setLayoutParams(title_params);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) start_search_panel.getLayoutParams();
		params2.setMargins(params2.leftMargin, params2.topMargin + UIUtil.getStatusBarHeight(context), params2.rightMargin, params2.bottomMargin);
		start_search_panel.setLayoutParams(params2);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) search_input_panel.getLayoutParams();
		// Width is 65% of the screen, truncated by the int cast, e.g. 1080 px wide gives 702 px.
		params3.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65);
		search_input_panel.setLayoutParams(params3);
		// The right and left panels get the same status-bar offset as the title so all top-row
		// items stay vertically aligned.
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) top_right_panel.getLayoutParams();
		params4.setMargins(params4.leftMargin, params4.topMargin + UIUtil.getStatusBarHeight(context), params4.rightMargin, params4.bottomMargin);
		top_right_panel.setLayoutParams(params4);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) top_left_panel.getLayoutParams();
		params5.setMargins(params5.leftMargin, params5.topMargin + UIUtil.getStatusBarHeight(context), params5.rightMargin, params5.bottomMargin);
		top_left_panel.setLayoutParams(params5);
	}

	/**
	 * Takes a View visibility constant, e.g. View.GONE, applied to the whole city panel.
	 */
	public void showCityPanel(int visib) {
		btn_update_city.setVisibility(visib);
	}

	public TextView getCityTextView() {
		return this.city_textView;
	}

	public ImageButton getSelectCityBtn() {
		return this.select_city_btn;
	}

	public void setLeftText(CharSequence text) {
		btn_topleft.setText(text);
	}

	public void setRightText(CharSequence text) {
		btn_topright.setText(text);
	}

	public TextView getSearchHint() {
		return tv_search_hint;
	}

	public LinearLayout getSearchPanel() {
		return start_search_panel;
	}

	public void setLeftTextColor(int color) {
		btn_topleft.setTextColor(color);
	}

	public void setRightTextColor(int color) {
		btn_topright.setTextColor(color);
	}

	public void setLeftResource(int resId) {
		btn_topleft.setBackgroundResource(resId);
	}

	public void setRightResource(int resId) {
		btn_topright.setBackgroundResource(resId);
	}

	public void setTitleText(CharSequence text) {
		tvTitle.setText(text);
	}

	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	public void setTitleResource(int resId) {
		tvTitle.setBackgroundResource(resId);
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public NumButton getLeftButton() {
		return btn_topleft;
	}

	public NumButton getRightButton() {
		return btn_topright;
	}

	public NumButton getRightButton2() {
		return btn_topright2;
	}

	public void setRightButtonEnabled(boolean enabled) {
		// Does not change the enabled state; false uses INVISIBLE, so the button keeps its space
		// and the title row does not shift.
		btn_topright.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置左按钮监听事件
	 * 
	 * @param listener
	 */
	public void setLeftOnClicklistener(View.OnClickListener listener) {
		btn_topleft.setOnClickListener(listener);
	}

	/**
	 * 设置右按钮监听事件
	 * 
	 * @param listener
	 */
	public void setRightOnClicklistener(View.OnClickListener listener) {
		btn_topright.setOnClickListener(listener);
	}

	// 设置标题背景
	public void setBackgroundResource(int resid) {
		llTitlebar.setBackgroundResource(resid);
	}

	/**
	 * Same effect as setBackgroundColor; both replace the city colour set in init.
	 */
	public void setBackgroundResourceColoc(int color) {
		llTitlebar.setBackgroundColor(color);
	}

	public void setTitlebarVisible(int visible) {
		// Unlike most setters here, this one skips the call when the field is null instead of
		// throwing.
		if (llTitlebar != null) {
			llTitlebar.setVisibility(visible);
		}
	}

	public void setVisibility(int visible) {
		if (top_title != null) {
			top_title.setVisibility(visible);
		}
	}

	public RelativeLayout getTitlebar() {
		return llTitlebar;
	}

	public void setBackgroundColor(int color) {
		llTitlebar.setBackgroundColor(color);
	}

	public void setDriverVisibility(int visibility) {
		top_bar_driver.setVisibility(visibility);
	}

	public NumButton getBtnBack() {
		return btn_back;
	}

	/**
	 * Only replaces the cached reference; the view in the layout is untouched, so later calls to
	 * getBtnBack return the new object.
	 */
	public void setBtnBack(NumButton btnBack) {
		this.btn_back = btnBack;
	}

	public EditText getSearch_input() {
		return search_input;
	}

	public NumButton getIv_search() {
		return iv_search;
	}

	public RelativeLayout getTopLeftPanel() {
		return top_left_panel;
	}

}
