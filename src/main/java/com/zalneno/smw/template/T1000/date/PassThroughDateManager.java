/*
 * Data manager that leaves view data unchanged: init does nothing, and createDate returns the
 * given ServiceViewStyle as is, ignoring fragment, position and view manager.
 */
package com.zalneno.smw.template.T1000.date;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;

public class PassThroughDateManager extends AbsDateManager {


    @Override
    public void init() {

    }

    @Override
    public ServiceViewStyle createDate(ServiceViewStyle data, AbsFragment fragment, int position, AbsViewManager viewManager) {
        return data;
    }

}
