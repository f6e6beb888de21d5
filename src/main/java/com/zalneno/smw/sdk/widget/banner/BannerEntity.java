/*
 * Holds one banner's picture address, which BannerView passes to its ImageLoader when it builds
 * that picture's view.
 */
package com.zalneno.smw.sdk.widget.banner;

/**
 * One banner picture.
 */
public class BannerEntity {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
