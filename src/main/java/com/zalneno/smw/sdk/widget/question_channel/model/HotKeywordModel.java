/*
 * One hot search word, read-only through getWord.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

/**
 * 热门搜索词
 */
public class HotKeywordModel {

    private String word;

    public String getWord() {
        return word;
    }
}
