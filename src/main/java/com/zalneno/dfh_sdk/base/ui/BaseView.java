/*
 * Base for plain view holders that are not fragments: the constructor keeps the context and its
 * ResUtil, subclasses build root and implement the lifecycle hooks.
 */
package com.zalneno.dfh_sdk.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.utils.ResUtil;

public abstract class BaseView {
	protected View root;
	protected Context context;
	protected ResUtil resUtil, resUtilHolder;

	public BaseView(Context context) {
		this.context = context;
		ResUtil util = resUtilHolder;
		resUtil = ResUtil.getResofR(context);
	}

	public View getView() {
		if (root != null) {
			// Weight 1 lets root take the remaining space in a LinearLayout parent; returns null
			// if root was never set.
			root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		}
		return root;
	}

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();
}
