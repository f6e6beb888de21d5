package com.zalneno.dfh_sdk.template.model;

import java.io.Serializable;

/**
 * A content channel (name and title) a channel list or page shows.
 */
public class ChannelItem implements Serializable {
    public String channelName;
    public String channelTitle;
}
