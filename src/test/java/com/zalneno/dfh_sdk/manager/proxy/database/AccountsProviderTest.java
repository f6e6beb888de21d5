/*
 * Takes one config row through AccountsDbAdapter's insert, update, query and delete, keyed by the
 * name column, and checks each step's result.
 */
package com.zalneno.dfh_sdk.manager.proxy.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.app.AppTestRunner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AccountsProviderTest {

    @Test
    public void configRoundTripsThroughTheAdapter() throws Exception {
        AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        String[] columns = {DBTableConfig.NAME, DBTableConfig.VALUE};
        String selection = DBTableConfig.NAME + " = ?";
        String[] args = {"city"};

        assertTrue(adapter.insertConfig(columns, new String[]{"city", "A"}));
        assertTrue(adapter.updateConfig(columns, new String[]{"city", "B"}, selection, args));
        // queryConfig returns the rows as a JSON array string; after the update, exactly one row
        // named city holds B.
        JSONArray rows = new JSONArray(adapter.queryConfig(columns, selection, args, null));
        assertEquals(1, rows.length());
        assertEquals("B", rows.getJSONObject(0).getString(DBTableConfig.VALUE));
        assertEquals(1, adapter.deleteConfig(selection, args));
        // With no matching rows, queryConfig returns an empty string rather than a JSON array,
        // hence the comparison with "".
        assertEquals("", adapter.queryConfig(columns, selection, args, null));
    }
}
