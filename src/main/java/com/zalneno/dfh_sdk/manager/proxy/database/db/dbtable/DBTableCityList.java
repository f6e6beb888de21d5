/*
 * Holds the city_list column names and the CREATE statement that DfhDatabaseHelper runs, and
 * DfhDataProvider serves the table like the others. Unlike the other table classes, it declares no
 * content URI constant.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable;

/**
 * The city list table: the cities the app serves, read by CityListDbAdapter.
 */
public final class DBTableCityList {
    public static final String TABLE_NAME = "city_list";

    public static final String _ID = "_id";
    public static final String CITY_CODE = "city_code";
    public static final String CITY_NAME = "city_name";
    /**
     * level defaults to 0 when an insert omits it, while open_state is free text.
     */
    public static final String LEVEL = "level";
    public static final String OPEN_STATE = "open_state";
    public static final String APP_ID = "app_id";
    public static final String SERVICE_TEL = "service_tel";

    public static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CITY_CODE + " TEXT, "
            + CITY_NAME + " TEXT, "
            + LEVEL + " INTEGER DEFAULT 0, "
            + OPEN_STATE + " TEXT, "
            + APP_ID + " TEXT, "
            + SERVICE_TEL + " TEXT)";

    private DBTableCityList() {
    }
}
