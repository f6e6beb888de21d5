/*
 * Exposes service-point queries to callers through one shared PointAgent. Each public method
 * checks the agent and, in most methods, the callback. It builds a parameter map that always
 * includes the city code from CityConfig and sends the access token read from SpUtils as the only
 * header. The agent answers through BaseAgent.AgentCallback with a status code and a raw body. A
 * 200 with a non-null body goes to onSuccess unparsed, and every other answer becomes a code
 * string and message for onFailed. Callers get the object only through getInstance, which keeps
 * one instance.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.newAgen.PointAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.httpUtils.HttpStatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class PointProxy extends BaseProxy {

    /**LogCat标签**/
    private static final String TAG = StringLookup.lookup("");
    /**报告给外部的回调**/
    public interface PointsCallback {
        /**
         * On success the caller gets the raw response body. A failure carries a code string, which
         * is either the server's error field or the numeric HTTP status as text, plus a message
         * that may be null.
         */
        void onSuccess(String object);
        void onFailed(String code, String msg);
    }

    private static PointProxy sInstance = null;
    /**
     * The instance is created lazily. Because the method is synchronized, concurrent first calls
     * build only one instance. The first Context is kept, and any Context passed on later calls is
     * ignored.
     */
    public static synchronized PointProxy getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new PointProxy(mContext);
        }
        return sInstance;
    }

    @Override
    protected void initialize() {
    }

    // ===================================================================================
    // ============================          初始化          ==============================
    // ===================================================================================

    /**网点中介实例**/
    private PointAgent mPointAgent = null;

    /**
     * The constructor is private, so getInstance is the only way in. It stores the Context that
     * later SpUtils reads use, and it creates the agent once.
     */
    private PointProxy(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        if (mPointAgent == null) {
            mPointAgent = new PointAgent();
        }
    }


    /**
     * 按城市获取网点列表
     *
     * @param callback 回调函数
     */
    public void getCityPointsList(final PointsCallback callback) {
        // Without a callback there is nowhere to report a result, so the request is not sent at
        // all.
        if (callback == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        if (mPointAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            // The fixed code 702 is turned into text to fit the string-coded onFailed.
            callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The city code is the only parameter. It is read from CityConfig at call time, so
        // changing the city before the call changes what is requested.
        params.put(StringLookup.lookup(""), CityConfig.getCityCode());

        ContentValues headers = new ContentValues(1);
        // The token is read from shared preferences on every call rather than cached, so the next
        // request picks up a refreshed token. The ContentValues is sized for this single header.
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mPointAgent.getCityPointsList(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Success needs both status 200 and a body. A 200 with a null body falls
                        // to the error branch and is reported as code "200" with a null message.
                        if (statusCode == 200 && body != null) {
                            callback.onSuccess(body);
                        } else {
                            HttpStatusModel model = null;
                            try {
                                // Gson returns null for a null body. A body that is not JSON
                                // throws JsonSyntaxException, which is swallowed. In both cases
                                // model stays null and the status code is used instead.
                                model = new Gson().fromJson(body, HttpStatusModel.class);
                            } catch (JsonSyntaxException e) {
                                // 非JSON错误页，按状态码报错
                            }
                            if (model != null && callback != null) {
                                // For example, a 401 whose body parses to an HttpStatusModel
                                // reports the model's error and message fields, not "401".
                                callback.onFailed(model.error, model.message);
                            } else if (callback != null) {
                                // This is the fallback: for example, a 500 with a non-JSON page
                                // reports ("500", null).
                                callback.onFailed(Integer.toString(statusCode), null);
                            }
                        }
                    }
                },headers);
    }



    /***
     * 获取网点详情
     * @param page
     * @param pageSize
     * @param serviceId
     * @param callback
     */
    public void getPointDetail(int page, int pageSize, String serviceId,final PointsCallback callback) {
        if (callback == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        if (mPointAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
            return;
        }

        // Page and page size are sent as decimal strings, so page 2 and pageSize 20 become "2" and
        // "20". serviceId is stored as given, and HashMap accepts it even when it is null.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put(StringLookup.lookup(""), CityConfig.getCityCode());
        params.put(StringLookup.lookup(""), Integer.toString(page));
        params.put(StringLookup.lookup(""), Integer.toString(pageSize));
        params.put(StringLookup.lookup(""), serviceId);

        ContentValues headers = new ContentValues(1);
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mPointAgent.getPointDetail(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Uses the same mapping as getCityPointsList: the raw body on 200,
                        // otherwise the parsed error model, otherwise the status code as text.
                        if (statusCode == 200 && body != null) {
                            callback.onSuccess(body);
                        } else {
                            HttpStatusModel model = null;
                            try {
                                model = new Gson().fromJson(body, HttpStatusModel.class);
                            } catch (JsonSyntaxException e) {
                                // 非JSON错误页，按状态码报错
                            }
                            if (model != null && callback != null) {
                                callback.onFailed(model.error, model.message);
                            } else if (callback != null) {
                                callback.onFailed(Integer.toString(statusCode), null);
                            }
                        }
                    }
                },headers);

    }



    /***
     * 根据userId查询网点状态
     * @param userId
     * @param callback
     */
    public void getPointStatus(String userId,final PointsCallback callback) {
        if (callback == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        if (mPointAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        // Besides the user id and city code, this query also sends a second value read from shared
        // preferences.
        params.put(StringLookup.lookup(""), userId);
        params.put(StringLookup.lookup(""), SpUtils.getStringToSp(mContext, StringLookup.lookup("")));
        params.put(StringLookup.lookup(""), CityConfig.getCityCode());
        ContentValues headers = new ContentValues(1);
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mPointAgent.getPointStatus(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Success and failure are reported exactly as in the other point queries.
                        if (statusCode == 200 && body != null) {
                            callback.onSuccess(body);
                        } else {
                            HttpStatusModel model = null;
                            try {
                                model = new Gson().fromJson(body, HttpStatusModel.class);
                            } catch (JsonSyntaxException e) {
                                // 非JSON错误页，按状态码报错
                            }
                            if (model != null && callback != null) {
                                callback.onFailed(model.error, model.message);
                            } else if (callback != null) {
                                callback.onFailed(Integer.toString(statusCode), null);
                            }
                        }
                    }
                },headers);

    }


    /**
     * 查询网点信息
     */
    public void getPointBySiteid(final PointsCallback callback) {
        // Unlike the other methods here, a null callback does not stop the request. The agent is
        // still called, and the success and model-based reports are guarded by null checks.
        if (mPointAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        // The city code is the only parameter sent.
        params.put(StringLookup.lookup(""), CityConfig.getCityCode());

        ContentValues headers = new ContentValues(1);
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mPointAgent.getPointBySiteid(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }

                        } else {
                            // Here the parse sits inside a catch-all. Any exception thrown while
                            // parsing or reporting becomes code "702" with a looked-up message,
                            // instead of falling back to the HTTP status.
                            try {
                                HttpStatusModel model = new Gson().fromJson(body, HttpStatusModel.class);
                                if (model != null && callback != null) {
                                    callback.onFailed(model.error, model.message);
                                } else if (callback != null) {
                                    callback.onFailed(Integer.toString(statusCode), null);
                                }
                            }catch (Exception e){
                                callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
                            }
                        }
                    }
                },headers);
    }

    /**
     * Requests points for a service id together with the city code and the stored access token. It
     * reports through the same status-to-callback mapping as getCityPointsList.
     */
    public void productPoint(String serviceId, final PointsCallback callback) {
        if (callback == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        if (mPointAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            callback.onFailed(Integer.toString(702), StringLookup.lookup(""));
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        params.put(StringLookup.lookup(""), serviceId);
        params.put(StringLookup.lookup(""), CityConfig.getCityCode());

        ContentValues headers = new ContentValues(1);
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mPointAgent.productPoint(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // A 200 with a body passes the body through unparsed. Anything else tries
                        // the HttpStatusModel parse first and then falls back to the status code.
                        if (statusCode == 200 && body != null) {
                            callback.onSuccess(body);
                        } else {
                            HttpStatusModel model = null;
                            try {
                                model = new Gson().fromJson(body, HttpStatusModel.class);
                            } catch (JsonSyntaxException e) {
                                // 非JSON错误页，按状态码报错
                            }
                            if (model != null && callback != null) {
                                callback.onFailed(model.error, model.message);
                            } else if (callback != null) {
                                callback.onFailed(Integer.toString(statusCode), null);
                            }
                        }

                    }
                },headers);

    }

}
