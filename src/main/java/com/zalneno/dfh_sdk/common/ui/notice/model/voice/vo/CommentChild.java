/*
 * Mutable holder of one reply: its id, text, time, isRootReply flag and two CommentUser
 * references, commentUser and toCommentUser. It is Serializable so it can travel in the childList
 * of a serialized Comment2FormVo, which CommentUser also allows.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

import java.io.Serializable;

/**
 * 评论下的回复
 */
public class CommentChild implements Serializable {

    /**
     * Fixed so serialized replies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String articleId;
    private String content;
    private String createTime;
    /** "0" 回复根评论，"1" 回复二级评论 */
    private String isRootReply;
    private CommentUser commentUser;
    private CommentUser toCommentUser;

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

    /**
     * The flag is text, so callers compare it with equals against "0" or "1".
     */
    public String getIsRootReply() {
        return isRootReply;
    }

    public void setIsRootReply(String isRootReply) {
        this.isRootReply = isRootReply;
    }

    public CommentUser getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(CommentUser commentUser) {
        this.commentUser = commentUser;
    }

    public CommentUser getToCommentUser() {
        return toCommentUser;
    }

    public void setToCommentUser(CommentUser toCommentUser) {
        this.toCommentUser = toCommentUser;
    }
}
