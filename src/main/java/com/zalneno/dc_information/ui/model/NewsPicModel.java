/*
 * Holds the tapped image's index and splits the comma-joined cover addresses on each call; null
 * covers give an empty array.
 */
package com.zalneno.dc_information.ui.model;

/**
 * 被点击的新闻图片：第几张，以及该条新闻以逗号分隔的全部图片地址
 */
public class NewsPicModel {

    private int position;
    private String covers;

    public NewsPicModel(int position, String covers) {
        this.position = position;
        this.covers = covers;
    }

    public int getPosition() {
        return position;
    }

    public String[] getUrls() {
        return covers == null ? new String[0] : covers.split(",");
    }
}
