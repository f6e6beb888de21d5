/*
 * Holds the name, mobile number and identity code of the person being checked. All three are set
 * once in the constructor, and only the name and the identity code have getters.
 */
package com.zalneno.smw.sdk.widget.liveness_real_name.model;

/**
 * The person a real-name check is run for.
 */
public class RealNameUser {
    private String name;
    private String mobile;
    private String idcode;

    public RealNameUser(String name, String mobile, String idcode) {
        this.name = name;
        this.mobile = mobile;
        this.idcode = idcode;
    }

    public String getName() {
        return name;
    }

    public String getIdcode() {
        return idcode;
    }
}
