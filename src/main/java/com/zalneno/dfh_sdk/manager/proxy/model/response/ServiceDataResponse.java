/*
 * Serializable holder for a single public flag saying whether an item is collected.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.response;

import java.io.Serializable;

public class ServiceDataResponse implements Serializable {
    public boolean isCollected;
}
