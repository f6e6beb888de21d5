package com.zalneno.dfh_sdk.manager.proxy.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableUserInfo;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.smw.app.AppTestRunner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class AccountsProviderTest {

    @Test
    public void accountRowReachesTheAdapterUpToItsHiddenColumnNames() {
        Context context = RuntimeEnvironment.getApplication();
        AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(context);
        assertNull(adapter.queryProfileList());

        ContentValues cv = new ContentValues();
        cv.put(DBTableUserInfo.USER_ID, "u1");
        cv.put(DBTableUserInfo.NICKNAME, "Ann");
        cv.put(DBTableUserInfo.IS_ACTIVE, 1);
        assertNotNull(context.getContentResolver().insert(DBTableUserInfo.URI_TABLE_ACCOUNTS, cv));

        // The adapter's query finds the stored row, but reading it asks for a column named ""
        // (a hidden text), so the list it returns stays empty.
        List<UserModel> accounts = adapter.queryProfileList();
        assertNotNull(accounts);
        assertEquals(0, accounts.size());

        // Storing through the adapter stops in SQL: its values are keyed by the hidden name "".
        UserModel user = new UserModel();
        user.setmUserid("u2");
        assertThrows(SQLiteException.class, () -> adapter.insertOrUpdateProfile(context, user));
    }

    @Test
    public void configRoundTripsThroughTheAdapter() throws Exception {
        AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication());
        String[] columns = {DBTableConfig.NAME, DBTableConfig.VALUE};
        String selection = DBTableConfig.NAME + " = ?";
        String[] args = {"city"};

        assertTrue(adapter.insertConfig(columns, new String[]{"city", "A"}));
        assertTrue(adapter.updateConfig(columns, new String[]{"city", "B"}, selection, args));
        JSONArray rows = new JSONArray(adapter.queryConfig(columns, selection, args, null));
        assertEquals(1, rows.length());
        assertEquals("B", rows.getJSONObject(0).getString(DBTableConfig.VALUE));
        assertEquals(1, adapter.deleteConfig(selection, args));
        assertEquals("", adapter.queryConfig(columns, selection, args, null));
    }
}
