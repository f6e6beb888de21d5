package com.zalneno.dfh_sdk.template.T010.ui.fragment;

import com.zalneno.smw.sdk.widget.servicemarket.fragment.MoreServiceFragment;

/**
 * The "more services" page of a T010 service group: the service hall of the given service type.
 */
public class T010MoreServieFragment extends MoreServiceFragment {

    public T010MoreServieFragment(String serviceType) {
        super(serviceType);
    }
}
