/*
 * Turns a raw response string into a typed BaseResponse subclass with Gson. Results that parse and
 * report success go to onSuccess. Parse failures, null results, unsuccessful results and transport
 * errors all go to onFailure. The target type comes from the concrete subclass's generic argument.
 */
package com.zalneno.smw.http.callback;

import com.zalneno.smw.http.model.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<Result extends BaseResponse> implements ResponseListener {
    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        Type resultType = getResultType(this);
        Result result = null;
        try {
            // A null or empty response string makes Gson return null, which leads to the "999999"
            // branch below.
            result = gson.fromJson(response, resultType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            onFailure("999999", "数据解析异常");
            return;
        }
        if (result != null) {
            if (result.isSuccess()) {
                onSuccess(result);
            } else {
                // An unsuccessful result passes the server's own head code and message straight
                // through.
                onFailure(result.head.rtnCode, result.head.rtnMsg);
            }
        } else {
            onFailure("999999", "返回数据异常");
        }
    }

    /**
     * Reads the type argument from the runtime class's direct superclass. Subclasses must
     * therefore extend ResponseCallback directly with a concrete type, such as an anonymous new
     * ResponseCallback<Foo>(). Otherwise the cast or lookup fails.
     */
    private Type getResultType(Object obj) {
        ParameterizedType type = (ParameterizedType) obj.getClass().getGenericSuperclass();
        return type.getActualTypeArguments()[0];
    }

    @Override
    public void onError(String err_code, String err_msg) {
        onFailure(err_code, err_msg);
    }

    public abstract void onSuccess(Result response);

    public abstract void onFailure(String code, String message);
}
