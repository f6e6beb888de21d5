/*
 * Read-only holder of one forecast day: every field is a string with a getter and no setter, and
 * nothing here parses or checks the values.
 */
package com.zalneno.dfh_sdk.template.T005.model;

/**
 * One day of the five-day forecast.
 */
public class ForecastItem {
	private String date;
	private String description;
	private String rangeFrom;
	private String rangeTo;
	private String weatherStatus;

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getRangeFrom() {
		return rangeFrom;
	}

	public String getRangeTo() {
		return rangeTo;
	}

	public String getWeatherStatus() {
		return weatherStatus;
	}
}
