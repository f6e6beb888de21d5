/*
 * One news item as InformationProxy's news list request hands it over after Gson builds it from
 * the JSON reply. Most fields have getters only, so their values come from that parsing. Describe,
 * praise and parseAble can be changed afterwards through setters.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.response;

import java.io.Serializable;

public class NewsListResponse implements Serializable {
    private String contentId;
    private String channelName;
    private String title;
    private String describe;
    private String cover;
    private String serviceImage;
    private String origin;
    private String pubDate;
    /**
     * Praise and views are kept as text, not as numbers, just as the reply supplies them.
     */
    private String praise;
    private String views;
    private String type;
    private String url;
    private String top;
    /**
     * This is the only non-String field. Gson leaves it false when the reply has no such key.
     */
    private boolean parseAble;

    public String getContentId() {
        return contentId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCover() {
        return cover;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getViews() {
        return views;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTop() {
        return top;
    }

    public boolean isParseAble() {
        return parseAble;
    }

    public void setParseAble(boolean parseAble) {
        this.parseAble = parseAble;
    }
}
