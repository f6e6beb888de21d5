/*
 * A DELETE request that can carry a body, which Apache's plain HttpDelete cannot, because it
 * extends the entity-enclosing base and only renames the method.
 */
package com.zalneno.dfh_sdk.utils.httpUtils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 带请求体的Http Delete请求
 */
public class HttpDeleteWithEntity extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteWithEntity(String uri) {
        super();
        // URI.create throws IllegalArgumentException on a malformed address, so the text must
        // already be encoded.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
