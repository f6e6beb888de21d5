/*
 * Defines the notices table's column names, content URI and CREATE statement. Each row carries a
 * user_id column beside its notice fields. No triggers or cross-table notifications involve this
 * table.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;

/**
 * The notices table: notices published by organisations, kept per user.
 */
public final class DBTableNotices {
    public static final String TABLE_NAME = "notices";
    public static final Uri URI_TABLE_NOTICES = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    /**
     * publish_time is TEXT, so ordering by it compares strings.
     */
    public static final String PUBLISH_TIME = "publish_time";
    public static final String ORGANIZATION_ID = "organization_id";
    public static final String ORGNAME = "orgname";
    public static final String TOPNAME = "topname";
    public static final String MSGTYPE = "msgtype";
    public static final String APPRECIATE = "appreciate";
    public static final String UMAPPRECIATE = "umappreciate";
    public static final String USER_ID = "user_id";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TITLE + " TEXT, "
            + CONTENT + " TEXT, "
            + PUBLISH_TIME + " TEXT, "
            + ORGANIZATION_ID + " INTEGER, "
            + ORGNAME + " TEXT, "
            + TOPNAME + " TEXT, "
            + MSGTYPE + " TEXT, "
            + APPRECIATE + " INTEGER DEFAULT 0, "
            + UMAPPRECIATE + " INTEGER DEFAULT 0, "
            + USER_ID + " TEXT)";

    private DBTableNotices() {
    }
}
