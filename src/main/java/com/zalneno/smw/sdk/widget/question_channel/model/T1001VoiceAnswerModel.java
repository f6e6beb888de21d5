/*
 * One answer, or one reply under an answer, in a question's detail, with fields named in the
 * server's snake_case. It holds ids, the author and the user being answered, text, times, a photo
 * address and a nested list of replies of the same type. answerType and is_accept are public and
 * also have accessors, so they can be set either way. userType and headphoto_url have getters
 * only, so nothing here assigns them.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.util.List;

/**
 * 一条回答（官方或网友）或回答下的回复。answerType 由详情页设置：1 官方回答，2 网友回答，3 回复，5 占位
 */
public class T1001VoiceAnswerModel {

    /**
     * Reads 0 until set, and 0 is none of the kinds listed above.
     */
    public int answerType;
    /**
     * An int flag that reads 0 until set.
     */
    public int is_accept;

    private String comment_id;
    private String parent_id;
    private String user_id;
    private String user_name;
    /**
     * The only int among the private fields; it reads 0 when never filled.
     */
    private int userType;
    private String comment_user_id;
    private String comment_username;
    private String answer_content;
    private String create_time;
    private String top_time;
    private String headphoto_url;
    /**
     * Replies nest as the same type, so a reply may hold its own comment list in turn; the list
     * stays null until set.
     */
    private List<T1001VoiceAnswerModel> comment;

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUserType() {
        return userType;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getComment_username() {
        return comment_username;
    }

    public void setComment_username(String comment_username) {
        this.comment_username = comment_username;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getHeadphoto_url() {
        return headphoto_url;
    }

    public List<T1001VoiceAnswerModel> getComment() {
        return comment;
    }

    public void setComment(List<T1001VoiceAnswerModel> comment) {
        this.comment = comment;
    }
}
