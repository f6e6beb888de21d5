/*
 * Default data manager: init does nothing, and createDate hands each item back unchanged.
 */
package com.zalneno.smw.template.date;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

public class DefaultDateManager extends AbsDateManager {
    @Override
    public void init() {

    }

    @Override
    public ServiceViewStyle createDate(ServiceViewStyle dataItem, AbsFragment absFragment, int position, AbsViewManager viewManager) {
        // The fragment, position and view manager are not used.
        return dataItem;
    }
}
