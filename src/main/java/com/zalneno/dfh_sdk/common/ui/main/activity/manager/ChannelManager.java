/*
 * Keeps one process-wide cache of channel entries fetched through ServiceProxy. refreshData reuses
 * the cache while it is recent and non-empty, otherwise it requests fresh data. Either way it
 * posts CHANNEL_REFRESH_DONE to the caller's Handler, after which getData returns the current
 * array. parseChannelInfo turns the response into a sorted array and also writes it to SpUtils.
 */
package com.zalneno.dfh_sdk.common.ui.main.activity.manager;

import android.content.Context;
import android.os.Handler;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager {
    /**
     * Sent as the message's what field with no payload; receivers read the result through getData.
     */
    public static final int CHANNEL_REFRESH_DONE = -2222222;
    private static ChannelManager instance;
    /**
     * Starts at 0, so the first call is always far outside the reuse window and fetches.
     */
    private long lastRefreshTime;
    private ChannelInformation[] channels;

    private ChannelManager() {
        ;
    }

    public static ChannelManager getInstance() {
        if (instance == null) instance = new ChannelManager();
        return instance;
    }

    public ChannelInformation[] getData() {
        return channels;
    }

    public void refreshData(final Context context, final Handler handler) {
        // The window is 8,640,000 ms, which is 2.4 hours. A call one hour after a successful
        // refresh, with channels present, returns at once. Math.abs also treats a clock moved
        // backward by less than that span as within the window.
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 8640000) {
            // 1天 = 86'400'000 毫秒(ms)
            // 1小时 = 3'600'000 毫秒(ms)
            // 10小时 = 36'000'000 毫秒(ms)
            // 8小时 = 28'800'000 毫秒(ms)
            if (channels != null && channels.length > 0) {
                handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
                return;
            }
        }

        // The callback runs asynchronously, so this method returns before channels is updated.
        // Callers must wait for CHANNEL_REFRESH_DONE.
        ServiceProxy.getInstance(context).getChannelInfo("", new ServiceProxy.ServiceCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtil.logD(StringLookup.lookup(""), StringLookup.lookup(""));
                // A null or empty response keeps the previous channels and timestamp. A response
                // that fails to parse sets channels to null but still stamps the time, so the next
                // call fetches again because the cache is empty.
                if (result != null && !result.isEmpty()) {
                    channels = parseChannelInfo(context, result);
                    lastRefreshTime = System.currentTimeMillis();
                }

                handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
            }

            @Override
            public void onFailed(int errCode) {
                // Failure still posts the same done code, so receivers cannot tell it from success
                // except by inspecting getData.
                handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
            }

        });

    }

    /**
     * Walks the tab list and returns channels from the first entry whose array is non-empty. That
     * array is found under a name read from SpUtils. Later entries are never examined.
     */
    public static ChannelInformation[] parseChannelInfo(final Context context, String jsonString) {
        try {
            JSONObject rootMap = new JSONObject(jsonString);
            JSONArray tabList = rootMap.optJSONArray(StringLookup.lookup(""));
            if (tabList == null) return null;

            for (int i = 0; i < tabList.length(); i++) {
                JSONObject city = tabList.optJSONObject(i);

                // The key into each entry is itself a value stored in SpUtils, so results depend
                // on what was saved there earlier.
                JSONArray channelJsonArray = city.optJSONArray(SpUtils.getStringToSp(context, StringLookup.lookup("")));
                if (channelJsonArray == null || channelJsonArray.length() <= 0) continue;

                ChannelInformation[] chans = new ChannelInformation[channelJsonArray.length()];
                for (int j = 0; j < channelJsonArray.length(); j++) {
                    JSONObject item = channelJsonArray.optJSONObject(j);
                    chans[j] = new ChannelInformation();
                    chans[j].tabName = item.optString(StringLookup.lookup(""));
                    chans[j].tabTitle = item.optString(StringLookup.lookup(""));
                    // optInt yields 0 for a missing or non-numeric field, which maps these flags
                    // to false.
                    chans[j].showMore = item.optInt(StringLookup.lookup("")) != 0;
                    chans[j].showSearch = item.optInt(StringLookup.lookup("")) != 0;
                    chans[j].tabOrder = item.optInt(StringLookup.lookup(""));
                    chans[j].search = item.optInt(StringLookup.lookup(""));
                    chans[j].searchDes = item.optString(StringLookup.lookup(""));
                    chans[j].type = item.optInt(StringLookup.lookup(""));
                    chans[j].h5Url = item.optString(StringLookup.lookup(""));
                    chans[j].tabCode = item.optInt(StringLookup.lookup(""));
                    chans[j].showEvaluation = item.optInt(StringLookup.lookup("")) != 0;
                    // showNavigation is true only on an exact string match; a missing field gives
                    // an empty string.
                    chans[j].showNavigation = StringLookup.lookup("").equals(item.optString(StringLookup.lookup("")));
                    chans[j].evaluationImg = item.optString(StringLookup.lookup(""));
                    chans[j].evaluationUrl = item.optString(StringLookup.lookup(""));
                    chans[j].image1 = item.optString(StringLookup.lookup(""));
                    chans[j].image2 = item.optString(StringLookup.lookup(""));
                }

                // 重新排序
                Arrays.sort(chans);

                // 缓存数据
                Gson gson = new Gson();
                // The sorted array is stored as JSON together with the raw response string and a
                // true flag. Each of these three writes happens only when a non-empty channel
                // array was found.
                String channelJson = gson.toJson(chans);
                SpUtils.putValueToSp(context, StringLookup.lookup(""), channelJson);
                SpUtils.putValueToSp(context, StringLookup.lookup(""), jsonString);
                SpUtils.putValueToSp(context, StringLookup.lookup(""), true);

                // 保存数据后，返回成功
                return chans;
            }
        } catch (JSONException e) {
            // 解析失败时返回 null
        }

        // Reached when the tab list has no entry with channels or when the JSON cannot be parsed.
        // Nothing is written to SpUtils in either case.
        return null;
    }
}
