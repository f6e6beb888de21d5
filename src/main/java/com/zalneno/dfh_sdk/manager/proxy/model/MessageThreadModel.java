/*
 * Holds the summary of one conversation: its peer, a count, the type, time, content and icon of
 * its last message, plus a name, a link, a top flag and a user id. Values are stored and returned
 * as given, and no field is derived from another.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * One conversation in the message list: the peer and its latest message.
 */
public class MessageThreadModel implements Serializable {
    private String peer;
    /**
     * An int that defaults to 0; no method here increments it, so the count changes only through
     * setUcount.
     */
    private int ucount;
    private String lmMsgtype;
    /**
     * The last message's time is kept as text, so sorting threads by it needs parsing outside this
     * class.
     */
    private String lmCreateTime;
    private String threadName;
    private String lmContent;
    private String url;
    private String lmIconPath;
    private String isTop;
    private String userId;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public int getUcount() {
        return ucount;
    }

    public void setUcount(int ucount) {
        this.ucount = ucount;
    }

    public String getLmMsgtype() {
        return lmMsgtype;
    }

    public void setLmMsgtype(String lmMsgtype) {
        this.lmMsgtype = lmMsgtype;
    }

    public String getLmCreateTime() {
        return lmCreateTime;
    }

    public void setLmCreateTime(String lmCreateTime) {
        this.lmCreateTime = lmCreateTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getLmContent() {
        return lmContent;
    }

    public void setLmContent(String lmContent) {
        this.lmContent = lmContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLmIconPath() {
        return lmIconPath;
    }

    public void setLmIconPath(String lmIconPath) {
        this.lmIconPath = lmIconPath;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
