/*
 * One row of a flattened comment list. A row points either at a root comment or at one of its
 * replies, and carries the positions and flags the list uses for that row. commitRoot and
 * commitChild hold a comment or reply that is being posted, kept apart from comment and
 * commentChild. Every field has a getter and a setter except isRootReply, which has only a setter.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

/**
 * 评论列表的一行：根评论或其下的一条回复，以及发表中的评论
 */
public class T1001CommentListItem {

    private int index;
    private int childIndex;
    /**
     * childItem and lastChild are independent booleans, and nothing here keeps lastChild false on
     * a root row, so readers should check childItem first.
     */
    private boolean childItem;
    private boolean lastChild;
    private String repleyParentsId;
    private String isRootReply;
    private T1001Comment2FormVo comment;
    private T1001CommentChild commentChild;
    /**
     * Both commit fields stay null until set, which is how a row without a comment being posted
     * looks.
     */
    private T1001Comment2FormVo commitRoot;
    private T1001CommentChild commitChild;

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

    public T1001Comment2FormVo getComment() {
        return comment;
    }

    public void setComment(T1001Comment2FormVo comment) {
        this.comment = comment;
    }

    public T1001CommentChild getCommentChild() {
        return commentChild;
    }

    public void setCommentChild(T1001CommentChild commentChild) {
        this.commentChild = commentChild;
    }

    public T1001Comment2FormVo getCommitRoot() {
        return commitRoot;
    }

    public void setCommitRoot(T1001Comment2FormVo commitRoot) {
        this.commitRoot = commitRoot;
    }

    public T1001CommentChild getCommitChild() {
        return commitChild;
    }

    public void setCommitChild(T1001CommentChild commitChild) {
        this.commitChild = commitChild;
    }
}
