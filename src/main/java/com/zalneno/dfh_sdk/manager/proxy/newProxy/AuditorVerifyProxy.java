/*
 * Process-wide singleton that sends auditor requests through an AuditorVerifyAgent and reports
 * back through caller-supplied callbacks. Each public method builds a parameter map plus a
 * one-entry ContentValues read from shared preferences, and hands both to the agent with an
 * AgentCallback. That callback translates the response: code 200 with a body becomes onSuccess,
 * and anything else becomes onFailed with that code. The Context given to the first getInstance
 * call is kept and used for all later preference and database reads.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.newAgen.AuditorVerifyAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.AuditorVerifyContentModel;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditorVerifyProxy extends BaseProxy {
    private static AuditorVerifyProxy sInstance;
    private static final String TAG = StringLookup.get("");
    private Gson gson = new Gson();

    private AuditorVerifyAgent mAuditorVerifyAgent;

    /**
     * The agent field is still null while the constructor runs, so construction always creates the
     * agent.
     */
    private AuditorVerifyProxy(Context context) {
        super(context);
        this.mContext = context;
        if (mAuditorVerifyAgent == null) {
            mAuditorVerifyAgent = new AuditorVerifyAgent();
        }
    }

    /**
     * Synchronized lazy creation; later calls ignore their context argument and return the first
     * instance.
     */
    public static synchronized AuditorVerifyProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuditorVerifyProxy(context);
        }
        return sInstance;
    }

    /**
     * Required by BaseProxy; no setup is done here.
     */
    @Override
    protected void initialize() {

    }

    public interface AuditorVerifyContentCallback {
        public void onSuccess(AuditorVerifyContentModel auditorVerifyContentModel);

        void onFailed(int errorCode);
    }

    public interface SendVerifyCallback {
        public void onSuccess(String VerifyCode);

        void onFailed(int errorCode);

        void onFailed(String error);
    }

    /**
     * 获取审核者首页信息
     *
     * @param userId
     * @param auditorVerifyContentCallback
     */
    public void getVerifyContent(String userId, final AuditorVerifyContentCallback auditorVerifyContentCallback) {
        // Fails fast with the fixed code 702 when no agent exists, so the callback still hears
        // back.
        if (mAuditorVerifyAgent == null) {
            LogUtil.logD(TAG, StringLookup.get(""));
            if (auditorVerifyContentCallback != null) {
                auditorVerifyContentCallback.onFailed(702);
            }
            return;
        }

        // This value travels as the agent's third argument, separate from the request parameters,
        // and is read fresh on every call.
        ContentValues cv = new ContentValues(1);
        cv.put(StringLookup.get(""), SpUtils.getStringToSp(mContext, StringLookup.get("")));

        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.get(""), userId);

        mAuditorVerifyAgent.getVerifyContent(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, String data) {
                // Both conditions are needed: a 200 with a null body goes to onFailed(200), not
                // onSuccess.
                if (code == 200 && data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        AuditorVerifyContentModel auditorVerifyContentModel = AuditorVerifyContentModel.parse(jsonObject);
                        if (auditorVerifyContentCallback != null) {
                            auditorVerifyContentCallback.onSuccess(auditorVerifyContentModel);
                        }
                    } catch (JSONException e) {
                        // On a JSONException only a log line is written; the callback gets neither
                        // onSuccess nor onFailed, so a caller waiting on it gets no reply.
                        LogUtil.logD(StringLookup.get(""), StringLookup.get(""));
                    }
                } else {
                    if (auditorVerifyContentCallback != null) {
                        auditorVerifyContentCallback.onFailed(code);
                    }
                }
            }
        }, cv);
    }

    /**
     * 发送核销码
     *
     * @param businessCode
     * @param verificationCode
     * @param sendVerifyCallback
     */
    public void sendVerifyContent(String businessCode, String verificationCode, final SendVerifyCallback sendVerifyCallback) {
        if (mAuditorVerifyAgent == null) {
            LogUtil.logD(TAG, StringLookup.get(""));
            if (sendVerifyCallback != null) {
                sendVerifyCallback.onFailed(702);
            }
            return;
        }
        // Three entries are always put: the business code, a value from shared preferences and the
        // verification code; city and app id are added below when available.
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.get(""), businessCode);
        params.put(StringLookup.get(""), SpUtils.getStringToSp(mContext, StringLookup.get("")));
        params.put(StringLookup.get(""), verificationCode);

        ContentValues cv = new ContentValues(1);
        cv.put(StringLookup.get(""), SpUtils.getStringToSp(mContext, StringLookup.get("")));

        String city = SpUtils.getStringToSp(mContext, StringLookup.get(""));
        String appId = null;
        CityConfig.CITYLIST currentCity = CityConfig.getCurrentCity();
        // The city is sent only for a non-DEFAULT current city, while the app id lookup below uses
        // the stored city in every case.
        if (currentCity != CityConfig.CITYLIST.DEFAULT) {
            params.put(StringLookup.get(""), city);
        }

        // Looks the stored city code up in the local city table; when no row matches, the app id
        // key is simply left out.
        CityListModel cityListModel = CityListDbAdapter.getInstance(mContext).searchSingleCityByCode(city);
        if (cityListModel != null) {
            appId = cityListModel.getAppID();
            params.put(StringLookup.get(""), appId);
        }

        mAuditorVerifyAgent.sendVerifyContent(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, String data) {
                if (code == 200 && data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing key gives an empty string, which is passed to onSuccess as the
                        // code.
                        String tradeCode = jsonObject.optString(StringLookup.get(""));
                        if (sendVerifyCallback != null) {
                            sendVerifyCallback.onSuccess(tradeCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (sendVerifyCallback != null) {
                        sendVerifyCallback.onFailed(code);
                    }
                }
            }
        }, cv);
    }
}
