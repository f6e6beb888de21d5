/*
 * Holds the parameters of a news list request: site, channel, paging and a top flag. All are
 * strings with plain accessors and no defaults, so any field that is never set stays null.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class NewsListRequest implements Serializable {
    private String siteId;
    private String channelId;
    private String pageNo;
    private String pageSize;
    /**
     * Text; this class does not restrict it to particular values.
     */
    private String topFlag;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }
}
