/*
 * Holds the name, ID code and photo string of an aliveness check as a serializable bean. Each
 * value is set and read through its own setter and getter, and nothing is checked here.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class VerifyAliveRequest implements Serializable {
    private String name;
    private String idCode;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
