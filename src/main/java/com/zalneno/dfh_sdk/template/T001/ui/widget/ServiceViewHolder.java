/*
 * Inflates one section layout at construction and keeps references to its title,
 * T001DragServiceGrid, an extra view and a badge text view. Callers reach these through the
 * getters to fill and attach the section. Each child is found through an id that ResUtil resolves
 * by name.
 */
package com.zalneno.dfh_sdk.template.T001.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

public class ServiceViewHolder {
	protected Context context;

	protected View rootView;

	protected T001DragServiceGrid grid;

	protected View moreView;

    protected TextView badgeView;

	protected TextView titleView;

	public ServiceViewHolder(Context context, String category) {
		this.context = context;
		init();
	}

	protected void init() {
		// The null check lets init run again without inflating a second root; the child lookups
		// and title text are simply redone.
		if (this.rootView == null) { // 最小化对象创建
			this.rootView = View.inflate(context, ResUtil.getResofR(this.context).getLayout(StringLookup.decode("")), null);
		}

		this.titleView = ((TextView) this.rootView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode(""))));
		this.grid = ((T001DragServiceGrid) this.rootView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode(""))));
		// Fixed title text from StringLookup; callers can change it later through the title view.
		this.titleView.setText(StringLookup.decode(""));

		this.moreView = this.rootView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")));
        this.badgeView = (TextView) this.rootView.findViewById(ResUtil.getResofR(this.context).getId(StringLookup.decode("")));
	}

    public View getRootView() {
        return this.rootView;
    }

    public T001DragServiceGrid getGrid() {
        return this.grid;
    }

    public View getMoreView() {
        return this.moreView;
    }

    public TextView getBadgeView() {
        return this.badgeView;
    }
}
