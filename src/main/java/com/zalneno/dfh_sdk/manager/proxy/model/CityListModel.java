/*
 * Holds one city's columns as CityListDbAdapter copies them from a table row: code, name, numeric
 * level, open state, app id and service phone. Each setter stores its value as given, with no
 * checks.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

public class CityListModel implements Serializable {
    private String cityCode;
    private String cityName;
    /**
     * An int, so a model that was never filled from the table reports level 0.
     */
    private int level;
    /**
     * Kept as the column's text; no conversion to a flag happens here.
     */
    private String openState;
    private String appID;
    private String serviceTel;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOpenState() {
        return openState;
    }

    public void setOpenState(String openState) {
        this.openState = openState;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
