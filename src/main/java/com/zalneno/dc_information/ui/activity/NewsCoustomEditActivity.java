/*
 * Lets the user split the news channels into a chosen set and the rest. The full channel list and
 * the previously chosen list are read from shared preferences as JSON and merged by channel id
 * into two in-memory lists, each mirrored by a grid through its own adapter. A tap moves a channel
 * from one list to the other and redraws both grids. The finish button writes the chosen list back
 * as JSON under the selection key, posts a string on the Otto bus and closes the screen.
 */
package com.zalneno.dc_information.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zalneno.dc_information.R;
import com.zalneno.dc_information.ui.view.NewsListView;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯栏目定制：上方为已选栏目，下方为其余栏目，点击在两者间移动。完成时保存所选栏目并通知资讯页重新加载
 */
public class NewsCoustomEditActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The two lists are the source of truth. The adapters hold only the names, rebuilt in the same
     * order by refresh, so a grid position is also an index into these lists.
     */
    private List<NewsChannelResponse> selected = new ArrayList<NewsChannelResponse>();
    private List<NewsChannelResponse> others = new ArrayList<NewsChannelResponse>();
    private ArrayAdapter<String> selectedAdapter;
    private ArrayAdapter<String> othersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_coustom_edit);

        List<NewsChannelResponse> all = readChannels(NewsListView.key);
        List<NewsChannelResponse> chosen = readChannels(NewsListView.select_key);
        // With no saved choice, every channel starts selected and the lower grid starts empty.
        if (chosen.isEmpty()) {
            chosen = all;
        }
        for (NewsChannelResponse channel : chosen) {
            // A channel id repeated in the saved choice is kept once, at its first occurrence.
            if (indexOf(selected, channel) < 0) {
                selected.add(channel);
            }
        }
        for (NewsChannelResponse channel : all) {
            if (indexOf(selected, channel) < 0 && indexOf(others, channel) < 0) {
                others.add(channel);
            }
        }

        selectedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        othersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        GridView selectedGrid = (GridView) findViewById(R.id.gv_selected);
        GridView othersGrid = (GridView) findViewById(R.id.gv_others);
        selectedGrid.setAdapter(selectedAdapter);
        othersGrid.setAdapter(othersAdapter);
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The moved channel goes to the end of the other list, so its old place is not
                // kept when it is moved back.
                others.add(selected.remove(position));
                refresh();
            }
        });
        othersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected.add(others.remove(position));
                refresh();
            }
        });
        findViewById(R.id.btn_finish).setOnClickListener(this);
        refresh();
    }

    private List<NewsChannelResponse> readChannels(String spKey) {
        List<NewsChannelResponse> list = new Gson().fromJson(SpUtils.getStringToSp(this, spKey),
                new TypeToken<List<NewsChannelResponse>>() {
                }.getType());
        // Gson yields null for a null or empty string, so callers always get a list, empty when
        // nothing usable is stored.
        return list == null ? new ArrayList<NewsChannelResponse>() : list;
    }

    private static int indexOf(List<NewsChannelResponse> list, NewsChannelResponse channel) {
        for (int i = 0; i < list.size(); i++) {
            // Entries with a null id never match, so a channel without an id counts as new each
            // time it is seen.
            if (list.get(i).getChannelId() != null && list.get(i).getChannelId().equals(channel.getChannelId())) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        selectedAdapter.clear();
        for (NewsChannelResponse channel : selected) {
            selectedAdapter.add(channel.getChannelName());
        }
        othersAdapter.clear();
        for (NewsChannelResponse channel : others) {
            othersAdapter.add(channel.getChannelName());
        }
    }

    @Override
    public void onClick(View v) {
        SpUtils.putValueToSp(this, NewsListView.select_key, new Gson().toJson(selected));
        OttoUtil.getBusInstance().post("选择完成");
        finish();
    }
}
