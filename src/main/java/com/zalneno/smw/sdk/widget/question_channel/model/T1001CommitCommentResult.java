package com.zalneno.smw.sdk.widget.question_channel.model;

/**
 * 发表评论的结果
 */
public class T1001CommitCommentResult {

    private String result;
    private String commentId;

    public String getResult() {
        return result;
    }

    public String getCommentId() {
        return commentId;
    }
}
