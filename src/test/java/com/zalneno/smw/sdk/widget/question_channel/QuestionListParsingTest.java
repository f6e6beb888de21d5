/*
 * Tests the static parseQuestionList and two adapters that render its results. Parsing reads the
 * RESULTLIST array of a JSONObject, skips entries that are not objects, accepts another key name
 * where the first is missing, and takes replier fields from the first element of comment only. The
 * adapter tests check an answer row's text when the replier name is absent, and that a recycled
 * question row hides a status icon the new question lacks.
 */
package com.zalneno.smw.sdk.widget.question_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.sdk.widget.question_channel.adapter.AnswerListAdapter;
import com.zalneno.smw.sdk.widget.question_channel.adapter.QuestionThreadAdapter;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001QuestionBaseFragment;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceAnswerModel;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001QuestionThreadModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class QuestionListParsingTest {

    @Test
    public void questionsAreReadWithTheirFirstAnswerAndFallbackKeys() throws Exception {
        // Four entries: a full question with two comments, a plain string, one using
        // id/name/review_status keys, and one with only id.
        JSONArray list = new JSONArray()
                .put(new JSONObject("{\"event_id\":\"e1\",\"title\":\"路灯坏了\",\"status\":2,\"is_top\":1,"
                        + "\"comment\":[{\"user_name\":\"城管\",\"answer_content\":\"已修\",\"is_accept\":1,\"user_id\":\"u9\"},"
                        + "{\"user_name\":\"other\"}]}"))
                .put("not an object")
                .put(new JSONObject("{\"id\":\"e2\",\"name\":\"张三\",\"review_status\":0}"))
                .put(new JSONObject("{\"id\":\"e3\"}"));
        List<T1001QuestionThreadModel> threads = T1001QuestionBaseFragment.parseQuestionList(
                new JSONObject().put(AgentElements.RESULTLIST, list));

        // The string entry is skipped, so four entries give three threads.
        assertEquals(3, threads.size());
        T1001QuestionThreadModel first = threads.get(0);
        assertEquals("e1", first.getEventId());
        assertEquals(2, first.getStatus());
        assertEquals(1, first.getIsTop());
        // Only the first comment feeds the replier fields; the second, "other", is ignored.
        assertEquals("城管", first.getReplierName());
        assertEquals("已修", first.getAnswerContent());
        assertEquals(1, first.getIsAccept());
        assertEquals("u9", first.getmAnswerUserId());

        // With no event_id, title or status keys, id, name and review_status fill the event id,
        // user name and status.
        assertEquals("e2", threads.get(1).getEventId());
        assertEquals("张三", threads.get(1).getUserName());
        assertEquals(0, threads.get(1).getStatus());
        // With neither status key the status is -1, and with no comment array the replier name
        // stays null.
        assertEquals(-1, threads.get(2).getStatus());
        assertNull(threads.get(2).getReplierName());

        // A missing RESULTLIST key gives null, not an empty list.
        assertNull(T1001QuestionBaseFragment.parseQuestionList(new JSONObject()));
    }

    @Test
    public void aReplyWithoutItsRepliersNameShowsNoPlaceholder() {
        T1001VoiceAnswerModel reply = new Gson().fromJson(
                "{\"user_name\":\"cd\",\"answer_content\":\"x\",\"create_time\":\"2026-01-02 03:04:05\"}",
                T1001VoiceAnswerModel.class);
        // The row text expected below is the one rendered for answer type 3.
        reply.setAnswerType(3);
        AnswerListAdapter adapter = new AnswerListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(reply), null);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // Nothing appears before the colon for the missing replier name, then "回复", user_name "cd"
        // and content "x" run together, then a space and only the date part of create_time.
        assertEquals(":回复cdx 2026-01-02", ((TextView) row.findViewById(R.id.tvAnswer)).getText().toString());
    }

    /** A row recycled from an answered question, reused for one the server sent without a status. */
    @Test
    public void aQuestionWithoutStatusShowsNoStatusIcon() throws Exception {
        List<T1001QuestionThreadModel> threads = T1001QuestionBaseFragment.parseQuestionList(new JSONObject().put(
                AgentElements.RESULTLIST, new JSONArray("[{\"id\":\"e1\",\"status\":1},{\"id\":\"e2\"}]")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = new Fragment();
        // The fragment is attached to a set-up activity before the adapter is given it.
        activity.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        QuestionThreadAdapter adapter = new QuestionThreadAdapter(list, threads);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // The row built for e1 is passed back as convertView for e2, so tvStatus must be set to
        // GONE instead of keeping e1's icon.
        assertEquals(View.GONE, adapter.getView(1, row, new FrameLayout(activity)).findViewById(R.id.tvStatus).getVisibility());
    }
}
