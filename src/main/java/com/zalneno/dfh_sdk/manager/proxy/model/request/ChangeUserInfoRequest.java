/*
 * Collects a new nickname, sex and site id for a profile change; it has setters only, and each
 * stores its value unchanged.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class ChangeUserInfoRequest implements Serializable {
    private String nickname;
    private String sex;
    private String siteid;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}
