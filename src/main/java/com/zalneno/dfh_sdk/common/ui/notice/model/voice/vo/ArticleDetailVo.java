/*
 * Read-only article detail: there are no setters, so fields are filled by reflection, as Gson does
 * in VoiceInfoImageArticleDetailActivity. Every value is a string, commentCount included, and
 * imgUrl may hold several comma-separated URLs.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

/**
 * 文章详情
 */
public class ArticleDetailVo {

    private String name;
    private String summary;
    private String source;
    private String content;
    private String imgUrl;
    private String pubPath;
    private String publishdate;
    private String commentCount;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPubPath() {
        return pubPath;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
