/*
 * Passes data items through unchanged: init does no setup, and createDate returns the given item
 * as it is.
 */
package com.zalneno.smw.template.T1004.manager;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

public class T1004DateManager extends AbsDateManager {

    @Override
    public void init() {

    }

    @Override
    public ServiceViewStyle createDate(ServiceViewStyle dataItem, AbsFragment absFragment, int position, AbsViewManager viewManager) {
        // The fragment, position and view manager are ignored.
        return dataItem;
    }
}
