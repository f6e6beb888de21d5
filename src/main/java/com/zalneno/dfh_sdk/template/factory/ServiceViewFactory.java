/*
 * Picks the block view for a layout row's style number. A view the app supplies for that number
 * comes first, and the same instance is returned on every call. Otherwise styles 1, 2, 3, 6, 9, 10
 * and 12 map to SDK views, and any other number throws. Each SDK view is built on tempView when
 * one is given, or else from the activity alone.
 */
package com.zalneno.dfh_sdk.template.factory;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalneno.dfh_sdk.template.T001.ui.view.GroupServiceView;
import com.zalneno.dfh_sdk.template.T003.news.view.NewsFlipperView;
import com.zalneno.dfh_sdk.template.T006.ui.view.ServiceGroupView;
import com.zalneno.dfh_sdk.template.T009.tabs.view.T009ServiceView;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.base.view.ServiceView;

import java.util.Map;

/**
 * Makes the view for a layout row's view style. The app's own template types come in the
 * templates map; styles 1 to 12 are the SDK's numbered templates.
 */
public class ServiceViewFactory {

    public static ServiceView create(FragmentActivity activity, View tempView, int type, String from, Map<Integer, AbsServiceView> templates) {
        // A map entry that holds null counts as absent, so that style falls through to the
        // built-in switch.
        if (templates != null && templates.get(type) != null) {
            return templates.get(type);
        }
        switch (type) {
            case 1:
                return tempView != null ? new GroupServiceView(tempView, from) : new GroupServiceView(activity, from);
            case 2:
                // Style 2 uses the view from the servicegroup package with a trailing argument of
                // 0, not the T006 view that style 6 uses.
                return tempView != null
                        ? new com.zalneno.dfh_sdk.template.servicegroup.view.ServiceGroupView(tempView, from, 0)
                        : new com.zalneno.dfh_sdk.template.servicegroup.view.ServiceGroupView(activity, from, 0);
            case 3:
                return tempView != null ? new NewsFlipperView(tempView, from) : new NewsFlipperView(activity, from);
            case 6:
                return tempView != null ? new ServiceGroupView(tempView, from) : new ServiceGroupView(activity, from);
            case 9:
                return tempView != null ? new T009ServiceView(tempView, from) : new T009ServiceView(activity, from);
            case 10:
                return tempView != null
                        ? new com.zalneno.dfh_sdk.template.T010.ui.view.ServiceGroupView(tempView, from)
                        : new com.zalneno.dfh_sdk.template.T010.ui.view.ServiceGroupView(activity, from);
            case 12:
                return tempView != null
                        ? new com.zalneno.dfh_sdk.template.T012.view.GroupServiceView(tempView, from)
                        : new com.zalneno.dfh_sdk.template.T012.view.GroupServiceView(activity, from);
            default:
                // For example, style 5 with no template entry ends here with an
                // IllegalArgumentException that names 5, and so do 4, 7, 8 and 11.
                throw new IllegalArgumentException("No view for service view style " + type);
        }
    }
}
