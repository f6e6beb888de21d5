/*
 * Opens the single database file dfh_sdk.db at schema version 1. On first open it creates every
 * table, plus the two triggers that maintain message threads. getInstance keeps one helper per
 * process, built on the application context so that no Activity context is held. DfhDataProvider
 * obtains the helper in its own onCreate.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableCityList;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessageThreads;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessages;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableNotices;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableUserInfo;

/**
 * The SDK's local database: accounts, messages and their threads, notices, config and cities.
 */
public class DfhDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dfh_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private static DfhDatabaseHelper sInstance;

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers over one
     * file.
     */
    public static synchronized DfhDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DfhDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DfhDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBTableUserInfo.CREATE);
        db.execSQL(DBTableMessages.CREATE);
        db.execSQL(DBTableMessageThreads.CREATE);
        // The triggers are created only after messages and message_threads exist, because each
        // trigger fires on the first table and writes the second.
        db.execSQL(DBTableMessageThreads.CREATE_TRIGGER_INSERT);
        db.execSQL(DBTableMessageThreads.CREATE_TRIGGER_READ);
        db.execSQL(DBTableNotices.CREATE);
        db.execSQL(DBTableConfig.CREATE);
        db.execSQL(DBTableCityList.CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
