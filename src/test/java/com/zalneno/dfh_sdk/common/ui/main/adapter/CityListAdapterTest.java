package com.zalneno.dfh_sdk.common.ui.main.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.zalneno.dfh_sdk.manager.proxy.database.db.DfhDataProvider;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableCityList;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** CityListFragment's own layout is hidden, so the adapter is fed as the fragment's loader feeds it. */
@RunWith(AppTestRunner.class)
public class CityListAdapterTest {

    /** Cities of the city list table come out grouped by pinyin initial, by name within a group, and a letter jumps to its group. */
    @Test
    public void citiesGroupedByInitialAndLetterFindsGroup() {
        Uri table = Uri.parse("content://" + DfhDataProvider.AUTHORITY + "/" + DBTableCityList.TABLE_NAME);
        String[] names = {"上海", "北京", "成都", "广州", "保定"};
        for (int i = 0; i < names.length; i++) {
            ContentValues row = new ContentValues();
            row.put(DBTableCityList.CITY_CODE, "c" + i);
            row.put(DBTableCityList.CITY_NAME, names[i]);
            row.put(DBTableCityList.LEVEL, 1);
            row.put(DBTableCityList.OPEN_STATE, "1");
            RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        }

        // As CityListFragment: adapter made with no cursor, loader configured by it, result swapped in.
        CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication(), null);
        CursorLoader loader = new CursorLoader(RuntimeEnvironment.getApplication(), null, null, null, null, null);
        adapter.configureLoader(loader);
        adapter.swapCursor(loader.loadInBackground());

        String[] shown = new String[adapter.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = adapter.getCityListModel(i).getCityName();
        }
        assertArrayEquals(new String[] {"保定", "北京", "成都", "广州", "上海"}, shown);
        assertArrayEquals(new Object[] {"B", "C", "G", "S"}, adapter.getSections());
        assertEquals(0, adapter.getSectionForPosition(1));
        // CityListFragment.onAlphabetTouched: binarySearch the sections, then jump to the group's first row.
        assertEquals(3, adapter.getPositionForSection(Arrays.binarySearch(adapter.getSections(), "G")));
        assertEquals(4, adapter.getPositionForSection(Arrays.binarySearch(adapter.getSections(), "S")));
        adapter.swapCursor(null).close();
    }
}
