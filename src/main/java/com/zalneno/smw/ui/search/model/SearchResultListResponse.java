package com.zalneno.smw.ui.search.model;

import com.zalneno.smw.model.ServiceInfo;

import java.util.List;

/**
 * Search results: matching services and user-made content.
 */
public class SearchResultListResponse {
	public List<ServiceInfo> serviceList;
	public List<ServiceInfo> ugcList;
}
