/*
 * Wraps one PayAgent behind a process-wide instance and turns payment, payment-notification,
 * withdrawal, deposit and pay-password operations into agent requests. Each public method checks
 * for the agent and builds a HashMap body from its arguments plus looked-up keys. It puts one more
 * value into a ContentValues: either a caller string or the auth token read from shared
 * preferences. It then hands both to the matching PayAgent method with an AgentCallback. That
 * callback counts only status 200 with a non-null body as success. PayCallback methods try to
 * parse errors as HttpStatusModel, while WithDrawCallback methods forward the raw body.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.agent.newAgen.PayAgent;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.httpUtils.HttpStatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 在线支付 代理
 */

public class PayProxy extends BaseProxy {
    /**
     * Tag for the LogUtil debug line written when a request is attempted without an agent.
     */
    private static final String TAG = StringLookup.lookup("");
    /**
     * Every request method sends through this agent and reports failure code 702 instead of
     * sending when it is null.
     */
    private PayAgent mPayAgent;
    /**
     * Once created, the instance and the Context it was built with are kept for the rest of the
     * process.
     */
    private static PayProxy sInstance = null;

    /**
     * Synchronized so two threads making the first call cannot build two instances. Only the first
     * caller's Context is used; later calls get the existing instance and their Context is
     * ignored.
     */
    public synchronized static PayProxy getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PayProxy(context);

        return sInstance;
    }

    private PayProxy(Context context) {
        super(context);

        // Kept on the instance because the WithDrawCallback methods read the auth token from
        // shared preferences through mContext.
        mContext = context;
        // On a new instance the field is still null, so construction always creates the agent.
        if (mPayAgent == null)
            mPayAgent = new PayAgent();
    }

    /**
     * Amount, charge type and order number go in the body next to two fixed looked-up values.
     * callBack is not part of the body and travels on its own in the ContentValues.
     */
    public void getPayCharge(String amount, String chargeType, String orderNo, String callBack, final PayCallback cb) {
        // Guard repeated in every request method: with no agent, cb (if given) receives
        // onFailed("702") and no request is built.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }

        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), StringLookup.lookup(""));
        bodyMap.put(StringLookup.lookup(""), amount);
        bodyMap.put(StringLookup.lookup(""), chargeType);
        bodyMap.put(StringLookup.lookup(""), orderNo);
        bodyMap.put(StringLookup.lookup(""), StringLookup.lookup(""));

        // 请求参数
        ContentValues vs = new ContentValues(1);
        // Sized for the single entry placed in it.
        vs.put(StringLookup.lookup(""), callBack);
        mPayAgent.getPayCharge(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                // Both conditions are needed. For example, a 200 with a null body goes to the
                // error branch, where Gson yields null for null input, so cb gets onFailed("200").
                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    // 报错解析，获取错误消息
                    HttpStatusModel statusResult = null;
                    try {
                        // Gson also returns null for an empty body, so empty and null bodies reach
                        // the status-code fallback below just like a body that fails to parse.
                        statusResult = new Gson().fromJson(response_body, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    // A parsed body is reported through the onFailed overload that matches the
                    // declared type of HttpStatusModel.error. Any other case sends the status code
                    // as text; for example, 404 becomes "404". JSON lacking those fields still
                    // parses, so cb can receive default values such as null.
                    if (statusResult != null && null != cb)
                        cb.onFailed(statusResult.error, statusResult.message);
                    else if (null != cb)
                        cb.onFailed(Integer.toString(status_code));
                }
            }
        }, vs);

    }

    /**
     * Unlike getPayCharge, callBack is put in the body here, and platform is the value carried in
     * the ContentValues. The body also includes one fixed looked-up value.
     */
    public void thirdpayCharge(String amount, String account, String callBack, String accountType, String platform, final PayCallback cb) {
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        String presetValue = StringLookup.lookup("");
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), amount);
        bodyMap.put(StringLookup.lookup(""), account);
        bodyMap.put(StringLookup.lookup(""), callBack);
        bodyMap.put(StringLookup.lookup(""), presetValue);


        // 请求参数
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), platform);
        // Response handling matches getPayCharge: 200 with a body goes to onSuccess, and anything
        // else is parsed as HttpStatusModel with a status-code fallback.
        mPayAgent.thirdpayCharge(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    // 报错解析，获取错误消息
                    HttpStatusModel statusResult = null;
                    try {
                        statusResult = new Gson().fromJson(response_body, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    if (statusResult != null && null != cb)
                        cb.onFailed(statusResult.error, statusResult.message);
                    else if (null != cb)
                        cb.onFailed(Integer.toString(status_code));
                }
            }
        }, vs);
    }

    /**
     * Sends out_trade_no and trade_no in the body and callBack through the ContentValues. No
     * stored auth token is attached, unlike the WithDrawCallback methods.
     */
    public void alipayNotify(String out_trade_no, String trade_no, String callBack, final PayCallback cb) {
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), out_trade_no);
        bodyMap.put(StringLookup.lookup(""), trade_no);

        // 请求参数
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), callBack);

        mPayAgent.alipayNotify(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    // 报错解析，获取错误消息
                    HttpStatusModel statusResult = null;
                    try {
                        statusResult = new Gson().fromJson(response_body, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    // The same error rules as getPayCharge apply, so a bodiless non-200 reply such
                    // as 500 reaches cb as onFailed("500").
                    if (statusResult != null && null != cb)
                        cb.onFailed(statusResult.error, statusResult.message);
                    else if (null != cb)
                        cb.onFailed(Integer.toString(status_code));

                }

            }
        }, vs);


    }

    /**
     * Follows the alipayNotify flow with out_trade_no as the only body entry.
     */
    public void weixinNotify(String out_trade_no, String callBack, final PayCallback cb) {
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), out_trade_no);

        // 请求参数
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), callBack);

        mPayAgent.weixinNotify(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {
                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    // 报错解析，获取错误消息
                    HttpStatusModel statusResult = null;
                    try {
                        statusResult = new Gson().fromJson(response_body, HttpStatusModel.class);
                    } catch (JsonSyntaxException e) {
                        // 非JSON错误页，按状态码报错
                    }
                    if (statusResult != null && null != cb)
                        cb.onFailed(statusResult.error, statusResult.message);
                    else if (null != cb)
                        cb.onFailed(Integer.toString(status_code));

                }

            }
        }, vs);

    }

    //找回密码

    public void findPassword(String name, String idCode, String phone, String smsCode, final WithDrawCallback cb) {
        // Sends name, idCode, phone and smsCode. From here on, every method uses WithDrawCallback
        // and sends the stored auth token rather than a caller-supplied value.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), name);
        bodyMap.put(StringLookup.lookup(""), idCode);
        bodyMap.put(StringLookup.lookup(""), phone);
        bodyMap.put(StringLookup.lookup(""), smsCode);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        // The token is read when the request is built, not when the reply comes back, so a token
        // saved in between is not used for this request.
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.findPayPWrod(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    // Errors are not parsed here; the raw body is forwarded as is. cb.onFailed can
                    // therefore receive null, including for a 200 reply whose body is null.
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }


    //余额查询

    public void cherkDetial(String account, String startTime, String endTime, String pageNo, final WithDrawCallback cb) {
        // Sends account, startTime, endTime and pageNo exactly as given. No range or format check
        // is made here, so an inverted time range is still sent.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), account);
        bodyMap.put(StringLookup.lookup(""), startTime);
        bodyMap.put(StringLookup.lookup(""), endTime);
        bodyMap.put(StringLookup.lookup(""), pageNo);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.cherkDetail(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }

    //提现

    public void sendWithDraw(String balance, String account, String accountNo, String phone, String smsCode, final WithDrawCallback cb) {
        // Sends balance, account, accountNo, phone and smsCode. Amounts stay strings, and no
        // numeric check is made before sending.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), balance);
        bodyMap.put(StringLookup.lookup(""), account);
        bodyMap.put(StringLookup.lookup(""), accountNo);
        bodyMap.put(StringLookup.lookup(""), phone);
        bodyMap.put(StringLookup.lookup(""), smsCode);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        // Success and failure follow the findPassword rules: the 200 body goes to onSuccess, and
        // any other reply passes its raw body to onFailed.
        mPayAgent.sendWithDrawAmount(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }


    //验证取款密码

    public void cherkPassword(String amount, String pwd, final WithDrawCallback cb) {
        // Sends amount and pwd in the body unchanged, with the stored auth token alongside.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), amount);
        bodyMap.put(StringLookup.lookup(""), pwd);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.cherckPasswordInfo(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }


    //查询账户资金

    public void cherckUserAccount(String accountType, final WithDrawCallback cb) {
        // accountType is the only body entry. The token and response rules are the same as for the
        // other WithDrawCallback methods.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), accountType);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.cherckAcountInfo(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }

    //设置支付密码

    public void setPayPassword(String oldPwd, String newPwd, String code, String time, final WithDrawCallback cb) {
        // oldPwd, newPwd, code and time go into the body untransformed.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), oldPwd);
        bodyMap.put(StringLookup.lookup(""), newPwd);
        bodyMap.put(StringLookup.lookup(""), code);
        bodyMap.put(StringLookup.lookup(""), time);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.setPayPWrod(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }


    //存款申请

    public void sendDeposite(String account, String amount, String id, final WithDrawCallback cb) {
        // Sends account, amount and id with the stored auth token, using the same raw-body failure
        // reporting.
        if (null == mPayAgent) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (null != cb)
                cb.onFailed(Integer.toString(702));
            return;
        }
        // 参数
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put(StringLookup.lookup(""), account);
        bodyMap.put(StringLookup.lookup(""), amount);
        bodyMap.put(StringLookup.lookup(""), id);

        // 请求参数
        String auth_token = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        ContentValues vs = new ContentValues(1);
        vs.put(StringLookup.lookup(""), auth_token);

        mPayAgent.sendDepositeAmount(bodyMap, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status_code, String response_body) {

                if (200 == status_code && response_body != null) {

                    if (null != cb)
                        cb.onSuccess(response_body);
                } else {
                    if (null != cb)
                        cb.onFailed(response_body);

                }

            }
        }, vs);

    }


    /***
     * 取款回调 联网 取款
     */

    public interface WithDrawCallback {
        /**
         * Called only for a 200 reply, so from this class the body passed here is never null.
         */
        void onSuccess(String resouse_body);

        /**
         * Receives either "702" when the agent is missing or the raw error body, which may be
         * null.
         */
        void onFailed(String errorMsg);
    }

    /***
     * 支付回调
     */
    public interface PayCallback {

        /**
         * Receives the String body of a 200 reply; the parameter type Object accepts it directly.
         * Implementations must define all five methods, since the interface declares no defaults.
         */
        void onSuccess(Object resouse_body);

        void onSuccess();

        void onFailed(int resultCode, String errorMsg);

        /**
         * Receives "702" when the agent is missing, or the HTTP status code as text when the error
         * body cannot be read as HttpStatusModel.
         */
        void onFailed(String errorMsg);

        void onFailed(String code, String errorMsg);

    }

    /**
     * Left empty; the agent is created in the constructor instead.
     */
    @Override
    protected void initialize() {

    }
}
