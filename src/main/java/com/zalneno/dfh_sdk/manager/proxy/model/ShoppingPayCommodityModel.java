package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A commodity in a payment request; sent as JSON.
 */
public class ShoppingPayCommodityModel implements Serializable {
}
