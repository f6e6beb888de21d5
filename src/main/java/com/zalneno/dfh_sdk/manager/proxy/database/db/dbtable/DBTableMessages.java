/*
 * Names the messages columns and builds the CREATE statement that DfhDatabaseHelper runs. The
 * message_threads triggers read peer, user_id, msg_type, create_time, msg_sender, msg, url, icon
 * and is_read from each row. The trigger SQL is built from these constants, so renaming one
 * changes the triggers as well.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;

/**
 * The messages table: pushed messages, each under the peer (conversation) it belongs to.
 */
public final class DBTableMessages {
    public static final String TABLE_NAME = "messages";
    public static final Uri URI_TABLE_MESSAGES = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String PEER = "peer";
    public static final String PUSH_ID = "push_id";
    public static final String TITLE = "title";
    public static final String MSG = "msg";
    /**
     * create_time is TEXT, so SQLite sorts it as a string, and sorting gives chronological order
     * only when every value has the same fixed-width layout.
     */
    public static final String CREATE_TIME = "create_time";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_SENDER = "msg_sender";
    public static final String SENDER_ID = "sender_id";
    public static final String URL = "url";
    public static final String ICON = "icon";
    public static final String OBLIGATE = "obligate";
    public static final String IS_READ = "is_read";
    public static final String IS_REPLYED = "is_replyed";
    public static final String USER_ID = "user_id";
    public static final String POPUP = "popup";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PEER + " TEXT, "
            + PUSH_ID + " TEXT, "
            + TITLE + " TEXT, "
            + MSG + " TEXT, "
            + CREATE_TIME + " TEXT, "
            + MSG_TYPE + " TEXT, "
            + MSG_SENDER + " TEXT, "
            + SENDER_ID + " TEXT, "
            + URL + " TEXT, "
            + ICON + " TEXT, "
            + OBLIGATE + " TEXT, "
            + IS_READ + " INTEGER DEFAULT 0, "
            + IS_REPLYED + " INTEGER DEFAULT 0, "
            + USER_ID + " TEXT, "
            + POPUP + " TEXT)";

    private DBTableMessages() {
    }
}
