package com.zalneno.smw.http.model;

/**
 * A server answer whose body is of type T.
 */
public class Response<T> extends BaseResponse {
    public T body;
}
