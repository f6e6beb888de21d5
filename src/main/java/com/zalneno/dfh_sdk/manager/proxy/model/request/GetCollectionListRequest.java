/*
 * Holds the page number, page size and an image flag for a collection list request, all as
 * strings, so a page number such as 2 must be passed as "2".
 */
package com.zalneno.dfh_sdk.manager.proxy.model.request;

import java.io.Serializable;

public class GetCollectionListRequest implements Serializable {
    private String pageNo;
    private String pageSize;
    private String imageflag;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setImageflag(String imageflag) {
        this.imageflag = imageflag;
    }
}
