/*
 * Seeds twelve search terms under "history_json", hosts SearchFragment and checks that its history
 * grid shows ten of them with "k1" first and the panel visible. It then taps the clear button,
 * confirms the dialog, and checks that the stored value, the grid and the panel are all emptied or
 * hidden.
 */
package com.zalneno.smw.ui.search.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class SearchHistoryTest {

    /**
     * The history kept under "history_json" shows newest first, at most ten rows; the clear button's
     * confirmation empties the store and the list and hides the history panel.
     */
    @Test
    public void storedHistoryShowsCappedAndClearEmptiesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Twelve entries are stored as a JSON array, two more than the grid shows, so the cap is
        // exercised.
        SpUtils.putValueToSp(activity, "history_json",
                "[\"k1\",\"k2\",\"k3\",\"k4\",\"k5\",\"k6\",\"k7\",\"k8\",\"k9\",\"k10\",\"k11\",\"k12\"]");
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Lets posted work run, so the history has been loaded into the grid before it is read.
        ShadowLooper.idleMainLooper();

        View root = fragment.getView();
        View panel = root.findViewById(R.id.history_panel);
        GridView history = root.findViewById(R.id.listview_group4);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(10, history.getAdapter().getCount());
        View first = history.getAdapter().getView(0, null, history);
        // The first array entry fills row 0, so the head of the stored array is the newest term.
        assertEquals("k1", ((TextView) first.findViewById(R.id.gridview_item_service_name)).getText().toString());

        root.findViewById(R.id.clear_history_bt).performClick();
        // Clearing asks for confirmation first; the latest dialog shown is taken to be that
        // confirmation.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The store is left holding an empty string rather than having the key removed.
        assertEquals("", SpUtils.getStringToSp(activity, "history_json"));
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
