/*
 * Holds paging and filter values for a question search, all as strings that are returned
 * unchanged.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class SearchQuestionRequest implements Serializable {
    /**
     * The page number and size are strings with no range or numeric check.
     */
    private String pageNo;
    private String pageSize;
    private String name;
    private String phone;
    private String mobile;
    private String special;
    /**
     * dateBegin and dateEnd are separate strings; nothing here checks their format or that the
     * begin comes before the end.
     */
    private String dateBegin;
    private String dateEnd;
    /**
     * Stored unchanged, so trimming the text or handling an empty value is left to the caller.
     */
    private String searchContext;
    private String channelId;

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

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSpecial() {
        return special;
    }

    public String getDateBegin() {
        return dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getSearchContext() {
        return searchContext;
    }

    public void setSearchContext(String searchContext) {
        this.searchContext = searchContext;
    }

    public String getChannelId() {
        return channelId;
    }
}
