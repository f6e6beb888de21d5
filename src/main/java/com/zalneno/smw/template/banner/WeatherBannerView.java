/*
 * Builds the top banner of a service page: an image carousel fed from a service group's items,
 * with a weather strip and a search button laid over it. Construction calls initViews, which shows
 * any weather cached in shared preferences, installs a placeholder banner, then requests fresh
 * weather. fillData later swaps in the group's images. The banners and groups lists are filled in
 * step, so a banner position maps straight to the item it came from. The weather JSON is written
 * and read under one preferences key.
 */
package com.zalneno.smw.template.banner;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.http.callback.ResponseCallback;
import com.zalneno.smw.http.proxy.WeatherProxy;
import com.zalneno.smw.http.model.Response;
import com.zalneno.smw.http.model.WeatherModel;
import com.zalneno.smw.sdk.widget.banner.BannerEntity;
import com.zalneno.smw.sdk.widget.banner.BannerView;
import com.zalneno.smw.sdk.widget.banner.BaseImageSwitcher;
import com.zalneno.smw.sdk.widget.banner.GlideLoader;
import com.zalneno.smw.template.AbsServiceFragment;
import com.zalneno.smw.ui.search.fragment.SearchFragment;
import com.zalneno.smw.util.CollectionUtil;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.Navigator;
import com.zalneno.smw.util.UserSession;
import com.zalneno.smw.util.WeatherIconUtil;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部轮播图，带天气信息和搜索入口
 */
public class WeatherBannerView extends AbsServiceView {
    private LinearLayout bannerContainer;//轮播图容器
    private BannerView bannerView;//轮播图

    private ConstraintLayout weatherLayout;
    private TextView temperatureText;
    private ImageView weatherIcon;
    private TextView locationText;
    private ImageView searchIcon;

    /**
     * Entities currently given to the banner view; initBanner seeds it with one placeholder image,
     * and fillData clears and refills it.
     */
    private List<BannerEntity> banners = new ArrayList<>();

    /**
     * Keeps the items passed to fillData that have an image, in banner order. The banner click uses
     * it, indexed by position.
     */
    private List<QueryServiceGroupResponse.GroupResponse> groups;


    public WeatherBannerView(Context context, String templeteId) {
        super(context, templeteId);
        initViews();
    }

    public WeatherBannerView(View outSideView, String templeteId) {
        super(outSideView, templeteId);
        initViews();
    }

    @Override
    public void fillData(Object data, int position) {
        // The data is a group whose contents are the candidate banner items; an empty or missing
        // list returns before anything changes, so the current banners, including the placeholder,
        // stay in place.
        List<QueryServiceGroupResponse.GroupResponse> items = ((QueryServiceGroupResponse.GroupResponse) data).contents;
        if (items == null || items.size() <= 0) {
            return;
        }
        // Clearing here drops the placeholder. Items without an image are skipped, so for items A
        // (image), B (none) and C (image), banners and shown both hold A and C at positions 0 and
        // 1.
        banners.clear();
        List<QueryServiceGroupResponse.GroupResponse> shown = new ArrayList<>();
        for (QueryServiceGroupResponse.GroupResponse item : items) {
            if (!TextUtils.isEmpty(item.contentImage)) {
                BannerEntity entity = new BannerEntity();
                entity.setImageUrl(ServerUrls.getImageUrl()+ item.contentImage);
                banners.add(entity);
                shown.add(item);
            }
        }

        // groups and the view are replaced only when at least one image was found; otherwise
        // banners is left empty while groups and the view keep their earlier contents.
        if (!CollectionUtil.isEmpty(banners)) {
            this.groups = shown;
            bannerView.setBannerData(banners);
        }
    }

    @Override
    protected void initViews() {
        if (root == null) {
            root = View.inflate(context, R.layout.layout_t1001_view, null);
        }
        bannerContainer = root.findViewById(R.id.llGalley);

        weatherLayout = root.findViewById(R.id.clWeather);
        temperatureText = root.findViewById(R.id.tvTemperature);
        weatherIcon = root.findViewById(R.id.ivWeather);
        locationText = root.findViewById(R.id.tvLocation);
        searchIcon = root.findViewById(R.id.ivSearch);

        // Stays hidden until showWeather has a model to display, whether from the cache or the
        // network.
        weatherLayout.setVisibility(View.INVISIBLE);

        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://h5.weather-service.example/weather/weather.html");
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        // Cached weather goes first so the strip appears at once; the network result then
        // overwrites it.
        loadCachedWeather();

        initBanner();

        loadWeather();
    }


    private void initBanner() {
        if (bannerView == null) {
            // Created only once, so a repeated initBanner call reuses the view instead of adding a
            // second one to the container.
            bannerView = new BannerView(context, new GlideLoader());
            bannerContainer.addView(bannerView);
        }

        // setRate and the container height both use the 750:380 image ratio at full screen width;
        // a 1080 px wide screen gives 1080 / 750 * 380 = 547.2, truncated to 547.
        bannerView.setRate(750, 380);
        //适配BannerView_高度
        bannerContainer.getLayoutParams().height = (int) (((DisplayUtil.getScreenWidth(context) / 750f) * 380));

        // The height is published through a static field on AbsServiceFragment, so it holds the
        // value from whichever banner was initialised last.
        AbsServiceFragment.scrollHeight = bannerContainer.getLayoutParams().height;

        // Placeholder image shown until fillData supplies real banners; clicks on it go unhandled
        // because groups is still unset.
        BannerEntity entity = new BannerEntity();
        entity.setImageUrl("http://api.image-host.example/image/get//system/default/409a2d27de6e4de6561734fcad175e50.jpg");
        banners.add(entity);
        bannerView.setBannerData(banners);

        bannerView.setOnItemClickListener(new BaseImageSwitcher.OnItemClickListener() {//轮播图点击事件
            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int realPos, long logicPos, int pos) {
                // Returning false when there are no groups leaves the click unhandled. pos indexes
                // groups, which lines up with the banners built in fillData.
                if (!CollectionUtil.isEmpty(groups)) {
                    QueryServiceGroupResponse.GroupResponse groupResponse = groups.get(pos);


                        // Items with accessAuthority 1 open for anyone; other items need a
                        // logged-in user, and without one the login screen opens instead.
                        if ((groupResponse.accessAuthority == 1) || UserSession.isLoggedIn()) {//如果是公开的
                            // A blank URL or the literal text "null" opens nothing, but the click
                            // is still reported as handled.
                            if (!TextUtils.isEmpty(groupResponse.contentUrl) && !groupResponse.contentUrl.equals("null")) {
                                Navigator.openServiceWebView(context, groupResponse);

                            }
                        }else {
                            Navigator.openLogin(context);
                        }
                        return true;

                } else {
                    return false;
                }
            }
        });
    }

    private void loadWeather() {
        // Weather is fetched for the configured city code. A failure is ignored, so the cached
        // weather on screen, or the hidden strip, stays as it is.
        WeatherProxy.getInstance(context).fetchWeather(CityConfig.getCityCode(), new ResponseCallback<Response<WeatherModel>>() {
            @Override
            public void onSuccess(Response<WeatherModel> response) {
                LogUtil.logD("T1001View", "Thread id: " + Thread.currentThread().getId());
                if (response.body != null) {
                    // Stored as JSON under the same key loadCachedWeather reads, so the next start
                    // shows this result before the network answers.
                    SpUtils.putValueToSp(context, "WEATHER_INFO_KEY", new Gson().toJson(response.body));
                    showWeather(response.body);
                    // The host fragment also receives the model when it is an AbsServiceFragment.
                    if (fragment instanceof AbsServiceFragment) {
                        ((AbsServiceFragment)fragment).showWeatherInfo(response.body);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    private void openUrl(String url) {
        // Without a context no activity can be started, so the click does nothing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public void openSearch() {
        // A new SearchFragment is created on every tap and pushed through the host fragment this
        // view is attached to.
        SearchFragment fragment = new SearchFragment();

        this.fragment.pushFragment(fragment);
    }

    private void loadCachedWeather() {
        String weatherInfo = SpUtils.getStringToSp(context, "WEATHER_INFO_KEY");
        // When nothing is cached yet, such as on first launch, the weather strip stays hidden.
        if (TextUtils.isEmpty(weatherInfo)) {
            return;
        }

        Gson gson = new Gson();
        WeatherModel model = gson.fromJson(weatherInfo, WeatherModel.class);
        // A parse that yields no model also keeps the strip hidden.
        if(model == null) {
            return;
        }

        showWeather(model);
    }

    private void showWeather(WeatherModel model) {
        weatherLayout.setVisibility(View.VISIBLE);

        // The model's icon code is mapped to a drawable by WeatherIconUtil, and the temperature is
        // inserted into the weatherTempFormat string resource.
        int resId = WeatherIconUtil.getWeatherIcon(model.getWeatherIcon());
        weatherIcon.setImageResource(resId);
        temperatureText.setText(String.format(context.getString(R.string.weatherTempFormat), model.getTemperature()));
    }

}
