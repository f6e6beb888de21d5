/*
 * Holds string constants whose values come from StringLookup.lookup. Each is resolved once, when
 * the class is first initialized. Because they are static final fields set by a method call rather
 * than literals, Java does not inline them into callers. Every access goes through this class and
 * sees the value resolved at initialization.
 */
package com.zalneno.dfh_sdk.common;

import com.zalneno.dfh_sdk.StringLookup;

/**
 * Only public static fields, each initialized by a separate lookup call. Initializing the class
 * runs every lookup in declaration order, even if a caller reads just one field.
 */
public class CachConstants {

    /**
     * A failure inside StringLookup.lookup here would surface as a class initialization error on
     * first use of any constant in this class.
     */
    public static final String CURRENT_ACCESS_TICKET = StringLookup.lookup("");
    public static final String TICKET_GET_TIME = StringLookup.lookup("");
    public static final String CHANNEL_JSON = StringLookup.lookup("");


    public static final String SP_CHANNEL_NAME = StringLookup.lookup("");
    public static final String SP_DYMANIC_CHANNEL_NAME = StringLookup.lookup("");
    public static final String GET_DYMANIC_CHANNEL_NAME_OK = StringLookup.lookup("");
    public static final String USER_INFO01 = StringLookup.lookup("");
    public static final String USER_INFO02 = StringLookup.lookup("");
    public static final String USER_INFO03 = StringLookup.lookup("");
    public static final String SELECTED_CITY_CODE = StringLookup.lookup("");
    public static final String SELECTED_CITY_NAME = StringLookup.lookup("");
    public static final String SELECTED_SERVICE_TEL = StringLookup.lookup("");
    public static final String LOCATION_CITY_NAME = StringLookup.lookup("");
    public static final String QUESTION_LSIT_CACHE_DATA = StringLookup.lookup("");
    public static final String CURRENT_USER_POINTS = StringLookup.lookup("");
    public static final String LAST_LOGIN_POINT_TIME = StringLookup.lookup("");
    public static final String LAST_HEAD_DATETIME = StringLookup.lookup("");
    public static final String LAST_CHANNEL_DATETIME = StringLookup.lookup("");

    public static final String BLACK_LIST = StringLookup.lookup("");
    public static final String GET_MESSAGE_LIST_TIMESTAMP = StringLookup.lookup("");

    public static final String CURRENT_PIC_TIME = StringLookup.lookup("");
    public static final String REMOTE_VIRSION = StringLookup.lookup("");
    public static final String REMOTE_VERSION_ID = StringLookup.lookup("");
    public static final String HOME_AD_PIC_URL = StringLookup.lookup("");
    public static final String HOME_AD_HTML_URL = StringLookup.lookup("");
    public static final String HOME_AD_NAME = StringLookup.lookup("");

    public static final String HAVE_FIRST_AD = StringLookup.lookup("");
    public static final String SITE_ID = StringLookup.lookup("");
    public static final String IS_ACCEPT_MESSAGE = StringLookup.lookup("");

    /**
     * Same pattern as the fields above; these are resolved in the same class initialization pass
     * as all the others.
     */
    public static final String EXCEPTION_CRASK_TITLE = StringLookup.lookup("");
    public static final String EXCEPTION_CRASK_REPORT = StringLookup.lookup("");

}
