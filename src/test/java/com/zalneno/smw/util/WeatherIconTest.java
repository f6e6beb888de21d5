package com.zalneno.smw.util;

import static org.junit.Assert.assertEquals;

import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.template.T005.ui.fragment.T005WeatherFragment;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WeatherIconTest {

    @Test
    public void conditionCodesPickTheirIcons() {
        assertEquals(R.drawable.qing, WeatherIconUtil.getWeatherIcon("1"));
        assertEquals(R.drawable.duoyun, WeatherIconUtil.getWeatherIcon("2"));
        assertEquals(R.drawable.mai, WeatherIconUtil.getWeatherIcon("33"));
    }

    /** A code the table lacks ("01" is not "1") still gets a drawable. */
    @Test
    public void unknownCodeStillGetsAnIcon() {
        assertEquals("drawable", RuntimeEnvironment.getApplication().getResources()
                .getResourceTypeName(WeatherIconUtil.getWeatherIcon("01")));
        assertEquals("drawable", RuntimeEnvironment.getApplication().getResources()
                .getResourceTypeName(WeatherIconUtil.getWeatherIcon(null)));
    }

    /** An air quality value that is missing or not a whole number gets no level instead of stopping the weather screen. */
    @Test
    public void airQualityWithoutANumberHasNoLevel() {
        assertEquals("", T005WeatherFragment.getAirQualityLevel(null));
        assertEquals("", T005WeatherFragment.getAirQualityLevel("--"));
    }
}
