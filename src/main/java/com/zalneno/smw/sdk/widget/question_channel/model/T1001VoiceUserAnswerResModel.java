/*
 * One page of user answers held in resultList, a list of T1001VoiceAnswerModel that is null when
 * absent.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.util.List;

/**
 * 一页网友回答
 */
public class T1001VoiceUserAnswerResModel {

    private List<T1001VoiceAnswerModel> resultList;

    public List<T1001VoiceAnswerModel> getResultList() {
        return resultList;
    }
}
