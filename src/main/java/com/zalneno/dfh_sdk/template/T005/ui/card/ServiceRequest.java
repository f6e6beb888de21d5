package com.zalneno.dfh_sdk.template.T005.ui.card;

import com.zalneno.dfh_sdk.template.T005.model.ServiceStyle;
import com.zalneno.dfh_sdk.template.T005.model.WeatherData;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

import java.util.List;

/**
 * Request for the weather card of a tab.
 */
public class ServiceRequest {

	/**
	 * The weather card being built: the group it shows, the tab it sits on and the day's traffic
	 * restrictions.
	 */
	public static class Builder extends ServiceStyle {
		public QueryServiceGroupResponse.GroupResponse groupResponse;
		public int tabIndex;
		public List<WeatherData> weatherList;
	}
}
