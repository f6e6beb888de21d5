package com.zalneno.dfh_sdk.manager.proxy.model;

import com.zalneno.dfh_sdk.template.T009.model.T009ChannelItem;

import java.io.Serializable;

/**
 * Data of one template row; the style number picks the view that shows it.
 */
public abstract class ServiceViewStyle implements Serializable {

    public abstract int getServiceViewStyle();

    /**
     * A channel shown in a row's channel strip.
     */
    public static class ChannelItem extends T009ChannelItem {
    }
}
