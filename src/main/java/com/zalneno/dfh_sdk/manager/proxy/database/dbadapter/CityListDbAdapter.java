/*
 * Finds one city row by exact name or exact code and copies its columns into a CityListModel. One
 * shared adapter holds the database helper, so getInstance must run with a non-null Context before
 * any search, or every search returns null. Both public searches pass a one-placeholder selection
 * to searchSingle, which runs the query and builds the model.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.dbadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDatabaseHelper;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableCityList;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;

/**
 * Looks cities up in the city list table.
 */
public class CityListDbAdapter {
    /**
     * Built on the first getInstance call and then shared by all callers.
     */
    private static CityListDbAdapter sInstance;
    private DfhDatabaseHelper mHelper;

    private CityListDbAdapter() {
    }

    /**
     * Synchronized so two threads cannot both see null and build two adapters. Each call with a
     * non-null Context replaces the helper, and a null Context keeps whatever helper an earlier
     * call set.
     */
    public static synchronized CityListDbAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CityListDbAdapter();
        }
        if (context != null) {
            sInstance.mHelper = DfhDatabaseHelper.getInstance(context);
        }
        return sInstance;
    }

    /** The city with this name, or null when the list has none. */
    public CityListModel searchSingleCity(String cityName) {
        return searchSingle(DBTableCityList.CITY_NAME + " = ?", cityName);
    }

    /** The city with this code, or null when the list has none. */
    public CityListModel searchSingleCityByCode(String cityCode) {
        return searchSingle(DBTableCityList.CITY_CODE + " = ?", cityCode);
    }

    private CityListModel searchSingle(String selection, String arg) {
        // A missing helper (no Context given yet) or a null argument ends the search with null,
        // without querying.
        if (mHelper == null || arg == null) {
            return null;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The limit "1" returns at most one row; if two rows share a name, which one comes back is
        // not fixed because no ordering is given.
        Cursor cursor = db.query(DBTableCityList.TABLE_NAME, null, selection, new String[]{arg},
                null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CityListModel model = new CityListModel();
            model.setCityCode(cursor.getString(cursor.getColumnIndex(DBTableCityList.CITY_CODE)));
            model.setCityName(cursor.getString(cursor.getColumnIndex(DBTableCityList.CITY_NAME)));
            model.setLevel(cursor.getInt(cursor.getColumnIndex(DBTableCityList.LEVEL)));
            model.setOpenState(cursor.getString(cursor.getColumnIndex(DBTableCityList.OPEN_STATE)));
            model.setAppID(cursor.getString(cursor.getColumnIndex(DBTableCityList.APP_ID)));
            model.setServiceTel(cursor.getString(cursor.getColumnIndex(DBTableCityList.SERVICE_TEL)));
            return model;
        } finally {
            // Runs in finally, so the cursor is closed on the no-row return, on the normal return
            // and if reading a column throws.
            cursor.close();
        }
    }
}
