/*
 * Carries a numeric request error code; the exception message is that code as text, and getMsg
 * maps codes 10005 to 10008 to fixed messages and any other code to a generic failure text.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

/**
 * 网络请求异常，带错误码
 */
public class MyHttpException extends Exception {

    private final int code;

    public MyHttpException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        switch (code) {
            case 10005:
                return "网络错误";
            case 10006:
                return "网络不可用";
            case 10007:
                return "网络异常";
            case 10008:
                return "数据编码错误";
            default:
                return "请求失败";
        }
    }
}
