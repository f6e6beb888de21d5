package com.zalneno.dfh_sdk.common.model;

import java.io.Serializable;

/**
 * Recommended adverts shown in a carousel.
 */
public class RecommADListResponse {

    public static class AdItem implements Serializable {
        public String adTitle;
        public String adUrl;
        public String imgUrl;
    }
}
