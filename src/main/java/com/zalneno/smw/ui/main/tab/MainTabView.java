/*
 * Represents one bottom-navigation tab made of an icon and a label and bound to one of five tab
 * types. The type's ordinal serves as the page number, the channel index and the bitmap index. The
 * owning activity supplies the current page, colours, icon resource arrays and optional bitmaps. A
 * click repaints the previously selected tab as unselected, repaints this tab as selected, then
 * asks the activity to switch page.
 */
package com.zalneno.smw.ui.main.tab;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.TabBaseView;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.NumImageView;
import com.zalneno.smw.ui.main.activity.MainActivity;

public class MainTabView extends TabBaseView {

	/**
	 * Ordinal order matters, because each ordinal indexes the activity's channels and bitmaps and
	 * is compared with its current page.
	 */
	public enum TabType {
		VOICE, GOVERMENT, LIFE, PAYMENT, ME
	}

	View tabView;
	public TextView label;


	private MainActivity activity;
	private TabType tabType;
	private ChannelInformation channel;

	private int[] selectedBgs, unselectedBgs;

	/**
	 * These are static and shared by every tab, computed once by the first constructor that finds
	 * them still 0.
	 */
	private static int iconWidth, iconHeight;

	public View getTabView() {
		return tabView;
	}

	public MainTabView(MainActivity activity) {
		this.activity = activity;
		selectedBgs = activity.getSelectedBG();
		unselectedBgs = activity.getUnselectedBG();

		ResUtil resUtil = ResUtil.getResofR(activity);
		tabView = View.inflate(activity,
				resUtil.getLayout("main_tab_view"), null);
		imageView = (NumImageView) tabView.findViewById(resUtil.getId("nivTab"));
		label = (TextView) tabView.findViewById(resUtil.getId("tvTab"));
		tabView.setOnClickListener(this);
		// The tag holds this object, so `onClick` can reach another tab's `MainTabView` from its
		// view.
		tabView.setTag(this);

		// The icon is 33dp high and 33/25 as wide. For example, at density 2, d = 66px and the
		// width is 33 × 66 / 25 = 87px.
		if (iconWidth == 0) {
			int d = UIUtil.dip2px(activity, 33.0F);
			iconWidth = (int) (33 * d / 25);
			iconHeight = d;
		}
	}

	public void updateLabel() {
		ChannelInformation[] channels = activity.getChannels();
		if (channels != null) {
			// With channels present, the label comes from the entry at this tab's ordinal; without
			// them, it uses the fixed text per type below.
			channel = channels[tabType.ordinal()];
			label.setText(channel.tabName);
		} else {
			switch (tabType) {
				case VOICE:
					label.setText("首页");
					break;
				case GOVERMENT:
					label.setText("政府办事");
					break;
				case LIFE:
					label.setText("生活服务");
					break;
				case PAYMENT:
					label.setText("账单支付");
					break;
				case ME:
					label.setText("我");
					break;
			}
		}
	}

	/**
	 * `bindTab` must run before the other methods, since they all read `tabType`. Resource arrays
	 * are indexed through `activity.tabIndex`, not by ordinal directly.
	 */
	public void bindTab(TabType type) {
		tabType = type;
		int curPage = activity.getCurrentPage();
		int[] res = curPage == tabType.ordinal() ? selectedBgs : unselectedBgs;
		imageView.setImageResource(res[activity.tabIndex(type.ordinal())]);

		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = iconWidth;
		lp.height = iconHeight;

		int color = curPage == type.ordinal() ? activity.getSelectedColor() : activity.getUnselectedColor();
		label.setTextColor(color);

		updateLabel();
	}

	/**
	 * The bitmap chosen depends on whether this tab is the current page; a null bitmap leaves the
	 * icon unchanged.
	 */
	public void updateImage() {
		int index = tabType.ordinal();
		Bitmap bitmap;
		if (activity.getCurrentPage() == index)
			bitmap = activity.getSelectedBitmaps()[index];
		else
			bitmap = activity.getUnselectedBitmaps()[index];
		System.err.println("updateImage---start " + index);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			System.err.println("updateImage---end " + index);
		}
	}

	/**
	 * A downloaded bitmap is preferred; without one, the icon falls back to the selected resource
	 * for this tab.
	 */
	private void showSelected() {
		Bitmap bitmap = null;
		Bitmap[] bmps = activity.getSelectedBitmaps();
		if (bmps != null) {
			bitmap = bmps[tabType.ordinal()];
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(selectedBgs[activity
					.tabIndex(tabType.ordinal())]);
		}
		label.setTextColor(activity.getSelectedColor());
	}

	private void showUnselected() {
		Bitmap bitmap = null;
		Bitmap[] bmps = activity.getUnselectedBitmaps();
		if (bmps != null) {
			bitmap = bmps[tabType.ordinal()];
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(unselectedBgs[activity
					.tabIndex(tabType.ordinal())]);
		}
		label.setTextColor(activity.getUnselectedColor());
	}

	@Override
	public void onClick(View v) {
		int curPage = activity.getCurrentPage();
		int index = tabType.ordinal();

		// Clicking the tab that is already current does nothing.
		if (index == curPage)
			return;

		// The previous tab is repainted only when curPage is non-negative and, if channels exist, a
		// valid index into them. Its view is found by position in the same parent.
		if (curPage >= 0 && (activity.getChannels() == null
				|| curPage < activity.getChannels().length)) {
			ViewGroup container = (ViewGroup) tabView.getParent();
			MainTabView unselectedView = (MainTabView) container.getChildAt(
					curPage).getTag();
			unselectedView.showUnselected();
		}
		showSelected();

		// The activity switches page only after both tabs have been repainted.
		activity.toTabView(index);
	}
}
