package com.zalneno.dfh_sdk.receiver.getui.model;

/**
 * A pushed message as the server gives it by id.
 */
public class GetuiDetailModel {
    public String id;
    public String msgType;
    public String title;
    public String msg;
    public String msgSender;
    public String senderId;
    public String icon;
    public String url;
    public String createTime;
    /** Whether the message is also shown in the notification bar. */
    public String isTaskbar;
}
