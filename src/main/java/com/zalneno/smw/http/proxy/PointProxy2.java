/*
 * A singleton proxy over PointAgent2 that builds request parameters and turns the agent's JSON
 * replies into simple callbacks. Each reply handler first requires HTTP status 200 and a non-null
 * object. It then reads the return code and message from the head and treats only "000000" as
 * success. The balance-changing calls cache the new total through SpUtils under
 * CURRENT_USER_POINTS. Consuming points also notifies the home page fragment. The balance and
 * exchange calls take the token from the stored access ticket and the site from CityConfig. The
 * record and detail calls use the caller's values.
 */
package com.zalneno.smw.http.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.http.agent.PointAgent2;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PointProxy2 extends BaseProxy {
    /**
     * Created once in the constructor and shared by every request method.
     */
    private PointAgent2 agent;

    /**
     * Holds the first proxy built. Later getInstance calls return it whatever Context they pass,
     * so the first Context stays referenced for the life of the process.
     */
    private static PointProxy2 instance;
    public static synchronized PointProxy2 getInstance(Context context) {
        if (instance == null) {
            instance = new PointProxy2(context);
        }

        return instance;
    }

    private PointProxy2(Context context) {
        super(context);
        this.mContext = context;
        if (agent == null) {
            agent = new PointAgent2();
        }
    }

    @Override
    protected void initialize() {
    }

    /**
     * onSuccess receives text: the plain balance from queryPoints, or a signed change such as "+5"
     * from consumePoints.
     */
    public interface PointsCallback {
        void onSuccess(String points);
        void onError(String ecode, String emsg);
    }

    /**
     * 查询当前用户积分
     *
     * @param cb
     */
    public void queryPoints(final PointsCallback cb) {
        if (agent == null) {
            Log.d("PointProxy", "ProfileAgent is null");

            if (cb != null) {
                cb.onError(Integer.toString(702), "ProfileAgent is null");
            }

            return;
        }

        // The token is the stored access ticket. If none is stored, whatever SpUtils returns is
        // sent as is.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("TOKEN", SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
        params.put("SITE_ID", CityConfig.getCityCode());

        agent.fetchPoints(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject response) {
                if (statusCode == 200 && response != null) {
                    // optString yields an empty string for a missing code, which fails the
                    // "000000" check and is reported as an error.
                    String retCode = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE);
                    String retMsg = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNMSG);
                    if (retCode.equalsIgnoreCase("000000")) {
                        JSONObject body = response.optJSONObject(AgentElements.BODY);
                        // A success reply without a body is still reported through onError,
                        // carrying the success code and message.
                        if (body == null) {
                            if (cb != null) {
                                cb.onError(retCode, retMsg);
                            }
                            return;
                        }
                        // optInt gives 0 when "points" is missing or not numeric, so such a reply
                        // reports and caches a balance of 0.
                        int vpoint = body.optInt("points");

                        // The balance is cached before the callback, so code run from onSuccess
                        // already reads the new value.
                        SpUtils.putValueToSp(mContext, CachConstants.CURRENT_USER_POINTS, vpoint);
                        if (cb != null) {
                            cb.onSuccess(Integer.toString(vpoint));
                        }
                    } else {
                        if (cb != null) {
                            cb.onError(retCode, retMsg);
                        }
                    }
                } else {
                    if (cb != null) {
                        // Transport-level failure: the HTTP status becomes the error code and the
                        // message is null.
                        cb.onError(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }

    /**
     * 积分消费
     *
     * @param cb
     */
    public void consumePoints(final String pointsCode, final PointsCallback cb) {
        // Without a callback there is nothing to report to, so no request is sent.
        if (cb == null) {
            Log.d("PointProxy", "getPaymentTypeList::cb is null!");
            return;
        }

        if (agent == null) {
            Log.d("PointProxy", "ProfileAgent is null");

            cb.onError(Integer.toString(702), "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // pointsCode selects which points action the exchange endpoint applies.
        params.put("POINTS_CODE", pointsCode);
        params.put("TOKEN", SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
        params.put("SITE_ID", CityConfig.getCityCode());

        agent.exchangePoints(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject response) {
                if (statusCode == 200 && response != null) {
                    String retCode = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE);
                    String retMsg = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNMSG);
                    if (retCode.equalsIgnoreCase("000000")) {
                        JSONObject body = response.optJSONObject(AgentElements.BODY);

                        if (body != null) {
                            int pointsCount = body.optInt("points_count");
                            int totalPoints = body.optInt("points");
                            int pointsExchangeFlag = body.optInt("points_exchange");

                            // The server's total replaces the cached balance even when the change
                            // count is not positive.
                            SpUtils.putValueToSp(mContext, CachConstants.CURRENT_USER_POINTS, totalPoints);
                            // The static fragment instance is null when the home page is not
                            // alive. It is checked so the refresh message is only sent to a live
                            // handler.
                            MyHomePageFragment fragment = MyHomePageFragment.instance;
                            if (fragment != null) {
                                fragment.messageHandler.sendEmptyMessage(3);
                            }
                            // A positive count is a real change. For example, points_count 5 with
                            // points_exchange 1 gives "-5", and any other flag value gives "+5".
                            if (pointsCount > 0) {
                                // Only for this one code is the current time also stored under
                                // LAST_LOGIN_POINT_TIME, formatted with DateUtil.ymd_hms.
                                if (pointsCode.equals("PT00000000001001")) {
                                    String loginTime = DateUtil.ymd_hms.format(new Date());
                                    Log.i("PointProxy", "LAST_LOGIN_POINT_TIME = " + loginTime);
                                    SpUtils.putValueToSp(mContext, CachConstants.LAST_LOGIN_POINT_TIME, loginTime);
                                }
                                if (pointsExchangeFlag == 1) {
                                    cb.onSuccess("-" + pointsCount);
                                } else {
                                    cb.onSuccess("+" + pointsCount);
                                }
                            } else {
                                // A count of zero or less is reported as an error whose code is
                                // the count itself, e.g. "0", with the server message.
                                cb.onError(Integer.toString(pointsCount), retMsg);
                            }
                        }
                    } else {
                        cb.onError(retCode, retMsg);
                    }
                } else {
                    if (cb != null) {
                        cb.onError(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }

    /**
     * onSignIn receives the points granted by this claim and the continuous count from the server.
     */
    public interface SignInCallback {
        void onSignIn(int points, int continuous_count);
        void onError(String ecode, String emsg);
    }

    /**
     * 积分领取
     *
     * @param cb
     */
    public void claimPoints(final String pointsCode, final SignInCallback cb) {
        // Claiming shares the exchange endpoint with consumePoints but reports the granted count
        // and continuous count instead of a signed string.
        if (cb == null) {
            Log.d("PointProxy", "getPaymentTypeList::cb is null!");
            return;
        }

        if (agent == null) {
            Log.d("PointProxy", "ProfileAgent is null");

            cb.onError(Integer.toString(702), "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("POINTS_CODE", pointsCode);
        params.put("TOKEN", SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
        params.put("SITE_ID", CityConfig.getCityCode());

        agent.exchangePoints(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject response) {
                if (statusCode == 200 && response != null) {
                    String retCode = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE);
                    String retMsg = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNMSG);

                    if (retCode.equalsIgnoreCase("000000")) {
                        JSONObject body = response.optJSONObject(AgentElements.BODY);
                        if (body != null) {
                            int pointsCount = body.optInt("points_count");
                            int totalPoints = body.optInt("points");
                            // continuity_count falls back to 0 when absent.
                            int continuousCount = body.optInt("continuity_count");

                            SpUtils.putValueToSp(mContext, CachConstants.CURRENT_USER_POINTS, totalPoints);

                            // Unlike consumePoints, the time is recorded for any code whenever the
                            // returned total is positive.
                            if (totalPoints > 0) {
                                String loginTime = DateUtil.ymd_hms.format(new Date());
                                Log.i("PointProxy", "LAST_LOGIN_POINT_TIME = " + loginTime);
                                SpUtils.putValueToSp(mContext, CachConstants.LAST_LOGIN_POINT_TIME, loginTime);
                            }

                            // Called even when pointsCount is 0, so callers must check the value
                            // themselves.
                            cb.onSignIn(pointsCount, continuousCount);
                        }
                    } else {
                        cb.onError(retCode, retMsg);
                    }
                } else {
                    if (cb != null) {
                        cb.onError(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }

    /**
     * 获取积分记录
     */
    public void fetchPointRecords(String siteId, String token, final DefaultRequestCallback callback) {
        // Site and token come from the caller here, not from stored settings, so callers must
        // supply current values.
        if (callback == null) {
            Log.d("PointProxy", "getPaymentTypeList::cb is null!");
            return;
        }

        if (agent == null) {
            Log.d("PointProxy", "ProfileAgent is null");

            callback.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("TOKEN", token);
        params.put("SITE_ID", siteId);

        agent.fetchPointRecords(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject response) {
                if (statusCode == 200 && response != null) {
                    String retCode = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE);
                    String retMsg = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNMSG);
                    if (retCode.equalsIgnoreCase("000000")) {
                        // The body is passed on as raw JSON text for the caller to parse.
                        // optString gives an empty string if the body is absent.
                        callback.onSuccess(response.optString(AgentElements.BODY));
                    } else {
                        callback.onFail(retCode, retMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }

    /**
     * 获取积分明细
     *
     * @param siteId    站点ID
     * @param token     token
     * @param pageIndex 分页索引
     * @param pageSize  分页条数
     * @param callback  回调
     */
    public void fetchPagedPointDetail(String siteId, String token, int pageIndex, int pageSize, final DefaultRequestCallback callback) {
        if (callback == null) {
            Log.d("PointProxy", "getPaymentTypeList::cb is null!");
            return;
        }

        if (agent == null) {
            Log.d("PointProxy", "ProfileAgent is null");

            callback.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
        }

        // Capacity 4 matches the four entries added below.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("TOKEN", token);
        params.put("SITE_ID", siteId);
        // Paging values are sent as decimal strings. For example, pageIndex 2 and pageSize 20
        // become "2" and "20".
        params.put("PAGE_INDEX", Integer.toString(pageIndex));
        params.put("PAGE_SIZE", Integer.toString(pageSize));

        agent.fetchPointDetail(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int statusCode, JSONObject response) {
                if (statusCode == 200 && response != null) {
                    String retCode = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE);
                    String retMsg = response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNMSG);
                    if (retCode.equalsIgnoreCase("000000")) {
                        // As with the records call, the body is returned unparsed.
                        String res = response.optString(AgentElements.BODY);
                        callback.onSuccess(res);
                    } else {
                        callback.onFail(retCode, retMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(Integer.toString(statusCode), null);
                    }
                }
            }
        });
    }
}
