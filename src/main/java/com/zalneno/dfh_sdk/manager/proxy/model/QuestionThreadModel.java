/*
 * Holds one question thread as a list shows it: ids, author name, content, image, address, time,
 * counts, status and top flag, plus a list of comments and a boolean flag. Most fields are private
 * behind accessors, but praise, comment and parseAble are public, so callers can write them
 * directly without the setters.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;
import java.util.List;

public class QuestionThreadModel implements Serializable {
    private String eventId;
    /**
     * A String, so a count that arrives as text is kept unparsed; callers must convert it before
     * doing arithmetic.
     */
    private String commentNum;
    private String userId;
    private String userName;
    private String content;
    public String praise;
    private String createTime;
    private String imageUrl;
    /**
     * An int that defaults to 0; this class assigns no meaning to its values.
     */
    private int status;
    private String address;
    private int isNetReply;
    /**
     * An int here, while MessageThreadModel keeps a field of the same name as text, so the two are
     * not interchangeable.
     */
    private int isTop;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsNetReply(int isNetReply) {
        this.isNetReply = isNetReply;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /** Comments on the thread, as the server lists them. */
    public List<CommentItem> comment;
    /** Whether the current user has praised the thread. */
    public boolean parseAble;
}
