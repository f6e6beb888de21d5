/*
 * Declares the message_threads table and the SQL for two triggers that DfhDatabaseHelper installs
 * on the messages table. The insert trigger creates or refreshes the thread for a message's peer
 * and copies that message's fields in as the latest message. The read trigger recounts unread
 * messages whenever is_read is updated. Trigger writes bypass the provider, so DfhDataProvider
 * also notifies this table's URI on every messages write.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;

/**
 * The message threads table: one row per peer with its latest message and unread count.
 * Triggers on the messages table keep it up to date.
 */
public final class DBTableMessageThreads {
    public static final String TABLE_NAME = "message_threads";
    public static final Uri URI_TABLE_MESSAGE_THREADS = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String PEER = "peer";
    public static final String UCOUNT = "ucount";
    public static final String LM_MSGTYPE = "lm_msgtype";
    public static final String LM_CREATE_TIME = "lm_create_time";
    public static final String THREAD_NAME = "thread_name";
    public static final String LM_CONTENT = "lm_content";
    public static final String URL = "url";
    public static final String LM_ICON_PATH = "lm_icon_path";
    public static final String IS_TOP = "is_top";
    public static final String USER_ID = "user_id";

    /**
     * peer is UNIQUE, which makes the trigger's INSERT OR IGNORE do nothing for a peer that
     * already has a thread.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PEER + " TEXT UNIQUE, "
            + UCOUNT + " INTEGER DEFAULT 0, "
            + LM_MSGTYPE + " TEXT, "
            + LM_CREATE_TIME + " TEXT, "
            + THREAD_NAME + " TEXT, "
            + LM_CONTENT + " TEXT, "
            + URL + " TEXT, "
            + LM_ICON_PATH + " TEXT, "
            + IS_TOP + " TEXT, "
            + USER_ID + " TEXT)";

    /**
     * Counts the messages of the current peer whose is_read is 0. Here "new" is the messages row
     * being inserted or updated, so this text works only inside a trigger on messages.
     */
    private static final String UNREAD_OF_NEW_PEER = "(SELECT COUNT(*) FROM " + DBTableMessages.TABLE_NAME
            + " WHERE " + DBTableMessages.PEER + " = new." + DBTableMessages.PEER
            + " AND " + DBTableMessages.IS_READ + " = 0)";

    /**
     * For each inserted message, the trigger first makes sure a thread exists for its peer, then
     * overwrites that thread's last-message columns and recounts ucount. For example, if peer "p"
     * has 2 unread messages, a new unread one sets ucount to 3 and its msg becomes lm_content. The
     * latest message is the one inserted last, not the one with the greatest create_time, and
     * user_id is set only when the thread is first created.
     */
    public static final String CREATE_TRIGGER_INSERT = "CREATE TRIGGER messages_after_insert AFTER INSERT ON "
            + DBTableMessages.TABLE_NAME + " BEGIN "
            + "INSERT OR IGNORE INTO " + TABLE_NAME + " (" + PEER + ", " + USER_ID + ") VALUES (new."
            + DBTableMessages.PEER + ", new." + DBTableMessages.USER_ID + "); "
            + "UPDATE " + TABLE_NAME + " SET "
            + LM_MSGTYPE + " = new." + DBTableMessages.MSG_TYPE + ", "
            + LM_CREATE_TIME + " = new." + DBTableMessages.CREATE_TIME + ", "
            + THREAD_NAME + " = new." + DBTableMessages.MSG_SENDER + ", "
            + LM_CONTENT + " = new." + DBTableMessages.MSG + ", "
            + URL + " = new." + DBTableMessages.URL + ", "
            + LM_ICON_PATH + " = new." + DBTableMessages.ICON + ", "
            + UCOUNT + " = " + UNREAD_OF_NEW_PEER
            + " WHERE " + PEER + " = new." + DBTableMessages.PEER + "; END";

    /**
     * Fires for every row of an UPDATE whose SET names is_read, even when the value does not
     * change. Deleting messages fires neither trigger, so ucount and the last-message columns keep
     * their old values.
     */
    public static final String CREATE_TRIGGER_READ = "CREATE TRIGGER messages_after_read AFTER UPDATE OF "
            + DBTableMessages.IS_READ + " ON " + DBTableMessages.TABLE_NAME + " BEGIN "
            + "UPDATE " + TABLE_NAME + " SET " + UCOUNT + " = " + UNREAD_OF_NEW_PEER
            + " WHERE " + PEER + " = new." + DBTableMessages.PEER + "; END";

    private DBTableMessageThreads() {
    }
}
