/*
 * Hosts MessageListFragment for peer "notice_u1" with push type "8", then drives it through
 * addMessage and onQueryComplete and reads its rows back from the pull-to-refresh list. The tests
 * cover the empty store, a history page that drops the reply placeholder and a repeated push id,
 * and row taps that open the tapped row's url. host() must run first in each test, because it sets
 * the activity field that rows() and the list lookups read.
 */
package com.zalneno.smw.ui.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The message list of one peer, hosted with the PEER/PUSH_TYPE arguments the message centre
 * gives it, in history mode (no unread count).
 */
@RunWith(AppTestRunner.class)
public class MessageListFragmentTest {

    private FragmentActivity activity;

    /**
     * Each call builds a new activity; commitNow attaches the fragment synchronously, so its view
     * and list exist when this returns.
     */
    private MessageListFragment host() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("PEER", "notice_u1");
        args.putString("PUSH_TYPE", "8");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * msgType "8" matches the hosted PUSH_TYPE, and the url ends in the push id, so the tap test
     * can tell which row opened.
     */
    private static MessageModel message(String pushId, String title) {
        MessageModel m = new MessageModel();
        m.setPushId(pushId);
        m.setMsgType("8");
        m.setTitle(title);
        m.setMsg("body " + title);
        m.setUrl("http://127.0.0.1:8080/" + pushId);
        return m;
    }

    private ListAdapter rows() {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_question_list);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Unwraps the adapter that ListView puts around its own adapter when header views are
        // present; it gives null when no adapter has been set.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void emptyStoreShowsNoRowsAndSaysSo() {
        host();
        // null here means the empty store leaves the list with no adapter at all, not an adapter
        // with zero rows.
        assertNull(rows());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyPageDropsReplyPlaceholderAndRepeatedPushIds() {
        MessageListFragment fragment = host();
        MessageModel reply = new MessageModel();
        reply.setPushId("reply_button");
        // The placeholder with push id "reply_button" is added before the page arrives; the
        // expected two rows show the history page leaves it out.
        fragment.addMessage(reply);

        // "P1" differs from "p1" only in case, yet only p1 and p2 remain, so repeated push ids are
        // matched regardless of case and the first one is kept.
        fragment.onQueryComplete(new ArrayList<>(Arrays.asList(
                message("p1", "first"), message("p2", "second"), message("P1", "again"))));

        ListAdapter rows = rows();
        assertEquals(2, rows.getCount());
        assertEquals("p1", ((MessageModel) rows.getItem(0)).getPushId());
        assertEquals("p2", ((MessageModel) rows.getItem(1)).getPushId());
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_question_list);
        // Once a page has loaded, the list only offers pulling from its end.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        View row = rows.getView(1, null, new FrameLayout(activity));
        assertEquals("second", ((TextView) row.findViewById(R.id.boradcast_chat_title)).getText().toString());
        assertEquals("body second", ((TextView) row.findViewById(R.id.boradcast_chat_content)).getText().toString());
        // None of these messages has an image, so the row hides its image view.
        assertEquals(View.GONE, row.findViewById(R.id.boradcast_chat_img).getVisibility());
    }

    @Test
    public void tappingARowOpensThatRowsMessage() {
        MessageListFragment fragment = host();
        fragment.onQueryComplete(new ArrayList<>(Arrays.asList(message("m1", "停水通知"), message("m2", "停电通知"))));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_question_list)).getRefreshableView();
        // performItemClick positions count header rows, so the header count offsets each data
        // row's position.
        int header = list.getHeaderViewsCount();

        for (int i = 0; i < 2; i++) {
            // Trace: i = 0 clicks position header + 0 and expects ".../m1"; i = 1 clicks header +
            // 1 and expects ".../m2".
            list.performItemClick(null, header + i, 0);
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals("http://127.0.0.1:8080/m" + (i + 1), opened.getStringExtra("url"));
        }
    }
}
