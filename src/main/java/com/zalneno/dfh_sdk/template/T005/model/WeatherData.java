/*
 * Pairs a day key with a text, tells whether the key names today's weekday, and returns cleaned or
 * padded forms of the text.
 */
package com.zalneno.dfh_sdk.template.T005.model;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.DateUtil;

public class WeatherData {

    public String text;
    public String dayKey;

    public boolean isTodayMatch(){
        String[] weeks = {
                StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode(""), StringLookup.decode("")
        };
        int day = DateUtil.getWeekDay();
        // getWeekDay must return 1 to 7, which maps to indexes 0 to 6; any other value throws.
        return dayKey.equals(weeks[day - 1]);
    }

    public String getCleanText(){
        return text.replaceAll(StringLookup.decode(""), StringLookup.decode(""));
    }

    public String padText(){
        // Unlike getCleanText, this overwrites text, so each call adds another layer of padding.
        text = text.replaceAll(StringLookup.decode(""), "   ");
        text = " " + text + " ";
        return text;
    }
}
