package com.zalneno.smw.sdk.widget.servicemarket.model;

import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

import java.util.List;

/**
 * Service market reply: a list of groups, each with its contents.
 */
public class ServiceMarketResponse {
	public List<GroupResponse> body;

	/**
	 * A service market group; the same shape as the template's service group.
	 */
	public static class GroupResponse extends QueryServiceGroupResponse.GroupResponse {
	}
}
