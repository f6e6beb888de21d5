/*
 * Shows a weather page: a today panel with temperature, icon, three info lines, a
 * driving-restriction status and an optional service shortcut, plus four forecast columns for the
 * following days. findView builds the panel helpers over the inflated layout. It then either binds
 * a five-day response cached in preferences, or hides the content sections and calls
 * fetchFiveDayWeather, which caches the reply and binds it on the UI thread. The title's right
 * button starts a spin animation and calls refreshWeather, whose callback posts to handler.
 * handler saves the real-time fields in preferences and updates the today panel, and bindWeather
 * prefers those saved fields over the five-day detail.
 */
package com.zalneno.dfh_sdk.template.T005.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.PublicServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.template.T005.model.ForecastItem;
import com.zalneno.dfh_sdk.template.T005.model.WeatherDetail;
import com.zalneno.dfh_sdk.template.T005.model.WeatherResponse;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class T005WeatherFragment extends BaseFragment {
	/**
	 * Holds the shared instance only weakly, so getInstance can hand back the same fragment while
	 * it is still reachable and the garbage collector can still free it.
	 */
	private static WeakReference<T005WeatherFragment> cachedFragment;
    private DisplayImageOptions imageOptions;
    private int placeholderRes;
	View rootView;
	TitleView titleView;
	TodayPanel todayPanel;
	/**
	 * Fixed at four columns, matching the four cases in WeekPanel and the forecast indices 1 to 4
	 * used in bindWeather.
	 */
	final WeekPanel[] weekPanels = new WeekPanel[4];
	RotateAnimation refreshAnimation;
	private QueryServiceGroupResponse.GroupResponse groupResponse;
	private Gson gson = new Gson();
	/**
	 * Returns the cached instance when the weak reference still resolves; otherwise it creates a
	 * new fragment and caches it. Fields such as refreshAnimation and imageOptions therefore
	 * survive across view recreation as long as the instance does.
	 */
	public static T005WeatherFragment getInstance() {
		T005WeatherFragment fragment = null;
		if (cachedFragment != null) {
			fragment = cachedFragment.get(); // 在内存紧张的情况下可以释放掉
		}
		if (fragment == null) {
			fragment = new T005WeatherFragment();
			cachedFragment = new WeakReference<T005WeatherFragment>(fragment);
		}
		return fragment;
	}

    /**
     * Must be called before findView runs, because TodayPanel.bindLimits reads groupResponse once
     * while the view is being built.
     */
    public void setGroupResponse(QueryServiceGroupResponse.GroupResponse _groupResponse) {
        this.groupResponse = _groupResponse;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        boolean flag = false;
        boolean flag1 = false;
        // Stops the shared image loader's pending work before inflating, so a heavy layout does
        // not compete with image decoding for memory.
        ImageLoader.getInstance().stop();
        // 加载布局时内存不足则回收后重试，最多 10 次
        int count = 0;
        // Each OutOfMemoryError clears rootView, requests a GC and loops again. A successful
        // inflate breaks out at once, and flag1 keeps attachToRoot false so the fragment manager
        // attaches the view.
        do {
            flag = false;
            try {
                rootView = inflater.inflate(R.layout.t005_weather_fragment,
                        container, flag1);
            } catch (OutOfMemoryError e) {
                rootView = null;
                System.gc();
                flag = true;
            }
            if(!flag)
                break;
            count++;
        } while (count < 10);
        // rootView is null only when all ten tries failed, and then the error is raised again for
        // the caller.
        if (rootView == null)
            throw new OutOfMemoryError(StringLookup.lookup(""));
        // Built once per fragment instance: 0 to 1800 degrees is five full turns in 3000 ms about
        // the button's own centre. A repeat count of 1 plays the sequence twice.
        if (refreshAnimation == null) {
            refreshAnimation = new RotateAnimation(0.0f, 1800.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            refreshAnimation.setDuration(3000L);
            refreshAnimation.setRepeatCount(1);
            refreshAnimation.setRepeatMode(-1);
            refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleView.getRightButton().clearAnimation();
                    titleView.setRightResource(R.drawable.t005_weather_refresh);
                }
            });
        }
        // Built once and shared by loadIcon. The placeholder covers loading, empty URI and
        // failure. RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
        if (imageOptions == null) {
            placeholderRes = R.drawable.t005_illegal_query_ic;
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
                    .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return rootView;
	}

	/**
	 * Called only from findView when no cached five-day text was found. Without network it shows a
	 * toast and leaves the hidden sections hidden.
	 */
	void fetchFiveDayWeather() {
		if(!((BaseContext)getActivity().getApplicationContext()).getNetworkAvailable()){
			DialogUtil.toast(mContext, StringLookup.lookup(""));
			return;
		}
		String location      = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		PublicServiceProxy.getInstance(mContext).getFiveDaysWeatherInfos(location, new PublicServiceProxy.WeatherInfoCallback() {
			@Override
			public void onSuccess(final String content) {
				// The raw reply and the current date are stored before the activity check, so a
				// later findView can bind from the cache or skip a same-day fetch.
				SpUtils.putValueToSp(mContext, StringLookup.lookup(""), content);
				String sDateStr = DateUtil.getCurrentDateStr();
				SpUtils.putValueToSp(mContext,StringLookup.lookup(""), sDateStr);
				// A reply that arrives after the page has left is only cached.
				if (getActivity() == null)
					return;
				// Gson parsing runs on the callback's thread and only the view work moves to the
				// UI thread. A parse failure is logged, and the sections stay hidden.
				try {
					final WeatherResponse response = gson.fromJson(content,
							WeatherResponse.class);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Makes the sections visible that findView hid while there was no
							// cache.
							showSections();
							titleView.getRightButton().clearAnimation();
							titleView.setRightResource(R.drawable.t005_weather_refresh);
							bindWeather(response);
						}
					});
				} catch (Exception e) {
					LogUtil.logE(StringLookup.lookup(""),e.toString());
				}
			}

			@Override
			public void onFailed(String error) {
				LogUtil.logE(StringLookup.lookup(""),error);
				if (getActivity() == null)
					return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleView.getRightButton().clearAnimation();
						titleView.setRightResource(R.drawable.t005_weather_refresh);
					}
				});
			}
		});
	}

	/**
	 * Reached from the right title button after the spin has started. Without network it stops the
	 * spin at once, since no callback will do so.
	 */
	public void refreshWeather(){
		if(!((BaseContext)getActivity().getApplicationContext()).getNetworkAvailable()){
			DialogUtil.toast(mContext, StringLookup.lookup(""));
			titleView.getRightButton().clearAnimation();
			titleView.setRightResource(R.drawable.t005_weather_refresh);
			return;
		}
		String location = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		// The callback only posts messages, so all view updates happen in handler on its looper.
		// Message 1 carries the result object and message 2 signals failure.
		PublicServiceProxy.getInstance(getActivity()).getWeatherInfo(location, new PublicServiceProxy.GetWeatherInfoCallback() {
			@Override
			public void onSuccess(Object WeatherInfoModel) {
				Message msg = handler.obtainMessage(1, WeatherInfoModel);
				msg.sendToTarget();
			}

			@Override
			public void onFailed(String error) {
				Message msg = handler.obtainMessage(2);
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Created by the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Object object = msg.obj;
                        titleView.getRightButton().clearAnimation();
                        titleView.setRightResource(R.drawable.t005_weather_refresh);
                        try {
                            // The result object is read through its toString as JSON. optString
                            // yields an empty string for missing fields, so absent values are
                            // saved as empty rather than failing.
                            JSONObject jsobj = new JSONObject(object.toString());
                            String current = jsobj.optString(StringLookup.lookup(""));
                            String temperature = jsobj.optString(StringLookup.lookup(""));
                            String weatherStatus = jsobj.optString(StringLookup.lookup(""));
                            String restrictInfo = jsobj.optString(StringLookup.lookup(""));
                            // These four saved values are what bindWeather reads back to prefer
                            // real-time data over the five-day detail.
                            SpUtils.putValueToSp(getActivity(), StringLookup.lookup(""), current);
                            SpUtils.putValueToSp(getActivity(), StringLookup.lookup(""), temperature);
                            SpUtils.putValueToSp(getActivity(), StringLookup.lookup(""), weatherStatus);
                            SpUtils.putValueToSp(getActivity(), StringLookup.lookup(""), restrictInfo);
                            // Temperature and icon change only when the new values are non-empty,
                            // so a partial reply keeps what is shown. The restriction status is
                            // always applied, and an empty value shows the no-restriction state.
                            if (!TextUtils.isEmpty(temperature))
                                todayPanel.setTemperature(temperature + StringLookup.lookup(""));
                            if (!TextUtils.isEmpty(weatherStatus))
                                todayPanel.setTodayIcon(getWeatherIconRes(weatherStatus));
                            SpUtils.getStringToSp(getActivity(), StringLookup.lookup(""));
                            todayPanel.setRestrictStatus(restrictInfo);
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        titleView.getRightButton().clearAnimation();
                        titleView.setRightResource(R.drawable.t005_weather_refresh);
                        break;
                }
            }
	};
	/**
	 * Needs a detail whose date splits into at least three parts and a forecast list of at least
	 * five items. For parts [a, b, c] the label is b, a separator, c and a suffix, and part a is
	 * never shown.
	 */
	protected void bindWeather(WeatherResponse response) {
		WeatherDetail detail = response.getDetail();
		String temper = detail.getTemperature() + StringLookup.lookup("");
		String[] days = detail.getDate().split(StringLookup
				.lookup(""));
		LogUtil.log(StringLookup.lookup(""),temper);
		todayPanel.setTodayLabel(days[1] + StringLookup.lookup("")
				+ days[2] + StringLookup.lookup(""));

		String cachedCurrent = SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		String cachedTemperature = SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		String cachedStatus = SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		String cachedRestrict = SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		todayPanel.setRestrictStatus(cachedRestrict);
		// A non-empty saved current value means refreshWeather succeeded earlier. Its temperature
		// and status then win over the five-day detail; otherwise the detail's own temperature and
		// status are used.
		if (cachedCurrent.length() > 0) {
			todayPanel.setTemperature(cachedTemperature + StringLookup.lookup(""));
			todayPanel.setTodayIcon(getWeatherIconRes(cachedStatus));
		} else {
			todayPanel.setTemperature(temper);
			todayPanel.setTodayIcon(getWeatherIconRes(detail.getWeatherStatus())); // 使用每日详情返回的天气图标
		}
		// joinNonEmpty places its second argument first, so the range reads as rangeTo, a
		// separator, then rangeFrom.
		todayPanel.setInfo1(detail.getDescription() + " "
				+ joinNonEmpty(detail.getRangeFrom(), detail.getRangeTo()));
		todayPanel.setInfo2(detail.getInfoName()
				+ " " + detail.getInfoValue());
		String airQuality = detail.getAqi();
		todayPanel.setInfo3(StringLookup.lookup("") + airQuality
				+ " " + getAirQualityLevel(airQuality));

		// Forecast index 0 is not shown in the week row; items 1 to 4 fill the four columns in
		// order.
		bindForecastDay(weekPanels[0], response.getForecasts().get(1));
		bindForecastDay(weekPanels[1], response.getForecasts().get(2));
		bindForecastDay(weekPanels[2], response.getForecasts().get(3));
		bindForecastDay(weekPanels[3], response.getForecasts().get(4));
	}

	// 0-50
	// 51-100
	// 101-150
	// 151-200
	// 201-300
	// >300
	public static String getAirQualityLevel(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		int value;
		try {
			value = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return "";
		}
		if (value <= 50) {
			return StringLookup.lookup("");
		}
		if (value > 50 && value <= 100) {
			return StringLookup.lookup("");
		}
		if (value > 100 && value <= 150) {
			return StringLookup.lookup("");
		}
		if (value > 150 && value <= 200) {
			return StringLookup.lookup("");
		}
		// The value 200 is already caught by the band before, so in practice this branch covers
		// 201 to 300.
		if (value >= 200 && value <= 300) {
			return StringLookup.lookup("");
		}
		return StringLookup.lookup("");
	}

	/**
	 * Despite the flag names, windisempty tests the second argument and dirisempty the first. Both
	 * empty gives "". If only one is present, it comes back with a suffix. If both are present,
	 * the result is second, separator, first, suffix.
	 */
	public static String joinNonEmpty(String wind, String dir) {
		StringLookup.lookup("");
		boolean windisempty = TextUtils.isEmpty(dir);
		boolean dirisempty = TextUtils.isEmpty(wind);
		if (windisempty && dirisempty)
			return "";
		if (windisempty)
			return wind + StringLookup.lookup("");
		if (dirisempty)
			return dir + StringLookup.lookup("");
		return dir + StringLookup.lookup("") + wind + StringLookup.lookup("");
	}

	/**
	 * Follows the same branches and ordering as joinNonEmpty, each built from its own lookups.
	 */
	public static String joinNonEmptyPair(String wind, String dir) {
		StringLookup.lookup("");
		boolean windisempty = TextUtils.isEmpty(dir);
		boolean dirisempty = TextUtils.isEmpty(wind);
		if (windisempty && dirisempty)
			return "";
		if (windisempty)
			return wind + StringLookup.lookup("");
		if (dirisempty)
			return dir + StringLookup.lookup("");
		return dir + StringLookup.lookup("") + wind + StringLookup.lookup("");
	}

	/**
	 * Fills one column with the joined range over the description and a status icon. The weekday
	 * label is set only when the item has a date.
	 */
	void bindForecastDay(WeekPanel panel, ForecastItem item) {
		panel.setTemperature(joinNonEmpty(item.getRangeFrom(), item.getRangeTo()) + "\n" + item.getDescription());
		panel.setIcon(getWeatherIconRes(item.getWeatherStatus()));

		// 显示星期几
		String date = item.getDate();
		if (TextUtils.isEmpty(date))
			return;
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat df = new SimpleDateFormat(StringLookup.lookup(""));
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the current time, so the label shows today's
			// weekday instead of the forecast's.
			c.setTime(df.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK is always one of the seven Calendar constants, so getWeekdayName does not
		// reach its exception here.
		String weekName = getWeekdayName(c.get(Calendar.DAY_OF_WEEK));
		panel.setWeekLabel(weekName);
		LogUtil.log(StringLookup.lookup(""),date + StringLookup.lookup("")
				+ weekName);
	}

	@Override
	protected void findView() {
		titleView = new TitleView(rootView);
		titleView.setBackgroundResource(0);
		titleView.setLeftResource(R.drawable.btn_back_white);
		titleView.setTitleText(SpUtils.getStringToSp(mContext, StringLookup.lookup("")));
		titleView.setTitleTextColor(Color.WHITE);
        titleView.setRightButtonEnabled(true);
        titleView.setRightResource(R.drawable.t005_weather_refresh);

        // Cleared first because the fragment instance is reused; without this, views from an
        // earlier layout would pile up and be toggled too.
        sectionViews.clear();
        sectionViews.add(rootView.findViewById(R.id.ll_today));
        sectionViews.add(rootView.findViewById(R.id.ll_weeks));
        sectionViews.add(rootView.findViewById(R.id.ll_icons));
        sectionViews.add(rootView.findViewById(R.id.ll_tempretures));

		// TodayPanel and WeekPanel look up their views in rootView, so they must be built after
		// onCreateView. bindLimits also relies on groupResponse being set already.
		todayPanel = new TodayPanel();
		todayPanel.bindLimits();
		for (int i = 0; i < weekPanels.length; i++) {
			weekPanels[i] = new WeekPanel(i);
		}

		// 加载离线缓存
		String result = SpUtils.getStringToSp(getActivity(),
				StringLookup.lookup(""));
		// A non-empty cache is bound right away; sections stay visible and no network fetch is
		// started.
		if (!result.isEmpty()) {
			try {
				final WeatherResponse response = gson.fromJson(result,
						WeatherResponse.class);
                    // runOnUiThread runs the task at once when called on the UI thread, so binding
                    // happens before findView returns in that case.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleView.getRightButton().clearAnimation();
                            titleView.setRightResource(R.drawable.t005_weather_refresh);
                            bindWeather(response);
                        }
                    });
			} catch (Exception e) {
				LogUtil.logE(StringLookup.lookup(""),e.toString());
			}
		} else {
            // INVISIBLE keeps the layout space, so the page does not reflow when showSections
            // later reveals the content.
            hideSections();

            String checkUpdate = SpUtils.getStringToSp(getActivity(), StringLookup.lookup(""));
            // A fetch that succeeded earlier today is not repeated, even though the sections then
            // stay hidden until the user taps refresh.
            if(DateUtil.isSameDay(checkUpdate))
                return;
            //本地没有缓存进行获取操作
			fetchFiveDayWeather();
		}
	}

    /**
     * The four content blocks toggled together by hideSections and showSections; filled in
     * findView.
     */
    List<View> sectionViews = new ArrayList<View>();

    void hideSections() {
        // 隐藏除了头部以外的内容
        for (View v : sectionViews) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    void showSections() {
        for (View v : sectionViews) {
            v.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		titleView.setRightOnClicklistener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spin starts before the request. The animation's end listener or a refresh
				// callback later restores the plain drawable.
				titleView.getRightButton().startAnimation(refreshAnimation);
				titleView.setRightResource(R.drawable.round_progress);
				refreshWeather();
			}
		});
	}

	@Override
	public boolean onkeyDown(int paramInt, KeyEvent paramKeyEvent) {
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		// No page code is given for statistics; only the page name is supplied.
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return StringLookup.lookup("");
	}

	/**
	 * Accepts only the seven Calendar day constants; any other value throws
	 * IllegalArgumentException with the value appended.
	 */
	public static String getWeekdayName(int day) {
		switch (day) {
		case Calendar.SUNDAY:
			return StringLookup.lookup("");
		case Calendar.MONDAY:
			return StringLookup.lookup("");
		case Calendar.TUESDAY:
			return StringLookup.lookup("");
		case Calendar.WEDNESDAY:
			return StringLookup.lookup("");
		case Calendar.THURSDAY:
			return StringLookup.lookup("");
		case Calendar.FRIDAY:
			return StringLookup.lookup("");
		case Calendar.SATURDAY:
			return StringLookup.lookup("");
		default:
			throw new IllegalArgumentException(StringLookup.lookup("") + day);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // The page event is sent on every resume with an empty user id when no account is active.
        AccountsDbAdapter accountDb = AccountsDbAdapter.getInstance(getActivity());
        // 当前活动账户，未登录时为 null
        UserModel activeAccount = accountDb.getActiveAccount();
        String userId = (activeAccount != null) ? activeAccount.getmUserid() : "";
        String cachedCode = SpUtils.getStringToSp(getActivity(), StringLookup.lookup(""));
        StatisticTracker.getInstance().reportPageEvent(getActivity(),
                StringLookup.lookup(""),
                cachedCode,
                CommonUtil.getVersion(getActivity()),
                "", userId, StringLookup.lookup(""), StringLookup.lookup(""));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The full URL is the city image base, a looked-up separator and the relative path. It relies
     * on imageOptions from onCreateView, so it is meant to be called after the view exists.
     */
    public void loadIcon(ImageView imageView, String imgUrl) {
        String sBaseUrl = CityConfig.getCityImagelUrl();
        String sImageUrl = sBaseUrl + StringLookup.lookup("") + imgUrl;
        ImageLoader.getInstance().displayImage(sImageUrl, imageView, imageOptions);
    }

	class WeekPanel {
		int index;
		TextView weekLabel;
		ImageView icon;
		TextView temperature;

		/**
		 * Indexes 0 to 3 bind to the matching week views; any other index leaves all three views
		 * null.
		 */
		public WeekPanel(int index) {
			this.index = index;
			switch (index) {
			case 0:
				weekLabel = (TextView) rootView.findViewById(R.id.tv_week1);
				icon = (ImageView) rootView.findViewById(R.id.iv_week1);
				temperature = (TextView) rootView
						.findViewById(R.id.tv_temp_info1);
				break;
			case 1:
				weekLabel = (TextView) rootView.findViewById(R.id.tv_week2);
				icon = (ImageView) rootView.findViewById(R.id.iv_week2);
				temperature = (TextView) rootView
						.findViewById(R.id.tv_temp_info2);
				break;
			case 2:
				weekLabel = (TextView) rootView.findViewById(R.id.tv_week3);
				icon = (ImageView) rootView.findViewById(R.id.iv_week3);
				temperature = (TextView) rootView
						.findViewById(R.id.tv_temp_info3);
				break;
			case 3:
				weekLabel = (TextView) rootView.findViewById(R.id.tv_week4);
				icon = (ImageView) rootView.findViewById(R.id.iv_week4);
				temperature = (TextView) rootView
						.findViewById(R.id.tv_temp_info4);
				break;
			}
		}

		public void setIcon(int resID) {
			icon.setImageResource(resID);
		}

		public void setTemperature(String temper) {
			temperature.setText(temper);
		}

		public void setWeekLabel(String label) {
			weekLabel.setText(label);
		}
	}

	/**
	 * Wraps the today block's views. The restriction panel starts GONE, and the limit layout's
	 * click listener is cleared.
	 */
	class TodayPanel {
		TextView todayLabel;
		ImageView todayIcon;
		TextView temperature;
		TextView info1;
		TextView info2;
		TextView info3;

		// 限号
		View limitPanel;
		ImageView restrictIcon;
		TextView restrictText;
		TextView restrictDetail;

		View limitLayout;

		// 违章查询
		View illegalQueryLayout;
		TextView illegalQueryText;
		ImageView illegalImage;

		public TodayPanel() {
			todayLabel = (TextView) rootView.findViewById(R.id.tv_today);
			todayIcon = (ImageView) rootView.findViewById(R.id.iv_today);
			temperature = (TextView) rootView.findViewById(R.id.tv_temperature);
			info1 = (TextView) rootView.findViewById(R.id.tv_info1);
			info2 = (TextView) rootView.findViewById(R.id.tv_info2);
			info3 = (TextView) rootView.findViewById(R.id.tv_info3);
			// 限号信息整体
			limitPanel = (View) rootView.findViewById(R.id.limit_panel);
			limitPanel.setVisibility(View.GONE);

			// 图标
			restrictIcon = (ImageView) rootView.findViewById(R.id.ic_restrict);
			restrictText = (TextView) rootView.findViewById(R.id.traffic_restrict);
			restrictDetail = (TextView) rootView.findViewById(R.id.traffic_restrict2);

            illegalQueryText = (TextView) rootView.findViewById(R.id.illegal_query);
            illegalImage = (ImageView) rootView.findViewById(R.id.illegal_image);
            illegalQueryLayout = rootView.findViewById(R.id.illegal_query_ll);
            limitLayout = rootView.findViewById(R.id.limit_ll);
            limitLayout.setOnClickListener(null);
		}

		void setTodayLabel(String text) {
			todayLabel.setText(text);
		}

		void setTodayIcon(int resId) {
			todayIcon.setImageResource(resId);
		}

		void setInfo1(String text) {
			info1.setText(text);
		}

		void setInfo2(String text) {
			info2.setText(text);
		}

		void setInfo3(String text) {
			info3.setText(text);
		}

		void setTemperature(String text) {
			temperature.setText(text);
		}

		// 显示当前是否限号
		void setRestrictStatus(String status) {
			if (status != null) {
				if (status.equals(StringLookup.lookup(""))) {
					status = null;
				}
			}

			if (status != null && !status.isEmpty()) {
				restrictIcon.setImageResource(R.drawable.t005_restrict_ic);
				restrictText.setText(StringLookup.lookup(""));
				restrictDetail.setText(status);
			} else {
				restrictIcon.setImageResource(R.drawable.t005_no_restrict_ic);
				restrictText.setText(StringLookup.lookup(""));
				restrictDetail.setText(null);
			}
		}

        /**
         * Without a group response, every child of the shortcut layout is made INVISIBLE and no
         * click listener is set. Otherwise the layout gets a template click listener, the name and
         * remote icon, and its children are shown again.
         */
        void bindLimits() {
			QueryServiceGroupResponse.GroupResponse limitService = groupResponse;
			if (limitService == null) {
				// 没数据就隐藏
				ViewGroup vg = (ViewGroup) illegalQueryLayout;
				for (int i = 0, count = vg.getChildCount(); i < count; i++) {
					vg.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				return;
			}
            illegalQueryLayout.setOnClickListener(TemplateOnClickListener.create(T005WeatherFragment.this, groupResponse, StringLookup.lookup("")));
            illegalQueryText.setText(groupResponse.contentName);
            loadIcon(illegalImage, groupResponse.contentImage);

            ViewGroup vg = (ViewGroup) illegalQueryLayout;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                vg.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
	}

    /**
     * Not read by any method shown here.
     */
    private static final TreeMap<Float, Integer> thresholdMap = new TreeMap<Float, Integer>();

    // 根据天气状况取图标，找不到时随机返回一个已有图标
    public static int getWeatherIconRes(String weatherStatus) {
        // An exact key match returns its icon. For an unknown or null status, a value is chosen at
        // random from the map.
        Integer temp = weatherIcons.get(weatherStatus);
        if (temp != null)
            return temp;

        Collection<Integer> result = weatherIcons.values();
        Integer[] iconRes = result.toArray(new Integer[result.size()]);
        // Math.random() is in [0, 1), so the index stays below the array length, and the static
        // block leaves at least one entry.
        return iconRes[(int) (Math.random() * iconRes.length)];
    }

    /**
     * Declared before the static block, so the map exists when the block fills it. Later puts with
     * an equal key replace earlier ones.
     */
    private static final HashMap<String, Integer> weatherIcons = new HashMap<String, Integer>();

    static {
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_sun);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_partly_clound);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_cloud_day);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain_shower);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_thunderstorms);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_thunderstorms_with_hail);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain_with_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_light_rain);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_rain);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_super_heavy_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_snow_shower);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_light_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_fog);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_sleet);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_sandstorm);

        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_rain);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_super_heavy_rain_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_heavy_snow);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_storm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_dust);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_jansa);
        
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_strong_sandstorm);
        weatherIcons.put(StringLookup.lookup(""), R.drawable.t005_weather_haze);
    }
}
