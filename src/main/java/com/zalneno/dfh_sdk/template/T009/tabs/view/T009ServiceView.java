/*
 * Shows a service group as a tabbed news panel. fillData parses the group's params into channel
 * ids and channel items, binds the group to a NewsTabHolder, builds tabs from the ids and attaches
 * a NewsPagerAdapter over the items. refreshContent reloads the current page through that adapter
 * and reports completion to the view manager, including when there is nothing to load. The
 * hasChannels flag set during filling is passed on when the more-services layout opens the voice
 * list activity.
 */
package com.zalneno.dfh_sdk.template.T009.tabs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.smw.sdk.widget.question_channel.activity.T1001VoiceListActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.template.T009.tabs.adapter.NewsPagerAdapter;
import com.zalneno.dfh_sdk.template.T009.model.T009ChannelItem;
import com.zalneno.dfh_sdk.template.T009.model.T009ServiceData;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class T009ServiceView extends AbsServiceView implements View.OnClickListener {

    /**
     * Starts as true and is set to false only when fillData finds no channel ids. Nothing here
     * sets it back to true, so a reused view keeps false.
     */
    boolean hasChannels = true;
    NewsTabHolder tabView;
    private QueryServiceGroupResponse.GroupResponse groupData;

    public T009ServiceView(Context context, String serviceId) {
        super(context, serviceId);
        initViews();
    }

    public T009ServiceView(View convertView, String serviceId) {
        super(convertView, serviceId);
        initViews();
    }

    @Override
    public void fillData(Object t, int position) {
        // The item must be a T009ServiceData; any other type throws ClassCastException at this
        // cast.
        T009ServiceData data = (T009ServiceData) t;
        List<List<NewsListResponse>> channels = data.channels;
        groupData = data.group;
        String[] channelIds = new String[0];
        List<T009ChannelItem> channelList = new ArrayList<>();
        try {
            // Without params, one channel item is built from the group's height value with a
            // looked-up substring removed. channelIds stays empty, so the tab bar is hidden.
            if (StringUtil.isEmpty(groupData.params)) {
                T009ChannelItem item = new T009ChannelItem();
                item.channelId = ObjectUtil.parseString(groupData.height).replace(StringLookup.lookup(""), "");
                channelList.add(item);
            } else {
                JSONObject jsonObject = new JSONObject(groupData.params);
                String channelIdString = ObjectUtil.parseString(jsonObject.get(StringLookup.lookup("")));
                // The tab ids come from splitting one param value. Each channel item's channelId
                // comes from splitting a second value, so the two lists are built separately.
                channelIds = channelIdString.split(StringLookup.lookup(""));
                // If the second key is missing, the exception is caught here, leaving channelList
                // empty while channelIds keeps the ids already split.
                try {
                    String channelTitlteString = ObjectUtil.parseString(jsonObject.get(StringLookup.lookup("")));
                    String channelTitltes[] = channelTitlteString.split(StringLookup.lookup(""));
                    for (String title : channelTitltes) {
                        T009ChannelItem item = new T009ChannelItem();
                        item.channelId = title;
                        channelList.add(item);
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }
        // The tab titles are copies of the ids, so each tab shows its id string.
        String[] channelTitles = new String[channelIds.length];
        for (int i = 0; i < channelIds.length; i++) {
            channelTitles[i] = channelIds[i];
        }
        // Binding comes first so that the header and margins are applied before tabs and pages are
        // built.
        tabView.bind(groupData);
        if (channelIds.length == 0) {
            tabView.hideCageRateBar();
            hasChannels = false;
        } else {
            tabView.setTabs(channelTitles, channelTitles.length, 0xff1eb8b7, 0xff666666);
        }
        // Set after setTabs so that setCurrentItem uses the selected index that setTabs has
        // already clamped.
        tabView.setAdapter(new NewsPagerAdapter(channelList, tabView, groupData));
        tabView.setNoMoreData(ResUtil.getResofR(context)
                .getDrawable(StringLookup.lookup("")), StringLookup.lookup(""));
        tabView.getQuestionView().setVisibility(View.GONE);
        tabView.getMoreServiceLayout().setOnClickListener(this);
        tabView.getOrderButton().setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Identity check: only the more-services layout opens the voice list, and it passes
        // hasChannels as an extra. Any other clicked view, the order button included, only looks
        // up the button.
        if (v == tabView.getMoreServiceLayout()) {
            Intent intent = new Intent(context, T1001VoiceListActivity.class);
            intent.putExtra(StringLookup.lookup(""), hasChannels);
            context.startActivity(intent);
        } else {
            tabView.getOrderButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            boolean channelsShown = hasChannels;
        }
    }

    /**
     * Style data compared by value. equals and hashCode both use voiceEnabled, styleId, maxItems,
     * title and channels but not subtitle, so two styles that differ only in subtitle are equal.
     */
    public static class ChannelViewStyle extends ServiceViewStyle {

        public String title;
        public String subtitle;
        public int maxItems;
        public boolean voiceEnabled;
        public List<T009ChannelItem> channels;
        public int styleId;

        @Override
        public int getServiceViewStyle() {
            return styleId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
            result = prime * result
                    + ((voiceEnabled) ? 1231 : 1237);
            result = prime * result + ((channels == null) ? 0 : channels.hashCode());
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            result = prime * result + styleId;
            result = prime * result + maxItems;

            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ChannelViewStyle other = (ChannelViewStyle) obj;
            if (voiceEnabled != other.voiceEnabled) return false;
            if (styleId != other.styleId) return false;
            if (maxItems != other.maxItems) return false;
            if (!CommonUtil.equals(title, other.title)) return false;
            if (!CommonUtil.equals(channels, other.channels)) return false;
            return true;
        }
    }

    @Override
    public void refreshContent(final AbsViewManager manager, final int position, ServiceViewStyle item) {
        super.refreshContent(manager, position, item);
        ViewPager pager = tabView.getPager();
        final NewsPagerAdapter adp = (NewsPagerAdapter) pager.getAdapter();
        // With no adapter or no pages there is nothing to load, so the manager is told at once;
        // without this, the refresh would never be reported as done.
        if (adp == null || adp.getCount() == 0) {
            manager.onRefreshDone(position);
            return;
        }
        // Only the page currently shown is reloaded, and the manager is notified whether the load
        // succeeds or fails.
        adp.loadPage(tabView.getPager().getCurrentItem(), new NewsPagerAdapter.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                manager.onRefreshDone(position);
            }
        });
    }

    @Override
    public View getView() {
        return tabView != null ? tabView.getView() : null;
    }

    @Override
    protected void initViews() {
        if (root != null) {
            tabView = new NewsTabHolder(root);
        } else {
            tabView = new NewsTabHolder(context);
        }
    }
}
