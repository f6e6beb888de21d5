/*
 * Declares the accounts table's column names, content URI and CREATE statement, which
 * DfhDatabaseHelper runs and DfhDataProvider serves. user_id is UNIQUE, so a second insert for the
 * same user is rejected and the provider's insert returns null. Changing an existing account
 * therefore takes an update with a selection on user_id. Most profile fields are TEXT; user_source
 * and is_active are INTEGER with a default of 0.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;

/**
 * The accounts table: one row per account that signed in on this device.
 */
public final class DBTableUserInfo {
    public static final String TABLE_NAME = "accounts";
    public static final Uri URI_TABLE_ACCOUNTS = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String USER_SOURCE = "user_source";
    public static final String BIRTHDAY = "birthday";
    public static final String EMAIL = "email";
    public static final String EMAIL_IS_BOUND = "email_is_bound";
    public static final String HEADER_PHOTO_URL = "header_photo_url";
    public static final String ID_CARD_CODE = "id_card_code";
    /**
     * is_first_login is TEXT, so SQLite stores a numeric value written here as a string; for
     * example, 1 becomes '1'.
     */
    public static final String IS_FIRST_LOGIN = "is_first_login";
    /**
     * level is TEXT here, while city_list.level is INTEGER, so the two columns store and compare
     * their values differently.
     */
    public static final String LEVEL = "level";
    public static final String LOGIN = "login";
    public static final String MOBILES_BOUND = "mobiles_bound";
    public static final String MOBILE_NUM = "mobile_num";
    public static final String NICKNAME = "nickname";
    public static final String SEX = "sex";
    public static final String SITE_ID = "site_id";
    public static final String ROLE = "role";
    public static final String NAME = "name";
    public static final String CARD_NUM = "card_num";
    public static final String CARD_TYPE = "card_type";
    public static final String POST = "post";
    /**
     * is_active reads as 0 for a newly inserted account until an update sets it.
     */
    public static final String IS_ACTIVE = "is_active";

    /**
     * The column order here is the order a SELECT * returns, so a reader that fetches columns by
     * position depends on it.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_ID + " TEXT UNIQUE, "
            + USER_NAME + " TEXT, "
            + PASSWORD + " TEXT, "
            + USER_SOURCE + " INTEGER DEFAULT 0, "
            + BIRTHDAY + " TEXT, "
            + EMAIL + " TEXT, "
            + EMAIL_IS_BOUND + " TEXT, "
            + HEADER_PHOTO_URL + " TEXT, "
            + ID_CARD_CODE + " TEXT, "
            + IS_FIRST_LOGIN + " TEXT, "
            + LEVEL + " TEXT, "
            + LOGIN + " TEXT, "
            + MOBILES_BOUND + " TEXT, "
            + MOBILE_NUM + " TEXT, "
            + NICKNAME + " TEXT, "
            + SEX + " TEXT, "
            + SITE_ID + " TEXT, "
            + ROLE + " TEXT, "
            + NAME + " TEXT, "
            + CARD_NUM + " TEXT, "
            + CARD_TYPE + " TEXT, "
            + POST + " TEXT, "
            + IS_ACTIVE + " INTEGER DEFAULT 0)";

    private DBTableUserInfo() {
    }
}
