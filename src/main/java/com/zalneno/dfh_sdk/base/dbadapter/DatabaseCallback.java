package com.zalneno.dfh_sdk.base.dbadapter;

import java.util.List;

/**
 * Callbacks of the database adapters.
 */
public interface DatabaseCallback {

    /**
     * Receives the rows a list query found, or null when it found none.
     */
    interface ListQueryerCallBack {
        void onQueryComplete(List list);
    }
}
