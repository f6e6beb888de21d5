/*
 * A serializable root comment on an article, holding its id, author, text, time and its replies as
 * T1001CommentChild items, with the temp flag set for one posted locally. Every field has a getter
 * and a setter except articleId, which can be set but not read back here.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文章的一条根评论及其回复
 */
public class T1001Comment2FormVo implements Serializable {

    /**
     * A fixed serialization version lets stored comments still load while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String articleId;
    private String userId;
    private String nickname;
    private String content;
    private String createTime;
    /**
     * Stays null until set; getChildList returns this same list, so a caller that adds to it
     * changes this comment.
     */
    private List<T1001CommentChild> childList;
    /** 本地发表、尚未从服务器刷新的评论 */
    private boolean temp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public List<T1001CommentChild> getChildList() {
        return childList;
    }

    public void setChildList(List<T1001CommentChild> childList) {
        this.childList = childList;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }
}
