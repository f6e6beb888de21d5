/*
 * The error and message a server returns when a request fails.
 */
package com.zalneno.dfh_sdk.utils.httpUtils;

/**
 * 请求失败时服务器返回的错误信息
 */
public class HttpStatusModel {
    public String error;
    public String message;
}
