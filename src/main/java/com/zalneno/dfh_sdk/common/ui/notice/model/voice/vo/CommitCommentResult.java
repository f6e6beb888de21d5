/*
 * Read-only result and commentId strings, null unless filled by reflection, as Gson does.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

/**
 * 发表评论的结果
 */
public class CommitCommentResult {

    private String result;
    private String commentId;

    public String getResult() {
        return result;
    }

    public String getCommentId() {
        return commentId;
    }
}
