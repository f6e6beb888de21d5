package com.zalneno.smw.config;

import com.zalneno.dfh_sdk.config.CityConfig;

/**
 * The app's fixed names: the city, the launcher icon, and each bottom tab's icons.
 */
public class AppKeys {

    public static final String cityName = CityConfig.getCityName().toString();

    public static final String launcherIconName = CityConfig.getAppIcon();

    /** Drawable names per tab: [tab][0] selected, [tab][1] not selected. */
    public static final String[][] tabIconNames = {
            {"tab_icon_1_selected", "tab_icon_1_unselected"},
            {"tab_icon_2_selected", "tab_icon_2_unselected"},
            {"tab_icon_3_selected", "tab_icon_3_unselected"},
            {"tab_icon_4_selected", "tab_icon_4_unselected"},
            {"tab_icon_5_selected", "tab_icon_5_unselected"},
    };
}
