/*
 * Plain data for one named group, with a count and its service items.
 */
package com.zalneno.dfh_sdk.template.T010.model;

import java.util.List;

public class ServiceGroup {
	public String groupName;
	public int itemCount;
	public List<ServiceItem> items;
}
