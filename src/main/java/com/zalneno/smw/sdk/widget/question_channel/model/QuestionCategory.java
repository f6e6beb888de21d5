/*
 * A question category with a numeric channel id and a display title, both read-only.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

/**
 * 问答分类（频道）
 */
public class QuestionCategory {

    private int channelId;
    private String channelTitle;

    public int getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
