/*
 * Drives NewNDiscoverAdapter under Robolectric with a one-row list built from JSON. It checks
 * which picture layout a row picks, that a recycled row shows new data, and what a picture tap
 * reports. The listener keeps the last NewsPicModel passed to notifyPics in tapped.
 */
package com.zalneno.dc_information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalneno.dc_information.ui.adapter.NewNDiscoverAdapter;
import com.zalneno.dc_information.ui.model.NewsPicModel;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NewNDiscoverAdapterTest {

    private NewNDiscoverAdapter adapter;
    private NewsPicModel tapped;

    @Before
    public void setUp() {
        // The ImageLoader singleton lives across tests, so it is initialised only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        adapter = new NewNDiscoverAdapter(RuntimeEnvironment.getApplication(), new NewNDiscoverAdapter.IDiscoverListener() {
            public void notifyZan(String contentId, int action) {
            }

            public void notifyShare(NewsListResponse news) {
            }

            public void notifyPics(NewsPicModel pic) {
                tapped = pic;
            }
        });
    }

    /**
     * Replaces the adapter's list with one item of the given type and comma-separated covers and
     * returns row 0, inflated fresh.
     */
    private View rowFor(String type, String cover) {
        adapter.mlist.clear();
        adapter.mlist.add(new Gson().fromJson("{\"type\":\"" + type + "\",\"cover\":\"" + cover
                + "\",\"title\":\"t\",\"praise\":\"0\"}", NewsListResponse.class));
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pictureNewsPicksItsRowByCoverCount() {
        // Types 4 to 6 pick a row by cover count: five covers still get the four-picture row, and
        // a trailing empty cover does not count. Type 3 shows no second picture even with four
        // covers.
        assertNotNull(rowFor("4", "a,b,c,d,e").findViewById(R.id.rl_pics_four));
        assertNotNull(rowFor("5", "a,b,c").findViewById(R.id.iv_three));
        assertNull(rowFor("5", "a,b,c").findViewById(R.id.iv_four));
        assertNotNull(rowFor("4", "a,b,").findViewById(R.id.rl_pics_two));
        assertNull(rowFor("3", "a,b,c,d").findViewById(R.id.iv_two));
        View one = rowFor("6", "a");
        assertNotNull(one.findViewById(R.id.iv_one));
        assertNull(one.findViewById(R.id.iv_two));
    }

    @Test
    public void aRecycledRowShowsTheNewItem() {
        View first = rowFor("6", "a,b");
        adapter.notifyDataSetChanged();
        adapter.mlist.set(0, new Gson().fromJson("{\"type\":\"6\",\"cover\":\"c,d\",\"title\":\"second\",\"praise\":\"0\"}",
                NewsListResponse.class));
        // Passing the earlier row as convertView checks that the adapter rebinds the title instead
        // of keeping the old one.
        View row = adapter.getView(0, first, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("second", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tappingAPictureReportsItsIndexAmongAllCovers() {
        rowFor("4", "u0,u1,u2").findViewById(R.id.iv_two).performClick();
        // A click on the second picture reports position 1 along with all three cover URLs.
        assertEquals(1, tapped.getPosition());
        assertEquals(3, tapped.getUrls().length);
    }
}
