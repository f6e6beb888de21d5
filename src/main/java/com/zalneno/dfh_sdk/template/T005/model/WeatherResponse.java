package com.zalneno.dfh_sdk.template.T005.model;

import java.util.List;

/**
 * Five-day weather reply: today's detail and the forecast days (index 0 is today).
 */
public class WeatherResponse {
	private WeatherDetail detail;
	private List<ForecastItem> forecasts;

	public WeatherDetail getDetail() {
		return detail;
	}

	public List<ForecastItem> getForecasts() {
		return forecasts;
	}
}
