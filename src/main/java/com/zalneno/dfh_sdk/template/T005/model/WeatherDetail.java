/*
 * Read-only holder of today's weather: nine string fields with getters and no setters. Beyond what
 * a forecast day holds, it adds the current temperature, an info name and value pair, and aqi. All
 * values stay as text, unparsed.
 */
package com.zalneno.dfh_sdk.template.T005.model;

/**
 * Today's weather as the five-day weather reply gives it.
 */
public class WeatherDetail {
	private String date;
	private String temperature;
	private String weatherStatus;
	private String description;
	private String rangeFrom;
	private String rangeTo;
	private String infoName;
	private String infoValue;
	private String aqi;

	public String getDate() {
		return date;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWeatherStatus() {
		return weatherStatus;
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

	public String getInfoName() {
		return infoName;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public String getAqi() {
		return aqi;
	}
}
