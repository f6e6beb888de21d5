/*
 * Holds a notice's fields as public members that are written and read directly, with no accessors;
 * appreciate and umappreciate are ints that default to 0.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A notice as kept in the notices table.
 */
public class NoticeItem implements Serializable {
    public String id;
    public String title;
    public String content;
    public String publishTime;
    public String organizationId;
    public String orgname;
    public String topname;
    public String msgtype;
    public int appreciate;
    public int umappreciate;
}
