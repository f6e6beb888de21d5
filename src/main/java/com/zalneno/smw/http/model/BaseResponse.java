/*
 * Models a response whose head carries a return code and message, and tests that code for success.
 */
package com.zalneno.smw.http.model;

import android.text.TextUtils;

public class BaseResponse {

    /**成功返回码*/
    public static final String CODE_SUCCESS = "000000";

    public HeadBean head;

    public static class HeadBean {
        /**返回码*/
        public String rtnCode;
        /**返回信息*/
        public String rtnMsg;
    }

    public boolean isSuccess() {
        // A null head or an empty return code counts as failure.
        return head != null && !TextUtils.isEmpty(head.rtnCode) && head.rtnCode.equals(CODE_SUCCESS);
    }
}
