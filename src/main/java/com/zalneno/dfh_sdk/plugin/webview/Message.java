/*
 * Holds one bridge message and converts it to and from JSON. toJson writes the fields of a single
 * message for BridgeWebView.dispatchMessage, and toArrayList reads the array the page returns from
 * its queue. The same class serves both directions: a call sets the handler name, data and
 * callback id, and an answer sets the response id and response data.
 */
package com.zalneno.dfh_sdk.plugin.webview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bridge message. A call carries a handler name, data and the id its answer is to come back
 * under; an answer carries the id it answers and its data.
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Unset fields are null, and org.json's put with a null value removes the key, so
            // those fields are left out of the JSON.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // If a put fails, the fields already put are still written out.
            e.printStackTrace();
        }
        return json.toString();
    }

    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        // Throws JSONException when the text is not an array or an element is not an object.
        // BridgeWebView catches it and handles none of the batch.
        JSONArray array = new JSONArray(jsonStr);
        List<Message> list = new ArrayList<Message>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.setHandlerName(optString(json, HANDLER_NAME));
            m.setCallbackId(optString(json, CALLBACK_ID));
            m.setResponseData(optString(json, RESPONSE_DATA));
            m.setResponseId(optString(json, RESPONSE_ID));
            m.setData(optString(json, DATA));
            list.add(m);
        }
        return list;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so both become Java null
        // rather than a string, and BridgeWebView's isEmpty checks then treat them as absent.
        return json.isNull(key) ? null : json.optString(key);
    }
}
