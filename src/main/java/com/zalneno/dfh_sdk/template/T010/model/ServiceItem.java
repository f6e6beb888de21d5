/*
 * Plain data for one service entry: identifier, image reference, sort position and title.
 */
package com.zalneno.dfh_sdk.template.T010.model;

public class ServiceItem {
	public String itemId;
	public String imageUrl;
	public int sortOrder;
	public String title;
}
