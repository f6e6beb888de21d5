/*
 * Builds two notices with business types "0" and "3" and asks NoticeListAdapter for a row for
 * each. A null convertView makes each row be built from scratch. The test passes when both calls
 * return a view without throwing.
 */
package com.zalneno.smw.template.T1002;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;
import com.zalneno.smw.template.T1002.notice.NoticeListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class NoticeListAdapterTest {

    /** Every notice gets a row, whatever business type the server gives it. */
    @Test
    public void aNoticeOfEachBusinessTypeGetsARow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<T1002ArticleBasicVo> notices = new ArrayList<>();
        for (String type : new String[]{"0", "3"}) {
            T1002ArticleBasicVo notice = new T1002ArticleBasicVo();
            notice.setName("n" + type);
            notice.setBusinesstype(type);
            notices.add(notice);
        }
        NoticeListAdapter adapter = new NoticeListAdapter(activity, null, 1080);
        adapter.setArticles(notices);
        ListView list = new ListView(activity);
        // The ListView is only the parent argument and is never attached to a window.
        assertNotNull(adapter.getView(0, null, list));
        assertNotNull(adapter.getView(1, null, list));
    }
}
