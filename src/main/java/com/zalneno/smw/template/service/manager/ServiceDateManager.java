/*
 * Service data manager whose init does nothing and whose createDate returns the given view style
 * unchanged, ignoring the fragment, index and view manager.
 */
package com.zalneno.smw.template.service.manager;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

public class ServiceDateManager extends AbsDateManager {

    @Override
    public void init() {
    }

    @Override
    public ServiceViewStyle createDate(ServiceViewStyle viewData, AbsFragment absFragment, int i, AbsViewManager absViewManager) {
        return viewData;
    }
}
