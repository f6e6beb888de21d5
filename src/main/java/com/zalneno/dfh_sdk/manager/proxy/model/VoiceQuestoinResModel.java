/*
 * Read-only view of a question: the asker's id and name, title, content, address, time, image, a
 * node name, a comment count and a list of answers. There are no setters, so values arrive by some
 * path other than these methods.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;
import java.util.List;

/**
 * A public question with the government's answers to it.
 */
public class VoiceQuestoinResModel implements Serializable {
    private String user_id;
    private String name;
    private String title;
    private String content;
    private String address;
    private String create_time;
    private String image_url;
    private String node_name;
    /**
     * An int that defaults to 0; it is not derived from the size of govCommentList.
     */
    private int comment_num;
    private List<VoiceAnswerModel> govCommentList;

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

    public List<VoiceAnswerModel> getGovCommentList() {
        return govCommentList;
    }
}
