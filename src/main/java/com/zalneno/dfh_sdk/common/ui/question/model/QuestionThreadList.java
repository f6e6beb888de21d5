/*
 * ArrayList with two wrappers: one inserts an element at an index and throws when the index is out
 * of range, the other removes the first equal element.
 */
package com.zalneno.dfh_sdk.common.ui.question.model;

import java.util.ArrayList;

/**
 * 问答列表
 */
public class QuestionThreadList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public void addAllQuestionThread(int index, T thread) {
        add(index, thread);
    }

    public void removeQuestionThread(T thread) {
        remove(thread);
    }
}
