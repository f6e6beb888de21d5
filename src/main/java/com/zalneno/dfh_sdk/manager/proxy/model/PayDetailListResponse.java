package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

public class PayDetailListResponse implements Serializable {

    /**
     * Charging details of a paid service.
     */
    public static class PayServiceModel implements Serializable {
    }
}
