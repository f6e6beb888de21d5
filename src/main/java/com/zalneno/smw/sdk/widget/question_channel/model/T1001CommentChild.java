/*
 * A serializable reply under a root comment, holding its id, text, time, the user who wrote it
 * (commentUser) and the user it answers (toCommentUser). isRootReply is a string flag rather than
 * a boolean, so checks must compare its text. articleId can be set but has no getter.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.io.Serializable;

/**
 * 评论下的回复
 */
public class T1001CommentChild implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String articleId;
    private String content;
    private String createTime;
    /** "0" 回复根评论，"1" 回复二级评论 */
    private String isRootReply;
    /**
     * Both users are T1001CommentUser values, built from a user id and a nickname.
     */
    private T1001CommentUser commentUser;
    private T1001CommentUser toCommentUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRootReply() {
        return isRootReply;
    }

    public void setIsRootReply(String isRootReply) {
        this.isRootReply = isRootReply;
    }

    public T1001CommentUser getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(T1001CommentUser commentUser) {
        this.commentUser = commentUser;
    }

    public T1001CommentUser getToCommentUser() {
        return toCommentUser;
    }

    public void setToCommentUser(T1001CommentUser toCommentUser) {
        this.toCommentUser = toCommentUser;
    }
}
