/*
 * Collects a real-name check as a serializable bean: a name, an ID card code, a card type and
 * three picture strings. The class has setters only and offers no getters, so shown code cannot
 * read these values back through it.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class VerifyRealNameRequest implements Serializable {
    private String name;
    private String idCardCode;
    private String cardType;
    private String fpicture;
    private String bpicture;
    private String cpicture;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardCode(String idCardCode) {
        this.idCardCode = idCardCode;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setFpicture(String fpicture) {
        this.fpicture = fpicture;
    }

    public void setBpicture(String bpicture) {
        this.bpicture = bpicture;
    }

    public void setCpicture(String cpicture) {
        this.cpicture = cpicture;
    }
}
