/*
 * Wraps ShoppingAgent calls for commodity types, commodity lists, commodity details and payment.
 * Each call reports through one of three callback interfaces that differ only in how the success
 * result is typed. If the agent is absent, each method reports code 702. Otherwise it builds its
 * parameters and hands a BaseAgent.AgentCallback to the agent. Status 200 with a non-null body
 * counts as success, and every other response is reported as the fixed code 999999 without reading
 * the body. Only payCommodity sends the stored access token as a header.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.agent.newAgen.ShoppingAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.newAgen.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.ShoppingCommodityModel;
import com.zalneno.dfh_sdk.manager.proxy.model.ShoppingPayCommodityModel;
import com.zalneno.dfh_sdk.manager.proxy.model.ShoppingPayResultModel;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingProxy extends BaseProxy {

    /**LogCat标签**/
    private static final String TAG = StringLookup.lookup("");

    /**购物中介实例**/
    private ShoppingAgent mShoppingAgent = null;

    /**
     * Receives the raw response body on success. Failures carry only an integer code.
     */
    public interface ShoppingCallback {
        void onSuccess(String object);
        void onFailed(int code);
    }

    /**
     * On success the caller gets commodity models built from a JSON array body, rather than the
     * raw text.
     */
    public interface ShoppingCommodityCallback {
        void onSuccess(List<ShoppingCommodityModel> models);
        void onFailed(int code);

    }

    /**
     * On success the caller gets the body already deserialized into a ShoppingPayResultModel.
     */
    public interface ShoppingPayCallback {
        void onSuccess(ShoppingPayResultModel model);
        void onFailed(int code);
    }

    private static ShoppingProxy sInstance = null;
    /**
     * Follows the same lazy singleton pattern as the other proxies: the first Context is kept and
     * later ones are ignored.
     */
    public static synchronized ShoppingProxy getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new ShoppingProxy(mContext);
        }
        return sInstance;
    }

    @Override
    protected void initialize() {
    }

    /**
     * The constructor is private and creates the ShoppingAgent once for the single instance. It
     * stores the Context used for the token read in payCommodity.
     */
    private ShoppingProxy(Context context) {
        super(context);
        this.mContext = context;
        if (mShoppingAgent == null) {
            mShoppingAgent = new ShoppingAgent();
        }
    }

    /**
     *  查询所有商品类型
     *
     * @param callback 回调函数
     */
    public void getCommodityTypeList(final ShoppingCallback callback) {
        if (mShoppingAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(702);
            }
            return;
        }

        // The type list call sends no parameters or headers; the agent receives only the callback.
        mShoppingAgent.getCommodityTypeList(
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            // Any non-200 status or null body collapses into 999999, so the caller
                            // never sees the real HTTP status.
                            callback.onFailed(999999);
                        }
                    }
                });
    }

    /**
     *  根据商品类型，名称获取 商品列表
     *
     * @param callback 回调函数
     */
    public void getCommodityList(final ShoppingCommodityCallback callback, String typeId,
                                 String commodityName,String priceSequence,String dateSequence) {
        if (mShoppingAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(702);
            }
            return;
        }
        // The four filter values are stored as given, and HashMap accepts null entries, so an
        // unset filter is handed to the agent as null.
        HashMap<String ,Object> params = new HashMap<>();
        params.put(StringLookup.lookup(""),typeId);
        params.put(StringLookup.lookup(""),commodityName);
        params.put(StringLookup.lookup(""),priceSequence);
        params.put(StringLookup.lookup(""),dateSequence);


        mShoppingAgent.getCommodityList(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                try {
                                    // The body is parsed as a top-level JSON array by
                                    // ShoppingCommodityModel.parseList, which takes a looked-up
                                    // string as its second argument.
                                    ArrayList<ShoppingCommodityModel> models =
                                            ShoppingCommodityModel.parseList(new JSONArray(body), StringLookup.lookup(""));
                                    callback.onSuccess(models);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            callback.onFailed(999999);
                        }
                    }
                });


    }

    /**
     *  根据商品id获取商品详细信息
     *
     * @param callback 回调函数
     */
    public void getCommodityDetails(final ShoppingCallback callback, String commodityId) {
        if (mShoppingAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(702);
            }
            return;
        }
        // The commodity id is the only parameter, and a successful body is passed through
        // unparsed.
        HashMap<String ,Object> params = new HashMap<>();
        params.put(StringLookup.lookup(""),commodityId);

        mShoppingAgent.getCommodityList(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            callback.onFailed(999999);
                        }
                    }
                });


    }



    /**
     * 支付商品
     *
     * @param orderId  订单号
     * @param commodityModels 商品列表
     * @param callback 回调函数
     */
    public void payCommodity(String orderId, List<ShoppingPayCommodityModel> commodityModels, final ShoppingPayCallback callback) {
        if (mShoppingAgent == null) {
            LogUtil.logD(TAG, StringLookup.lookup(""));
            if (callback != null) {
                callback.onFailed(702);
            }
            return;
        }

        HashMap<String ,Object> params = new HashMap<>();
        // A fixed looked-up value is sent alongside the order id.
        params.put(StringLookup.lookup(""),StringLookup.lookup(""));
        params.put(StringLookup.lookup(""),orderId);
        // The commodity list is serialized with Gson and sent as one string value. For example,
        // two models become a JSON array string holding two objects.
        params.put(StringLookup.lookup(""),new Gson().toJson(commodityModels));


        ContentValues headers = new ContentValues(1);
        // The access token is read from shared preferences at call time and sent as the only
        // header.
        String accessToken = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
        headers.put(StringLookup.lookup(""), accessToken);

        mShoppingAgent.payCommodity(params,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int statusCode, String body) {
                        if (statusCode == 200 && body != null) {
                            if (callback != null) {
                                // The 200 body is deserialized into ShoppingPayResultModel before
                                // it reaches the caller.
                                ShoppingPayResultModel model = new Gson().fromJson(body, ShoppingPayResultModel.class);
                                callback.onSuccess(model);
                            }
                        } else {
                            // As in the other shopping calls, every failure is reported as 999999
                            // and the body is not examined.
                            callback.onFailed(999999);
                        }
                    }
                }, headers);
    }

}
