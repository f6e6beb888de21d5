/*
 * One image URL, fixed at construction; bindArticle makes one for each comma-separated part of
 * imgUrl.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

/**
 * 图片文章中的一张图
 */
public class ImageArticleDetailItemVo {

    private String imgUrl;

    public ImageArticleDetailItemVo(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
