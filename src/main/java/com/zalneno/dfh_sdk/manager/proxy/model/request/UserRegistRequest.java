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

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPwdstrength() {
        return pwdstrength;
    }

    public void setPwdstrength(String pwdstrength) {
        this.pwdstrength = pwdstrength;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
