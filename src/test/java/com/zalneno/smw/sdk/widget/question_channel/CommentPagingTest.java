/*
 * Feeds CommentListAdapter pages of comments parsed by Gson and checks the flat row list it
 * builds, with each root comment followed by its replies. updateComments appends only comments
 * whose ids are new and returns false when a page adds none, which ends paging. commitItem puts a
 * reply just under its root.
 */
package com.zalneno.smw.sdk.widget.question_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.sdk.widget.question_channel.adapter.CommentListAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001Comment2FormVo;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentChild;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001CommentListItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class CommentPagingTest {

    /**
     * The anonymous TypeToken subclass keeps the generic List<T1001Comment2FormVo> type, so Gson
     * builds model objects instead of maps.
     */
    private static List<T1001Comment2FormVo> page(String json) {
        return new Gson().fromJson(json, new TypeToken<List<T1001Comment2FormVo>>() {
        }.getType());
    }

    @Test
    public void nextPageAppendsAndAPageOfKnownCommentsEndsPaging() {
        CommentListAdapter adapter = new CommentListAdapter(RuntimeEnvironment.getApplication());
        adapter.updateComments(page("[{\"id\":\"1\",\"childList\":[{\"id\":\"11\"},{\"id\":\"12\"}]},{\"id\":\"2\"}]"));
        // Four rows: root 1, its replies 11 and 12, then root 2.
        assertEquals(4, adapter.getCount());

        // Row 2 is reply 12, the last child of root 1, and it carries its root's id as the parent
        // id.
        T1001CommentListItem lastReply = (T1001CommentListItem) adapter.getItem(2);
        assertTrue(lastReply.isChildItem() && lastReply.isLastChild());
        assertEquals("12", lastReply.getCommentChild().getId());
        assertEquals("1", lastReply.getRepleyParentsId());

        // This page repeats 2 and adds 3; only 3 is new, so there are 4 + 1 = 5 rows and the root
        // list becomes 1, 2, 3.
        assertTrue(adapter.updateComments(page("[{\"id\":\"2\"},{\"id\":\"3\"}]")));
        assertEquals(5, adapter.getCount());
        assertEquals("3", adapter.getComments().get(2).getId());
        // A page of only known ids adds nothing and returns false.
        assertFalse(adapter.updateComments(page("[{\"id\":\"3\"}]")));
    }

    @Test
    public void aReplyIsCommittedUnderItsRoot() {
        CommentListAdapter adapter = new CommentListAdapter(RuntimeEnvironment.getApplication());
        adapter.updateComments(page("[{\"id\":\"1\"},{\"id\":\"2\"}]"));
        T1001CommentListItem item = (T1001CommentListItem) adapter.getItem(1);
        // Row 1 is root 2, which has no replies; the empty reply committed here lands right below
        // it, as row 2.
        item.setCommitChild(new T1001CommentChild());
        assertTrue(adapter.commitItem(item));
        assertEquals(3, adapter.getCount());
        assertTrue(((T1001CommentListItem) adapter.getItem(2)).isChildItem());
    }
}
