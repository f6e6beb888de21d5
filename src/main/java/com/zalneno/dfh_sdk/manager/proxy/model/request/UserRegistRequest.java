/*
 * Gathers registration input: mobile number, code, login, nickname, password, a password strength
 * value and site id. It offers setters only, and each stores its value unchanged; nothing here
 * checks that the fields are filled or agree with each other.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class UserRegistRequest implements Serializable {
    private String mobilenum;
    private String code;
    private String login;
    private String nickName;
    private String password;
    private String pwdstrength;
    private String siteId;

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPwdstrength(String pwdstrength) {
        this.pwdstrength = pwdstrength;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
