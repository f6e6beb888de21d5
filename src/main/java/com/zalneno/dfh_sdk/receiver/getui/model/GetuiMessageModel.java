package com.zalneno.dfh_sdk.receiver.getui.model;

/**
 * A push's pass-through payload: the id of the message to fetch, its type and title.
 */
public class GetuiMessageModel {
    public String id;
    public String msgType;
    public String title;
}
