/*
 * Fetches weather and traffic data for one card and reports a combined result to an
 * AbsViewManager. load records a WeatherEntry keyed by sequence, then starts a weather request
 * through PublicServiceProxy and a traffic request through ServiceProxy. Each callback posts a
 * message to handler (what 0 to 3, arg1 = sequence), and the handler runs on the looper of the
 * thread that created the loader. When an entry has both weatherDone and trafficDone set, its
 * request is passed to onRequestDone with success and the entry is removed; failures report null
 * and false. A successful weather parse also stores values through SpUtils.
 */
package com.zalneno.dfh_sdk.template.T005.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.manager.proxy.PublicServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.template.T005.model.ServiceStyle;
import com.zalneno.dfh_sdk.template.T005.model.WeatherEntry;
import com.zalneno.dfh_sdk.template.T005.model.WeatherData;
import com.zalneno.dfh_sdk.template.T005.ui.card.ServiceRequest;
import com.zalneno.dfh_sdk.template.T005.ui.fragment.T005WeatherFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeatherLoader {

	private QueryServiceGroupResponse.GroupResponse response;

	/**
	 * Identifies this loader's request; it is carried in arg1 of each message and passed back to
	 * onRequestDone.
	 */
	private int sequence;
	private int tabIndex;
	private BaseFragment fragment;
	private AbsViewManager viewManager;

	/**
	 * Pending entries, matched to messages by sequence; an entry is removed once it is delivered
	 * or its weather request fails.
	 */
	private List<WeatherEntry> entries = new ArrayList<WeatherEntry>();

	public WeatherLoader(QueryServiceGroupResponse.GroupResponse response, int sequence, int tabIndex, BaseFragment fragment,
						 AbsViewManager viewManager) {
		this.response = response;
		this.sequence = sequence;
		this.tabIndex = tabIndex;
		this.fragment = fragment;
		this.viewManager = viewManager;
	}

	public void load() {
		// The entry's request builder carries the tab and group data and is later filled by
		// parseWeather and the traffic list.
		WeatherEntry entry = new WeatherEntry();
		ServiceRequest.Builder weatherBuild = new ServiceRequest.Builder();
		weatherBuild.tabIndex = tabIndex;
		weatherBuild.groupResponse = response;
		entry.request = weatherBuild;
		entry.sequence = sequence;
		entries.add(entry);
		loadWeather();
		// Both requests start at once, and their results can arrive in either order; the done
		// flags on the entry join them.
		loadTraffic();
	}

	public void loadWeather() {
		Activity activity = fragment.getActivity();
		// A detached fragment or, on the next check, no network ends the call without a message,
		// so this request never calls onRequestDone.
		if (null == activity) {
			return;
		}
		BaseContext baseContext = (BaseContext) activity.getApplicationContext();
		if (null != baseContext && !baseContext.getNetworkAvailable()) {
			return;
		}
		String storedCode = SpUtils.getStringToSp(activity, StringLookup.get(""));
		PublicServiceProxy.getInstance(activity).getWeatherInfo(storedCode,
				new PublicServiceProxy.GetWeatherInfoCallback() {
					@Override
					public void onSuccess(Object obj) {
						// Posting to handler moves the result onto the handler's thread, where
						// entries and the view manager are used.
						handler.obtainMessage(0, sequence, 0, obj).sendToTarget();

					}

					@Override
					public void onFailed(String errorMessage) {
						handler.obtainMessage(1, sequence, 0, null).sendToTarget();
					}
				});
	}

	/**
	 * 加载路况
	 */
	public void loadTraffic() {
		Activity activity = fragment.getActivity();
		if (null == activity) {
			return;
		}
		BaseContext baseContext = (BaseContext) activity.getApplicationContext();
		if (null != baseContext && !baseContext.getNetworkAvailable()) {
			return;
		}
		String storedCode = SpUtils.getStringToSp(activity, StringLookup.get(""));
		String trafficCode = SpUtils.getStringToSp(activity, StringLookup.get(""));
		ServiceProxy.getInstance(activity).getTraffic(trafficCode, storedCode, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String response) {
				handler.obtainMessage(2, sequence, 0, response).sendToTarget();
			}

			@Override
			public void onFailed(int statusCode) {
				handler.obtainMessage(3, sequence, 0, null).sendToTarget();
			}
		});
	}

	private WeatherEntry findEntry(int sequence) {
		WeatherEntry matchedEntry = null;
		// Returns the first entry with the given sequence, or null after that entry has been
		// delivered or removed.
		for (WeatherEntry entry : entries) {
			if (entry.sequence == sequence) {
				matchedEntry = entry;
				break;
			}
		}
		return matchedEntry;
	}

	private void parseWeather(ServiceStyle cell, String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			String title = resultObj.optString(StringLookup.get(""));
			String subtitle = resultObj.optString(StringLookup.get(""));
			String iconUrl = resultObj.optString(StringLookup.get(""));
			String timeText = resultObj.optString(StringLookup.get(""));
			// If this nested object is missing, optJSONObject returns null, and the next line
			// throws; the catch below then ends parsing before any value is stored or set on the
			// cell.
			JSONObject weatherObj = resultObj.optJSONObject(StringLookup.get(""));
			weatherObj.optString(StringLookup.get(""));
			String detailFirst = weatherObj.optString(StringLookup.get(""));
			String detailSecond = weatherObj.optString(StringLookup.get(""));
			String extraFirst = weatherObj.optString(StringLookup.get(""));
			String extraSecond = weatherObj.optString(StringLookup.get(""));
			String iconImage = weatherObj.optString(StringLookup.get(""));

			String detailText = T005WeatherFragment.joinNonEmptyPair(detailFirst, detailSecond);
			// Joined even when both parts are empty, giving a single space.
			String extraText = extraFirst + " " + extraSecond;
			String qualityText = T005WeatherFragment.getAirQualityLevel(iconImage);

			// The values are stored before the cell fields are set, so an exception here leaves
			// the cell unchanged.
			SpUtils.putValueToSp(fragment.getActivity(), StringLookup.get(""), title);
			SpUtils.putValueToSp(fragment.getActivity(), StringLookup.get(""), subtitle);
			SpUtils.putValueToSp(fragment.getActivity(), StringLookup.get(""), iconUrl);
			SpUtils.putValueToSp(fragment.getActivity(), StringLookup.get(""), timeText);
			String weatherUpdateTime = DateUtil.getCurrentDateStr();
			SpUtils.putValueToSp(fragment.getActivity(), StringLookup.get(""), weatherUpdateTime);


			cell.detailText = detailText;
			cell.extraText = extraText;
			cell.qualityText = qualityText;
			cell.iconImage = iconImage;
			cell.subtitle = subtitle;
			cell.timeText = timeText;
			cell.titleText = title;
			cell.iconUrl = iconUrl;

		} catch (Exception e) {

		}
	}

	private void tryDeliverWeather(int sequence) {
		WeatherEntry entry = findEntry(sequence);
		// Delivers only after both halves have arrived, whichever came first; clearing the flags
		// and removing the entry makes later messages with this sequence take the no-entry
		// branches.
		if (entry.weatherDone && entry.trafficDone) {
			viewManager.onRequestDone(entry.request, sequence, true);
			entry.weatherDone = false;
			entry.trafficDone = false;
			entries.remove(entry);
		}
	}

	private void removeIfDone(int sequence) {
		WeatherEntry entry = findEntry(sequence);
		// A failed weather request removes the entry at once, but failure is reported only if
		// traffic had already finished.
		if (entry.weatherDone && entry.failed) {
			entries.remove(entry);
			if (entry.trafficDone) {
				viewManager.onRequestDone(null, sequence, false);
			}
		}
	}

	private final Gson gson = new Gson();
	private List<WeatherData> parseTraffic(String response) {
		// The TypeToken keeps the generic element type at runtime so Gson builds a list of
		// WeatherData objects.
		List<WeatherData> roadInfoList = gson.fromJson(response, new TypeToken<ArrayList<WeatherData>>() {
		}.getType());
		return roadInfoList;
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what codes: 0 is weather success, 1 is weather failure, 2 is traffic success and 3
			// is traffic failure.
			switch (msg.what) {
				case 0:
					Object object = msg.obj;
					WeatherEntry entry = findEntry(msg.arg1);
					if (null != entry) {
						String weatherInfo = object.toString();
						// Writes parsed values into the entry's own request, which
						// tryDeliverWeather sends once traffic is also done.
						parseWeather(entry.request, weatherInfo);
						entry.weatherDone = true;
						tryDeliverWeather(msg.arg1);
					} else {
						// With no pending entry, the weather result is parsed into a new cell and
						// delivered on its own.
						ServiceStyle cell = new ServiceStyle();
						String weatherInfo = object.toString();
						parseWeather(cell, weatherInfo);
						viewManager.onRequestDone(cell, msg.arg1, true);
					}
					break;
				case 1:
					WeatherEntry entry1 = findEntry(msg.arg1);
					if (null != entry1) {
						// Sets failed along with weatherDone so removeIfDone sees a finished but
						// failed weather half.
						entry1.weatherDone = true;
						entry1.failed = true;
						removeIfDone(msg.arg1);
					} else {
						viewManager.onRequestDone(null, msg.arg1, false);
					}
					break;
				case 2:
					String response = (String) msg.obj;
					WeatherEntry entry2 = findEntry(msg.arg1);
					if (null != entry2) {
						// An empty traffic response is reported as a failure, and the entry's
						// flags are left as they were.
						if (!TextUtils.isEmpty(response)) {
							List<WeatherData> roadInfoList = parseTraffic(response);
							// An empty or null list leaves the request's previous weatherList in
							// place, but traffic still counts as done.
							if (null != roadInfoList && roadInfoList.size() > 0) {
								entry2.request.weatherList = roadInfoList;
							}
							entry2.trafficDone = true;
							tryDeliverWeather(msg.arg1);
						} else {
							viewManager.onRequestDone(null, msg.arg1, false);
						}
					} else {
						viewManager.onRequestDone(null, msg.arg1, false);
					}
					break;
				case 3:
					// Traffic failure is reported directly, without looking up or changing the
					// entry.
					viewManager.onRequestDone(null, msg.arg1, false);
					break;
			}
		}
	};
}
