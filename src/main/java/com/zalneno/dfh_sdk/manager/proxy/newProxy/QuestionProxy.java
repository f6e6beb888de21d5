/*
 * Requests one page of question threads by HTTP GET and splits the JSON reply into pinned and
 * ordinary lists for a caller callback. A single shared instance comes from getInstance, and
 * initialize creates the agent that getQuestionList relies on. The reply is first read as a
 * JSONObject, then its topList and resultList values are each parsed by Gson. Only the
 * three-argument onSuccess and onFailed are called from this class.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问吧问题列表业务代理
 */
public class QuestionProxy extends BaseProxy {

    private static QuestionProxy sInstance;
    private QuestionAgent mAgent;

    public interface QuestionListCallback {
        /**
         * @param pageIndex 本页页码
         * @param topList   置顶问题
         * @param nomalList 普通问题
         */
        void onSuccess(int pageIndex, List<QuestionThreadModel> topList, List<QuestionThreadModel> nomalList);

        void onSuccess(int pageIndex, int pageCount, List<QuestionThreadModel> questionThreadList);

        void onFailed(int errorCode);
    }

    /**
     * Creation is lazy and synchronized. The Context of the first call is kept, and later
     * arguments are ignored.
     */
    public static synchronized QuestionProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QuestionProxy(context);
        }
        return sInstance;
    }

    private QuestionProxy(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void initialize() {
        // getQuestionList uses mAgent directly, so it fails with NullPointerException if called
        // before this has run.
        mAgent = new QuestionAgent();
    }

    /**
     * 问题列表；为null的条件不发送。应答含pageNo、topList、resultList
     */
    public void getQuestionList(String pageNo, String pageSize, String keyword, String userId, String status,
                                String circleId, String sort, String beginTime, String endTime,
                                final QuestionListCallback callback) {
        // All nine arguments go into the map, nulls included. This method does no filtering of its
        // own.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        params.put("userId", userId);
        params.put("status", status);
        params.put("circleId", circleId);
        params.put("sort", sort);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        mAgent.getQuestionList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, String response) {
                // A code other than 200, or a missing body, ends here with that code, and no
                // parsing is tried.
                if (code != 200 || response == null) {
                    callback.onFailed(code);
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    Gson gson = new Gson();
                    // optString with a null fallback gives null when the key is absent, and Gson
                    // returns null for null input, so a reply without topList yields a null list,
                    // not an empty one. When the key holds an array, optString gives its JSON
                    // text, which Gson then parses.
                    List<QuestionThreadModel> topList = gson.fromJson(result.optString("topList", null),
                            new TypeToken<List<QuestionThreadModel>>() {
                            }.getType());
                    List<QuestionThreadModel> list = gson.fromJson(result.optString("resultList", null),
                            new TypeToken<List<QuestionThreadModel>>() {
                            }.getType());
                    // optInt gives 0 when pageNo is missing or cannot be read as a number, so the
                    // callback then gets page 0.
                    callback.onSuccess(result.optInt("pageNo"), topList, list);
                } catch (JSONException | RuntimeException e) {
                    callback.onFailed(code);
                }
            }
        });
    }

    private static class QuestionAgent extends BaseAgent {
        void getQuestionList(HashMap<String, Object> params, AgentCallback callback) {
            // The URL is the configured server URL followed by question/getQuestionList.
            sendGetRequest(CityConfig.getServerUrl() + "question/getQuestionList", params, callback, null);
        }
    }
}
