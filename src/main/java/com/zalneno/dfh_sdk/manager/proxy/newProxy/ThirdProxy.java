/*
 * Sends signature, service-configuration and order requests through one ThirdAgent and reports
 * results through ThirdCallback. getSign and getServiceSetInfo take the token as an argument and
 * send it as a header only when it is non-empty. They treat a 200 with a body as success and
 * anything else as the integer 999999. The two order methods always send the access token stored
 * in shared preferences as the header and pass the caller's token as a parameter. They accept any
 * 200 as success, and on failure they try to read an HttpStatusModel from the body before falling
 * back to the integer status.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.agent.newAgen.ThirdAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.httpUtils.HttpStatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class ThirdProxy extends BaseProxy {

    /**LogCat标签**/
    private static final String TAG = StringLookup.lookup("");
    /**报告给外部的回调**/
    public interface ThirdCallback {
        /**
         * There are two failure forms. The string pair carries a server error parsed from the
         * body. The integer form carries 702, 999999 or a raw HTTP status.
         */
        void onSuccess(String object);
        void onFailed(String code, String msg);
        void onFailed(int code);
    }

    private static ThirdProxy sInstance = null;
    /**
     * The instance is created lazily under synchronization. The first Context is kept and later
     * ones are ignored.
     */
    public static synchronized ThirdProxy getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new ThirdProxy(mContext);
        }
        return sInstance;
    }

    @Override
    protected void initialize() {
    }

    // ===================================================================================
    // ============================          初始化          ==============================
    // ===================================================================================

    /**委托实例**/
    private ThirdAgent mThirdAgent = null;

    /**
     * The constructor is private and creates the ThirdAgent once for the single instance. It keeps
     * the Context that the order methods use for shared-preference reads.
     */
    private ThirdProxy(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        if (mThirdAgent == null) {
            mThirdAgent = new ThirdAgent();
        }
    }


    /**
     * 获取签名
     *
     * @param token 鉴权码
     * @param callback 回调函数
     */
    public void getSign(String token,String serviceId,String appId ,final ThirdCallback callback) {
        // An absent agent is reported as 702 through the integer onFailed, but only when a
        // callback was supplied.
        if (mThirdAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(702);
            }
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // serviceId and appId are sent, with a fixed looked-up value as a third parameter.
        params.put(StringLookup.lookup(""),serviceId);
        params.put(StringLookup.lookup(""), appId);
        params.put(StringLookup.lookup(""), StringLookup.lookup(""));

        // Headers stay null when the token is null or empty, so the agent is called with no header
        // map. For example, token "" sends no header.
        ContentValues headers = null;
        if (token != null && !token.isEmpty()){
            headers = new ContentValues(1);
            headers.put(StringLookup.lookup(""), token);
        }
        mThirdAgent.getSign(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Only a 200 with a body counts as success. Otherwise 999999 is reported
                        // and the body is ignored.
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else if (callback != null) {
                            callback.onFailed(999999);
                        }
                    }
                },headers);

    }



    /**
     * 获取第三方服务配置信息
     *
     * @param signcode 签名码
     * @param callback 回调函数
     */
    public void getServiceSetInfo(String token,String signcode,final ThirdCallback callback) {
        if (mThirdAgent == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);

        // The sign code is the only parameter. The token, when present, travels as a header, not
        // as a parameter.
        params.put(StringLookup.lookup(""), signcode);
        ContentValues headers = null;
        if (token != null && !token.isEmpty()){
            headers = new ContentValues(1);
            headers.put(StringLookup.lookup(""), token);
        }
        mThirdAgent.getServiceSetInfo(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else if (callback != null) {
                            callback.onFailed(999999);
                        }
                    }
                },headers);

    }

    /**
     * Deletes an order. The caller's token and the order id go in the parameters, while the header
     * carries the access token from shared preferences, so two tokens are sent.
     */
    public void deleteOrderList(String token, String orderId, ThirdCallback callback) {
        if (mThirdAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.lookup(""),token);
        params.put(StringLookup.lookup(""),orderId);

        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues headers = new ContentValues(1);
        headers.put(StringLookup.lookup(""), accessToken);

        mThirdAgent.deleteOrder(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Any 200 counts as success, even with a null body, so onSuccess may
                        // receive null here.
                        if (statusCode == 200) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            HttpStatusModel model = null;
                            try {
                                // A null or non-JSON body leaves model null. For example, a 404
                                // HTML page ends up as onFailed(404) through the integer overload.
                                model = new Gson().fromJson(body, HttpStatusModel.class);
                            } catch (JsonSyntaxException e) {
                                // 非JSON错误页，按状态码报错
                            }
                            if (model != null && callback != null) {
                                callback.onFailed(model.error, model.message);
                            } else if (callback != null) {
                                callback.onFailed(statusCode);
                            }
                        }
                    }
                }, headers);
    }

    /**
     * Fetches a user's orders with the same two-token scheme as deleteOrderList, optionally
     * filtered by status.
     */
    public void getOrderList(String token, String userId, int status, ThirdCallback callback) {
        if (mThirdAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.lookup(""),token);
        params.put(StringLookup.lookup(""),userId);

        // Status is shifted down by one before sending, so 1, 2 and 3 become "0", "1" and "2". Any
        // other value, such as 0 or 4, sends no status parameter at all.
        if (status == 1) {
            params.put(StringLookup.lookup(""), "0");
        } else if (status == 2) {
            params.put(StringLookup.lookup(""), "1");
        } else if (status == 3) {
            params.put(StringLookup.lookup(""), "2");
        }

        ContentValues headers = null;
        // The header token comes from shared preferences and is separate from the token parameter
        // passed in by the caller.
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers = new ContentValues(1);
        headers.put(StringLookup.lookup(""), accessToken);

        mThirdAgent.getOrderList(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        // Failure handling matches deleteOrderList: a parsed server error goes
                        // through the string overload, otherwise the raw status goes through the
                        // integer overload.
                        if (statusCode == 200) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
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
                                callback.onFailed(statusCode);
                            }
                        }
                    }
                }, headers);
    }

}
