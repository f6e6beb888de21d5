package com.zalneno.dfh_sdk.template.T009.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;

import java.util.List;

/**
 * Data of a T009 news-channel block: its layout row, the loaded pages, and the news of each channel.
 */
public class T009ServiceData extends ServiceViewStyle {

    public QueryServiceGroupResponse.GroupResponse group;
    public List<List<NewsListResponse>> items;
    public List<List<NewsListResponse>> channels;

    @Override
    public int getServiceViewStyle() {
        return group != null ? group.getServiceViewStyle() : 9;
    }
}
