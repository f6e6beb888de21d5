package com.zalneno.dfh_sdk.utils;

import java.nio.charset.Charset;

public class DataUtil {

    /**
     * The signature sent with each request: the SHA-1 hex of the app id, the request body and the
     * app key joined in that order. A missing body counts as empty.
     */
    public static String signRequest(String appId, String body, String appKey) {
        String text = (appId == null ? "" : appId) + (body == null ? "" : body) + (appKey == null ? "" : appKey);
        return SHA1.getDigestOfString(text.getBytes(Charset.forName("UTF-8")));
    }
}
