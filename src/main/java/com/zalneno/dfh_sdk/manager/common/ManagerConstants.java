/*
 * Pieces that, joined around a head and a body, give the request text {"head":H,"body":B}.
 */
package com.zalneno.dfh_sdk.manager.common;

/**
 * 请求报文的组成：{"head":{...},"body":...}
 */
public class ManagerConstants {
    public static final String POST_HEAD = "{\"head\":";
    public static final String POST_BODY = ",\"body\":";
    public static final String POST_END = "}";
}
