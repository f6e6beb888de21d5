package com.zalneno.dfh_sdk.common.model;

import java.io.Serializable;

/**
 * One bottom-tab channel of the home shell, as read from the channel configuration. Channels sort
 * by tabOrder, smallest first.
 */
public class ChannelInformation implements Serializable, Comparable<ChannelInformation> {

    public String tabName;
    public String tabTitle;
    public boolean showMore;
    public boolean showSearch;
    public int tabOrder;
    public int search;
    public String searchDes;
    public int type;
    public String h5Url;
    public int tabCode;
    public boolean showEvaluation;
    public boolean showNavigation;
    public boolean showLeftButton;
    public String evaluationImg;
    public String evaluationUrl;
    public String image1;
    public String image2;

    @Override
    public int compareTo(ChannelInformation other) {
        return tabOrder < other.tabOrder ? -1 : (tabOrder == other.tabOrder ? 0 : 1);
    }
}
