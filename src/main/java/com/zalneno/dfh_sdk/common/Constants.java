package com.zalneno.dfh_sdk.common;

/** Intent extra keys for sharing a page, and the log tag of the search pickers. */
public class Constants {

    public static final String PICKER = "picker";

    public static final String SHARED_URL = "shared_url";
    public static final String SHARED_TITLE = "shared_title";
    public static final String SHARED_CONTENT = "shared_content";
    public static final String SHARED_IMAGE = "shared_image";
}
