/*
 * Holds one account's profile: identity, login and password strings, source, contact details and
 * their bound flags, photo, card data, site, role, post and an active flag. Each field has a
 * getter and a setter that store and return the value unchanged. The accessor names keep the m
 * prefix, as in getmUserid and ismIsActive, so callers must use those exact names. Serializable
 * lets a whole account move as one object.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A signed-in account as the server describes it and the accounts table stores it.
 */
public class UserModel implements Serializable {
    private String mUserid;
    private String mUserName;
    /**
     * setmPassword stores the string unchanged; no transformation happens in this class.
     */
    private String mPassword;
    /**
     * An int, so an account that was never given a source reports 0.
     */
    private int mUserSource;
    /**
     * The birthday is text; nothing here parses it or checks its format.
     */
    private String mBirthday;
    private String mEmail;
    /**
     * The bound and first-login states (mEmailisbound, mIsfirstlogin, mMobilesBound) are Strings,
     * not booleans, so callers compare text values.
     */
    private String mEmailisbound;
    private String mHeaderPhotoUrl;
    /**
     * mIdCardCode and cardnum are separate fields; setting one leaves the other unchanged.
     */
    private String mIdCardCode;
    private String mIsfirstlogin;
    /**
     * A String here, while CityListModel keeps its level as an int; neither is converted into the
     * other.
     */
    private String mLevel;
    private String mLogin;
    private String mMobilesBound;
    private String mMobileNum;
    private String mNickname;
    private String mSex;
    /**
     * The site id is text; ChangeUserInfoRequest and UserRegistRequest carry a site id in their
     * own fields.
     */
    private String mSiteId;
    /**
     * role, cardnum, cardtype and post have no m prefix, so their accessors are the plain getRole,
     * getCardnum, getCardtype and getPost.
     */
    private String role;
    private String mName;
    private String cardnum;
    private String cardtype;
    private String post;
    /**
     * Defaults to false; only setmIsActive changes it, and ismIsActive reads it.
     */
    private boolean mIsActive;

    public String getmUserid() {
        return mUserid;
    }

    public void setmUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public int getmUserSource() {
        return mUserSource;
    }

    public void setmUserSource(int mUserSource) {
        this.mUserSource = mUserSource;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmEmailisbound() {
        return mEmailisbound;
    }

    public void setmEmailisbound(String mEmailisbound) {
        this.mEmailisbound = mEmailisbound;
    }

    public String getmHeaderPhotoUrl() {
        return mHeaderPhotoUrl;
    }

    public void setmHeaderPhotoUrl(String mHeaderPhotoUrl) {
        this.mHeaderPhotoUrl = mHeaderPhotoUrl;
    }

    public String getmIdCardCode() {
        return mIdCardCode;
    }

    public void setmIdCardCode(String mIdCardCode) {
        this.mIdCardCode = mIdCardCode;
    }

    public String getmIsfirstlogin() {
        return mIsfirstlogin;
    }

    public void setmIsfirstlogin(String mIsfirstlogin) {
        this.mIsfirstlogin = mIsfirstlogin;
    }

    public String getmLevel() {
        return mLevel;
    }

    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getmLogin() {
        return mLogin;
    }

    public void setmLogin(String mLogin) {
        this.mLogin = mLogin;
    }

    public String getmMobilesBound() {
        return mMobilesBound;
    }

    public void setmMobilesBound(String mMobilesBound) {
        this.mMobilesBound = mMobilesBound;
    }

    public String getmMobileNum() {
        return mMobileNum;
    }

    public void setmMobileNum(String mMobileNum) {
        this.mMobileNum = mMobileNum;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public boolean ismIsActive() {
        return mIsActive;
    }

    public void setmIsActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }
}
