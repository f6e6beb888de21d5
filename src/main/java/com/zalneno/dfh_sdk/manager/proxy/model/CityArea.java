/*
 * Holds an area's code and name with getters only; both stay null unless set outside these
 * methods.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

public class CityArea implements Serializable {
    private String areacode;
    private String areaname;

    public String getAreacode() {
        return areacode;
    }

    public String getAreaname() {
        return areaname;
    }
}
