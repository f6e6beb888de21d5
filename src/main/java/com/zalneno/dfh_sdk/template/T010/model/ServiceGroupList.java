/*
 * Plain data wrapper that holds the list of service groups and has no behavior.
 */
package com.zalneno.dfh_sdk.template.T010.model;

import java.util.List;

public class ServiceGroupList{
	public List<ServiceGroup> groups;
}
