package com.zalneno.dfh_sdk.template.base.view;

import android.content.Intent;
import android.view.View;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

/**
 * A block of a channel page: it binds one row's data and follows the page's lifecycle.
 */
public interface ServiceView {

    View getView();

    void fillData(Object data, int totalWidth);

    void refreshContent(AbsViewManager manager, int position, ServiceViewStyle style);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout();
}
