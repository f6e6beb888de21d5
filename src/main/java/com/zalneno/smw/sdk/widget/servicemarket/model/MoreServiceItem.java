package com.zalneno.smw.sdk.widget.servicemarket.model;

/**
 * One service of a catalog in the service list.
 */
public class MoreServiceItem {
	public String serviceId;
	public String serviceName;
	public String serviceImage;
	public String serviceUrl;
	public int accessAuthority;
}
