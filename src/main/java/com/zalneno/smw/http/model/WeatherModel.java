/*
 * A serializable weather reading of two strings, the temperature and an icon name, each exposed by
 * a getter only.
 */
package com.zalneno.smw.http.model;

import java.io.Serializable;

public class WeatherModel implements Serializable {
    private String temperature;
    private String weatherIcon;

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
