package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * The server's answer to a payment request, read from JSON.
 */
public class ShoppingPayResultModel implements Serializable {
}
