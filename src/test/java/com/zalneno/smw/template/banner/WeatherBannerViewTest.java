/*
 * Checks WeatherBannerView's weather area and its banner gallery. Weather comes from JSON stored
 * under "WEATHER_INFO_KEY" through SpUtils and is read when a view is constructed, so only a
 * banner built after the value is stored shows it. The gallery test fills the banner with group
 * data, clicks its first item and reads the URL from the activity that was started.
 */
package com.zalneno.smw.template.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.z012.qujing.sc.R;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The server fetch sends nothing here (hidden http scheme), so the banner's cached weather is parsed. */
@RunWith(AppTestRunner.class)
public class WeatherBannerViewTest {

    /** Weather stays hidden with nothing cached; cached weather JSON shows its temperature and condition icon. */
    @Test
    public void cachedWeatherIsParsedAndShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View empty = new WeatherBannerView(activity, "1001").getView();
        // With nothing stored the weather area is INVISIBLE, still holding its space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.clWeather).getVisibility());

        // Stored before the second banner is built; the first one is not checked again.
        SpUtils.putValueToSp(activity, "WEATHER_INFO_KEY", "{\"temperature\":\"23\",\"weatherIcon\":\"2\"}");
        View root = new WeatherBannerView(activity, "1001").getView();

        assertEquals(View.VISIBLE, root.findViewById(R.id.clWeather).getVisibility());
        // "23" is shown with ℃ appended.
        assertEquals("23℃", ((TextView) root.findViewById(R.id.tvTemperature)).getText().toString());
        ImageView icon = root.findViewById(R.id.ivWeather);
        // The icon code "2" is expected to give R.drawable.duoyun; getCreatedFromResId reports
        // which resource the drawable came from.
        assertEquals(R.drawable.duoyun, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Items without an image get no banner, so a tap on the first banner opens the first item that has one. */
    @Test
    public void tappingABannerOpensTheServiceItShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeatherBannerView banner = new WeatherBannerView(activity, "1001");
        QueryServiceGroupResponse.GroupResponse group = new QueryServiceGroupResponse.GroupResponse();
        // The first fillData runs with contents unset and must not throw; the second rebuilds the
        // gallery from two items.
        banner.fillData(group, 0);
        // The first item has no image, so only "shown" gets a banner, and gallery position 0
        // refers to it.
        group.contents = Arrays.asList(service(null, "no-image"), service("p.png", "shown"));
        banner.fillData(group, 0);

        ViewGroup container = banner.getView().findViewById(R.id.llGalley);
        // The gallery is the first child of the first child of llGalley.
        AdapterView<?> gallery = (AdapterView<?>) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        gallery.performItemClick(null, 0, 0);
        // The started activity's intent carries the item's contentUrl under WV_URL_KEY.
        assertEquals("shown", shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewConstants.WV_URL_KEY));
    }

    private static QueryServiceGroupResponse.GroupResponse service(String image, String url) {
        QueryServiceGroupResponse.GroupResponse item = new QueryServiceGroupResponse.GroupResponse();
        item.contentImage = image;
        item.contentUrl = url;
        item.accessAuthority = 1;
        return item;
    }
}
