package com.zalneno.qa_scratch;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class QaSmokeTest {

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "")
                + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() != View.VISIBLE ? " hidden" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    void host(String name, Fragment f) {
        System.out.println("==== " + name);
        try {
            FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            android.widget.FrameLayout root = new android.widget.FrameLayout(a);
            root.setId(android.R.id.content + 0x100);
            a.setContentView(root);
            a.getSupportFragmentManager().beginTransaction().add(root.getId(), f).commitNow();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dump(root, "");
        } catch (Throwable t) {
            System.out.println("STOP " + name + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("   at " + st[i]);
        }
    }

    void act(String name, Class<? extends android.app.Activity> c, Intent i) {
        System.out.println("==== " + name);
        try {
            android.app.Activity a = Robolectric.buildActivity(c, i).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) {
            System.out.println("STOP " + name + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(6, st.length); k++) System.out.println("   at " + st[k]);
        }
    }

    @Test
    public void smoke() {
        host("QuestionChannelFragment", new com.zalneno.smw.sdk.widget.question_channel.QuestionChannelFragment("3"));
        host("SearchQuestionFragment", new com.zalneno.smw.sdk.widget.question_channel.fragment.SearchQuestionFragment());
        host("MyQuestionListFragment", new com.zalneno.smw.sdk.widget.question_channel.fragment.MyQuestionListFragment());
        host("MyFollowedListFragment", new com.zalneno.smw.sdk.widget.question_channel.fragment.MyFollowedListFragment());
        host("HotNewsFragment", new com.zalneno.smw.ui.main.fragment.HotNewsFragment());
        host("DiscoveryTabFragment", new com.zalneno.smw.ui.main.fragment.DiscoveryTabFragment());
        com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse ch = new com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse();
        ch.setChannelId("7"); ch.setChannelName("要闻");
        host("NewsFragment", com.zalneno.dc_information.ui.fragment.NewsFragment.getListFragments(java.util.Collections.singletonList(ch)).get(0));
        Intent detail = new Intent(); detail.putExtra("JumpKey", "{\"eventId\":\"e1\",\"title\":\"t\"}");
        act("T1001VoiceDetailActivity", com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceDetailActivity.class, detail);
        act("T1001VoiceListActivity", com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceListActivity.class, new Intent());
        com.zalneno.dfh_sdk.utils.SpUtils.putValueToSp(RuntimeEnvironment.getApplication(), "AllTag", "[{\"channelId\":\"1\",\"channelName\":\"要闻\"},{\"channelId\":\"2\",\"channelName\":\"本地\"}]");
        act("NewsCoustomEditActivity", com.zalneno.dc_information.ui.activity.NewsCoustomEditActivity.class, new Intent());
        act("T1001VoiceInfoArticleCommentPullListActivity", com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceInfoArticleCommentPullListActivity.class, new Intent());
        act("dfh VoiceInfoArticleCommentPullListActivity", com.zalneno.dfh_sdk.common.ui.notice.activity.VoiceInfoArticleCommentPullListActivity.class, new Intent());
        Intent img = new Intent(); img.putExtra("articleId", "a1"); img.putExtra("title", "图");
        act("VoiceInfoImageArticleDetailActivity", com.zalneno.dfh_sdk.common.ui.question.activity.VoiceInfoImageArticleDetailActivity.class, img);
    }
}
