/*
 * One question in the question list together with its first answer. It holds the question's id,
 * title, text, place, time, picture and asker, its comment count and flags, and the replier's
 * name, answer text, acceptance flag and answer user id. Counts and flags mix types: commentNum
 * and haveComment are strings, while status, isTop, isNetReply, commentUserType and isAccept are
 * ints. Every field has a setter. userPhoto, isNetReply and commentUserType have no getter, so
 * they can be written here but not read back through this class.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

/**
 * 问答列表中的一个问题，附第一条回答
 */
public class T1001QuestionThreadModel {

    private String eventId;
    private String title;
    private String content;
    private String address;
    private String createTime;
    private String imageUrl;
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * The count is kept as a string, so arithmetic on it needs parsing first, and an unset count
     * is null rather than 0.
     */
    private String commentNum;
    /**
     * Int flags read 0 until set, so an unset flag cannot be told apart from an explicit 0.
     */
    private int status;
    private int isTop;
    private int isNetReply;
    private String eventAttenId;
    /**
     * haveComment is a string rather than a boolean, so checks on it compare text.
     */
    private String haveComment;
    private int commentUserType;
    private String replierName;
    private String answerContent;
    /**
     * isAccept is an int flag, unlike the string haveComment above.
     */
    private int isAccept;
    private String mAnswerUserId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getUserId() {
        return userId;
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

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIsNetReply(int isNetReply) {
        this.isNetReply = isNetReply;
    }

    public String getEventAttenId() {
        return eventAttenId;
    }

    public void setEventAttenId(String eventAttenId) {
        this.eventAttenId = eventAttenId;
    }

    public String getHaveComment() {
        return haveComment;
    }

    public void setHaveComment(String haveComment) {
        this.haveComment = haveComment;
    }

    public void setCommentUserType(int commentUserType) {
        this.commentUserType = commentUserType;
    }

    public String getReplierName() {
        return replierName;
    }

    public void setReplierName(String replierName) {
        this.replierName = replierName;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getIsAccept() {
        return isAccept;
    }

    public void setIsAccept(int isAccept) {
        this.isAccept = isAccept;
    }

    public String getmAnswerUserId() {
        return mAnswerUserId;
    }

    public void setmAnswerUserId(String mAnswerUserId) {
        this.mAnswerUserId = mAnswerUserId;
    }
}
