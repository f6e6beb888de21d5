/*
 * Holds the config table's name, content URI and CREATE statement for a plain name/value store.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

import android.net.Uri;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;

/**
 * The config table: named settings kept on the device.
 */
public final class DBTableConfig {
    public static final String TABLE_NAME = "config";
    public static final Uri URI_TABLE_CONFIG = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String VALUE = "value";

    /**
     * name has no UNIQUE constraint, so inserting a name that already exists adds a second row
     * rather than replacing the first.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NAME + " TEXT, "
            + VALUE + " TEXT)";

    private DBTableConfig() {
    }
}
