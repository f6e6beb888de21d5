package com.zalneno.dfh_sdk.template.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

/**
 * Base of the template blocks. The block belongs to the page its activity shows: the active tab
 * page of the home shell, or the current fragment of any other SDK activity.
 */
public abstract class AbsServiceView implements ServiceView {

    protected Context context;
    protected View root;
    protected String from;
    protected BaseFragment fragment;

    public AbsServiceView(Context context, String from) {
        this.context = context;
        this.from = from;
        if (context instanceof MainBaseActivity) {
            fragment = ((MainBaseActivity) context).activeFragment;
        } else if (context instanceof BaseActivity) {
            fragment = ((BaseActivity) context).currentFragment;
        }
    }

    public AbsServiceView(View root, String from) {
        this(root.getContext(), from);
        this.root = root;
    }

    protected abstract void initViews();

    /** The activity of the owning page, or null once the page is detached. */
    public Activity getActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public View getView() {
        return root;
    }

    /** Binds the data again and reports the block refreshed. */
    @Override
    public void refreshContent(AbsViewManager manager, int position, ServiceViewStyle style) {
        fillData(style, context.getResources().getDisplayMetrics().widthPixels);
        manager.onRefreshDone(position);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void logout() {
    }

    /** The tree's grid that shows all its rows, under the name the template views use. */
    public static class WrapContentGridView extends com.zalneno.smw.sdk.widget.question_channel.widget.WrapContentGridView {

        public WrapContentGridView(Context context) {
            super(context);
        }

        public WrapContentGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
