/*
 * Groups one message's identifiers, text, sender details, link and icon with its read and reply
 * state and its owning user. Each field is set and read on its own through plain accessors;
 * nothing here validates or derives values. The class is Serializable, so a message can be passed
 * as one object.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A pushed message, as received and as kept in the messages table.
 */
public class MessageModel implements Serializable {
    /**
     * Stays 0 until setRowId is called, so a fresh model reports 0.
     */
    private int rowId;
    private String peer;
    private String pushId;
    private String title;
    private String msg;
    /**
     * The creation time is kept as text; this class does not parse or compare it, so ordering by
     * time is left to callers.
     */
    private String createTime;
    private String msgType;
    private String msgSender;
    private String senderId;
    private String url;
    private String icon;
    private String obligate;
    /**
     * isRead and isReplyed are ints rather than booleans and default to 0 when unset; this class
     * gives no meaning to other values.
     */
    private int isRead;
    private int isReplyed;
    /**
     * Stored as given; nothing here checks it against a signed-in account.
     */
    private String userId;
    /**
     * Text, not a boolean, so callers compare the string value themselves.
     */
    private String popup;
    private String isTaskbar;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(String msgSender) {
        this.msgSender = msgSender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getObligate() {
        return obligate;
    }

    public void setObligate(String obligate) {
        this.obligate = obligate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsReplyed() {
        return isReplyed;
    }

    public void setIsReplyed(int isReplyed) {
        this.isReplyed = isReplyed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public void setIsTaskbar(String isTaskbar) {
        this.isTaskbar = isTaskbar;
    }
}
