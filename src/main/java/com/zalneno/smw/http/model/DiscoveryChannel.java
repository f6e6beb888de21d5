/*
 * A serializable discovery channel with a name and a title; both are read-only, since the class
 * has getters and no setters.
 */
package com.zalneno.smw.http.model;

import java.io.Serializable;

public class DiscoveryChannel implements Serializable {
    private String channelName;
    private String channelTitle;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
