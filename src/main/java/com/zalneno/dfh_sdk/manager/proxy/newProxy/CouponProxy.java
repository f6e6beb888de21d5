/*
 * Process-wide singleton that lists and deletes coupons through a CouponAgent. Both methods build
 * a parameter map, attach the stored city as a one-entry ContentValues, and hand both to the
 * agent; on code 200 the response body is passed back raw. On any other code the body is tried as
 * an HttpStatusModel so that the model's error and message fields reach onFailed. When that fails,
 * the numeric code is reported instead.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.agent.newAgen.CouponAgent;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.httpUtils.HttpStatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class CouponProxy extends BaseProxy {
    private static CouponProxy sInstance;
    private static final String TAG = StringLookup.get("");
    private CouponAgent mCouponAgent;

    /**
     * Synchronized lazy singleton; only the first context is ever stored.
     */
    public static synchronized CouponProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CouponProxy(context);
        }
        return sInstance;
    }

    /**
     * mCouponAgent is always null at this point, so the agent is created once per instance.
     */
    private CouponProxy(Context context) {
        super(context);
        this.mContext = context;
        if (mCouponAgent == null) {
            mCouponAgent = new CouponAgent();
        }
    }

    /**
     * 获取优惠券列表
     * @param userId
     * @param page
     * @param size
     * @param sort  排序方式
     * @param sourceEnterprise  归属企业
     * @param couponCallback
     */
    public void getCouponList(String userId, String page, String size, String sort, String sourceEnterprise, final CouponCallback couponCallback) {
        // Unlike AuditorVerifyProxy, a missing agent only logs and returns, and the callback is
        // never invoked.
        if (mCouponAgent == null) {
            LogUtil.logD(TAG, StringLookup.get(""));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.get(""), userId);
        // Optional arguments are sent only when non-empty; TextUtils.isEmpty treats null and ""
        // alike, so page "1" with size "" sends only the page key. userId is always put, even when
        // null.
        if (!TextUtils.isEmpty(page)) {
            params.put(StringLookup.get(""), page);
        }
        if (!TextUtils.isEmpty(size)) {
            params.put(StringLookup.get(""), size);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put(StringLookup.get(""), sort);
        }
        if (!TextUtils.isEmpty(sourceEnterprise)) {
            params.put(StringLookup.get(""), sourceEnterprise);
        }
        // The city comes from shared preferences on each call and goes to the agent separately
        // from params.
        String city = SpUtils.getStringToSp(mContext, StringLookup.get(""));
        ContentValues cv = new ContentValues(1);
        cv.put(StringLookup.get(""), city);

        mCouponAgent.getCouponList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, String data) {
                // The body is handed over unparsed and possibly null; interpreting it is left to
                // the callback.
                if (code == 200) {
                    if (couponCallback != null) {
                        couponCallback.onSuccess(data);
                    }
                } else {
                    Gson gson = new Gson();
                    HttpStatusModel httpStatusModel = null;
                    try {
                        // Gson returns null for a null or empty body, which also lands in the
                        // onFailed(code, null) branch.
                        httpStatusModel = gson.fromJson(data, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    if (httpStatusModel != null && couponCallback != null) {
                        // Error fields from the body take priority over the HTTP code.
                        couponCallback.onFailed(httpStatusModel.error, httpStatusModel.message);
                    } else if (couponCallback != null) {
                        couponCallback.onFailed(code, null);
                    }
                }
            }
        }, cv);
    }

    /**
     * 删除优惠券
     * @param businessCode  业务凭证
     * @param userId    用户ID
     * @param couponCallback
     */
    public void deleteCoupon(String businessCode, String userId, final CouponCallback couponCallback) {
        // Same silent return as getCouponList when no agent exists.
        if (mCouponAgent == null) {
            LogUtil.logD(TAG, StringLookup.get(""));
            return;
        }

        // Both keys are always put, whether the values are null or empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringLookup.get(""), businessCode);
        params.put(StringLookup.get(""), userId);

        String city = SpUtils.getStringToSp(mContext, StringLookup.get(""));
        ContentValues cv = new ContentValues(1);
        cv.put(StringLookup.get(""), city);

        mCouponAgent.deleteCoupon(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, String data) {
                // Success and error handling mirror getCouponList exactly, including the Gson
                // fallback to the numeric code.
                if (code == 200) {
                    if (couponCallback != null) {
                        couponCallback.onSuccess(data);
                    }
                } else {
                    Gson gson = new Gson();
                    HttpStatusModel httpStatusModel = null;
                    try {
                        httpStatusModel = gson.fromJson(data, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    if (httpStatusModel != null && couponCallback != null) {
                        couponCallback.onFailed(httpStatusModel.error, httpStatusModel.message);
                    } else if (couponCallback != null) {
                        couponCallback.onFailed(code, null);
                    }
                }
            }
        }, cv);
    }

    /**
     * Required by BaseProxy; no setup is done.
     */
    @Override
    protected void initialize() {

    }

    public interface CouponCallback {
        public void onSuccess(Object data);

        public void onSuccess();

        void onFailed(int errorCode, String error);

        void onFailed(String errorCode, String error);
    }
}
