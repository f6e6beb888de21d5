package com.zalneno.dfh_sdk.template.T005.model;

import com.zalneno.dfh_sdk.template.T005.ui.card.ServiceRequest;

/**
 * One pending weather card load: the card being filled and whether its weather and traffic
 * requests have come back.
 */
public class WeatherEntry {
	public ServiceRequest.Builder request;
	public int sequence;
	public boolean weatherDone;
	public boolean trafficDone;
	public boolean failed;
}
