/*
 * Receives either a raw response string or an error code and message.
 */
package com.zalneno.smw.http.callback;

public interface ResponseListener {
    void onResponse(String response);

    void onError(String err_code, String err_msg);
}
