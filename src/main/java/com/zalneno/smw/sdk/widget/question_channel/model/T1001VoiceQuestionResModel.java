/*
 * Question detail as read from the server: the asker, title, text, place, time, picture, node
 * name, comment count and attention id. It also carries the official answers as
 * T1001VoiceAnswerModel items. Every field has a getter only.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.util.List;

/**
 * 问题详情及官方回答（服务器 JSON 由 Gson 解析）
 */
public class T1001VoiceQuestionResModel {

    private String user_id;
    private String name;
    private String title;
    private String content;
    private String address;
    private String create_time;
    private String image_url;
    private String node_name;
    /**
     * comment_num is an int, unlike the string commentNum of T1001QuestionThreadModel, and reads 0
     * when the reply lacks it.
     */
    private int comment_num;
    private String eventAttenId;
    /**
     * Stays null when the reply carries no such list, so callers check it before iterating.
     */
    private List<T1001VoiceAnswerModel> govCommentList;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNode_name() {
        return node_name;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getEventAttenId() {
        return eventAttenId;
    }

    public List<T1001VoiceAnswerModel> getGovCommentList() {
        return govCommentList;
    }
}
