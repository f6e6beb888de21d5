/*
 * Exposes the SQLite tables built by DfhDatabaseHelper through the ContentProvider calls. Each
 * call turns its URI into a table name through the static matcher and runs the matching
 * SQLiteDatabase operation. When a write inserts or changes rows, the provider broadcasts a change
 * on that table's base URI. Query cursors register on that same base URI, so observers reload
 * after any insert, update or delete. The helper field is set in onCreate, which Android runs
 * before the other provider methods.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableCityList;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessageThreads;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessages;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableNotices;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableUserInfo;

/**
 * Serves the tables of {@link DfhDatabaseHelper} under content://AUTHORITY/&lt;table&gt;.
 * A path segment after the table name addresses the same table; the selection picks the rows.
 */
public class DfhDataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.z012.qujing.sc.dfh_sdk.provider";

    /**
     * The position of each name here is the match code registered below, and tableOf turns a code
     * back into a name by that position; a table left out of this array cannot be reached through
     * the provider.
     */
    private static final String[] TABLES = {
            DBTableUserInfo.TABLE_NAME,
            DBTableMessages.TABLE_NAME,
            DBTableMessageThreads.TABLE_NAME,
            DBTableNotices.TABLE_NAME,
            DBTableConfig.TABLE_NAME,
            DBTableCityList.TABLE_NAME
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table gets two patterns with the same code, so "messages" and "messages/42" both
        // resolve to index 1; no operation reads the extra segment.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/*", i);
        }
    }

    private DfhDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = DfhDatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * UriMatcher gives NO_MATCH (-1) for an unregistered path or authority, and that becomes an
     * exception rather than an index into TABLES.
     */
    private static String tableOf(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    private Uri tableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /**
     * Notifies the base table URI rather than the caller's URI, because query registers cursors
     * against the base URI. A messages write also notifies message_threads, because the triggers
     * in DBTableMessageThreads rewrite that table without going through this provider.
     */
    private void notifyChange(String table) {
        getContext().getContentResolver().notifyChange(tableUri(table), null);
        if (DBTableMessages.TABLE_NAME.equals(table)) {
            getContext().getContentResolver().notifyChange(tableUri(DBTableMessageThreads.TABLE_NAME), null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = tableOf(uri);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(table));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the directory MIME type, even one with a trailing segment; for
        // example, "messages/7" ends in ".messages".
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        // SQLiteDatabase.insert returns -1 when the row is rejected, such as a duplicate user_id
        // in accounts; in that case null is returned and no change is broadcast.
        long rowId = mHelper.getWritableDatabase().insert(table, null, values);
        if (rowId < 0) {
            return null;
        }
        notifyChange(table);
        return ContentUris.withAppendedId(tableUri(table), rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        int rows = mHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        // When no rows are affected, observers are not notified.
        if (rows > 0) {
            notifyChange(table);
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        int rows = mHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        if (rows > 0) {
            notifyChange(table);
        }
        return rows;
    }
}
