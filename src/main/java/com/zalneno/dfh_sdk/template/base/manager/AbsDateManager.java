package com.zalneno.dfh_sdk.template.base.manager;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;

/**
 * Turns one layout row of an app template type into the data its view shows. A manager that
 * returns null from createDate loads the data in init and hands it to the view manager itself.
 */
public abstract class AbsDateManager {

    public abstract ServiceViewStyle createDate(ServiceViewStyle data, AbsFragment fragment, int position, AbsViewManager viewManager);

    public abstract void init();
}
