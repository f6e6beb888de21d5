package com.zalneno.smw.sdk.widget.servicemarket.model;

import java.util.List;

/**
 * One catalog of the service list, with its depth in the catalog tree and its services.
 */
public class MoreServiceResponse {
	public String catalogName;
	public int depth;
	public List<MoreServiceItem> services;
}
