package com.zalneno.dfh_sdk.base.ui;

import android.view.View;
import android.widget.ImageView;

/** Base of a bottom-tab item: holds the tab's icon and handles its click. */
public abstract class TabBaseView implements View.OnClickListener {

    protected ImageView imageView;
}
