/*
 * Serializable pair of a channel id and a channel name. InformationProxy's channel request gets a
 * list of these from Gson, filled from the JSON reply.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.response;

import java.io.Serializable;

public class NewsChannelResponse implements Serializable {
    private String channelId;
    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
