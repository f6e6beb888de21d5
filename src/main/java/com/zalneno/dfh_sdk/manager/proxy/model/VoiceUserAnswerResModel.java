/*
 * Read-only page result: a total page count that defaults to 0 and this page's answers, which stay
 * null when unset.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users' answers to a question.
 */
public class VoiceUserAnswerResModel implements Serializable {
    private int totalPage;
    private List<VoiceAnswerModel> resultList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<VoiceAnswerModel> getResultList() {
        return resultList;
    }
}
