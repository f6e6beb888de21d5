/*
 * Flat row of a comment list, either a root comment or one reply. index and childIndex give the
 * row's positions, two flags mark child rows and last child rows, and commitRoot and commitChild
 * hold comments being posted. There is no logic: fields default to 0, false or null and nothing
 * keeps them consistent, so whoever builds a row must set comment, commentChild and the flags
 * together.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

/**
 * 评论列表的一行：根评论或其下的一条回复，以及发表中的评论
 */
public class CommentListItem {

    private int index;
    private int childIndex;
    private boolean childItem;
    private boolean lastChild;
    private String repleyParentsId;
    /**
     * Text flag in the same form as CommentChild's isRootReply.
     */
    private String isRootReply;
    private Comment2FormVo comment;
    private CommentChild commentChild;
    /**
     * Slots for comments being posted, kept apart from comment and commentChild so one row can
     * carry both.
     */
    private Comment2FormVo commitRoot;
    private CommentChild commitChild;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public boolean isChildItem() {
        return childItem;
    }

    public void setChildItem(boolean childItem) {
        this.childItem = childItem;
    }

    public boolean isLastChild() {
        return lastChild;
    }

    public void setLastChild(boolean lastChild) {
        this.lastChild = lastChild;
    }

    public String getRepleyParentsId() {
        return repleyParentsId;
    }

    public void setRepleyParentsId(String repleyParentsId) {
        this.repleyParentsId = repleyParentsId;
    }

    public void setIsRootReply(String isRootReply) {
        this.isRootReply = isRootReply;
    }

    public Comment2FormVo getComment() {
        return comment;
    }

    public void setComment(Comment2FormVo comment) {
        this.comment = comment;
    }

    public CommentChild getCommentChild() {
        return commentChild;
    }

    public void setCommentChild(CommentChild commentChild) {
        this.commentChild = commentChild;
    }

    public Comment2FormVo getCommitRoot() {
        return commitRoot;
    }

    public void setCommitRoot(Comment2FormVo commitRoot) {
        this.commitRoot = commitRoot;
    }

    public CommentChild getCommitChild() {
        return commitChild;
    }

    public void setCommitChild(CommentChild commitChild) {
        this.commitChild = commitChild;
    }
}
