/*
 * Posts account requests to user/<action> through ProxyAgent. These cover logins by password, SMS,
 * third party and WeChat, plus registration, captcha and identity checks, profile, password and
 * phone changes, the device report, favourites, feedback and push messages. Login replies go
 * through loginReply, which saves the returned ticket with AccessTicketProxy so that its validity
 * window restarts. getUserDetailInfo then stores the profile through AccountsDbAdapter, which
 * AccessTicketProxy.initaccessTicket also checks. Requests that need the current ticket read it
 * from SharedPreferences. toParams flattens request objects into maps, and small reply adapters
 * turn outcomes into the many callback shapes.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.GetCollectionListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.UserRegistRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.VerifyRealNameRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.GetCollectionListResponse;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.HashMap;

/**
 * 用户（登录、注册、验证码、资料、收藏、反馈）业务代理
 */
public class UserProxy {

    private static UserProxy sInstance;
    private final Context mContext;
    private final ProxyAgent mAgent = new ProxyAgent("user");
    /**
     * Shared by toParams and getUserDetailInfo.
     */
    private final Gson gson = new Gson();

    private UserProxy(Context context) {
        // The application context is kept where it is available, so the singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserProxy(context);
        }
        return sInstance;
    }

    /**
     * Used far beyond login as the general text callback: success gets the body text, and failure
     * gets the rtnCode or the status as text.
     */
    public interface VertifyLoginCallback {
        void onSuccess(String result);

        void onFailed(String errorCode);
    }

    public interface VertifyRegistCallback {
        void onSuccess(Object result);

        void onFailed(String errorCode);
    }

    /**
     * Failures arrive as numbers through CodeReply: a converted rtnCode, -1 for a non-numeric
     * code, or the HTTP status.
     */
    public interface UserOperationCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    public interface UserModifyPswCallback {
        void onSuccess();

        void onFailed(String errorCode);
    }

    public interface getCaptchaCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    /**
     * onSuccess(false) means the server rejected the code; onFailed only covers transport failures
     * and unparseable replies.
     */
    public interface vertifyCaptchaCallback {
        void onSuccess(boolean isSuccess);

        void onFailed(int errorCode);
    }

    public interface VertifyPhoneNumCallback {
        void onSuccess(boolean result);

        void onFailed(int errorCode);
    }

    public interface BindPhoneNumCallback {
        void onSuccess(boolean isSuccess);

        void onFailed(String errorCode);
    }

    public interface GetCollectionListCallback {
        void onSuccess(GetCollectionListResponse response);

        void onFailed(String errorCode);
    }

    // ============================ 登录 ============================

    /**
     * 账号密码登录，成功时保存并交出新凭证
     */
    public void vertifyUserLoginInfo(String userName, String password, String siteId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The account name is sent under the key "login".
        params.put("login", userName);
        params.put("password", password);
        params.put("siteId", siteId);
        // On success the callback gets the new ticket, which has already been saved.
        mAgent.post("login", params, loginReply(callback));
    }

    /**
     * 短信验证码登录
     */
    public void smsLoginInfo(String mobile, String captcha, String siteId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // The captcha is sent under the key "code", as in every captcha request of this class.
        params.put("code", captcha);
        params.put("siteId", siteId);
        mAgent.post("smsLogin", params, loginReply(callback));
    }

    /**
     * 第三方账号登录
     */
    public void vertifyUserThirdLogin(String accessToken, String channel, String openId, String siteId,
                                      VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("channel", channel);
        params.put("openId", openId);
        params.put("siteId", siteId);
        mAgent.post("thirdLogin", params, loginReply(callback));
    }

    /**
     * 微信登录；未绑定手机号时凭证为"null"
     */
    public void vertifyWeiXinLogin(String accessToken, String openId, String siteId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("siteId", siteId);
        // A ticket reply of the text "null" reaches onSuccess without being saved, so the stored
        // ticket stays unchanged.
        mAgent.post("weixinLogin", params, loginReply(callback));
    }

    /**
     * 微信登录并绑定手机号
     */
    public void getWeiXinLoginAccessTicket(String accessToken, String openId, String siteId, String mobile,
                                           String captcha, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("siteId", siteId);
        params.put("mobile", mobile);
        params.put("code", captcha);
        // Same loginReply as the other logins, so a successful bind saves the new ticket.
        mAgent.post("weixinBindLogin", params, loginReply(callback));
    }

    /**
     * 取当前凭证对应的用户资料，存为激活账号
     */
    public void getUserDetailInfo(final UserOperationCallback callback) {
        HashMap<String, Object> params = ticketParams();
        // Extends OperationReply only to replace onSuccess; failures keep its numeric mapping.
        mAgent.post("getUserDetail", params, new OperationReply(callback) {
            @Override
            public void onSuccess(String body) {
                UserModel user = null;
                try {
                    // Gson yields null for an empty body and throws on malformed JSON; both cases
                    // are reported as 200.
                    user = gson.fromJson(body, UserModel.class);
                } catch (RuntimeException e) {
                    user = null;
                }
                if (user == null) {
                    callback.onFailed(200);
                    return;
                }
                // The profile is stored before onSuccess, so the callback can already read it.
                // initaccessTicket depends on this database holding an active account.
                AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, user);
                callback.onSuccess();
            }
        });
    }

    // ============================ 注册与验证 ============================

    public void UserRegist(UserRegistRequest request, final VertifyRegistCallback callback) {
        // toParams flattens the request object, and the body text reaches onSuccess typed as
        // Object.
        mAgent.post("register", toParams(request), new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(body);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param businessType 业务类型
     */
    public void getCaptcha(String mobile, String businessType, final getCaptchaCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("businessType", businessType);
        // The body is ignored; only success or a numeric failure code is reported.
        mAgent.post("getCaptcha", params, new ProxyAgent.CodeReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess();
            }

            @Override
            void fail(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * 校验短信验证码：通过为true，不通过为false
     */
    public void vertifyCaptchaCode(String mobile, String businessType, String captcha,
                                   final vertifyCaptchaCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("businessType", businessType);
        params.put("code", captcha);
        mAgent.post("verifyCaptcha", params, new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
                // Any business failure, whatever its rtnCode, counts as a rejected captcha, and
                // the code itself is dropped.
                callback.onSuccess(false);
            }

            @Override
            public void onError(int statusCode) {
                callback.onFailed(statusCode);
            }
        });
    }

    /**
     * 校验手机号：未被注册为true，已被注册为false
     */
    public void vertifyPhoneNumExist(String mobile, final VertifyPhoneNumCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        mAgent.post("verifyMobile", params, new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
                // Same mapping as vertifyCaptchaCode: any rtnCode failure is reported as false.
                callback.onSuccess(false);
            }

            @Override
            public void onError(int statusCode) {
                callback.onFailed(statusCode);
            }
        });
    }

    public void verifyTelphoneNum(String mobile, VertifyLoginCallback callback) {
        // Uses the stored ticket, whereas verifyPassword takes its ticket from the caller.
        HashMap<String, Object> params = ticketParams();
        params.put("mobile", mobile);
        mAgent.post("verifyTelphoneNum", params, textReply(callback));
    }

    public void verifyPassword(String password, String accessTicket, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("password", password);
        params.put("accessTicket", accessTicket);
        mAgent.post("verifyPassword", params, textReply(callback));
    }

    public void verifyRealName(VerifyRealNameRequest request, VertifyLoginCallback callback) {
        HashMap<String, Object> params = toParams(request);
        // The stored ticket is added after flattening, so it overwrites any accessTicket field the
        // request object carried.
        params.put("accessTicket", ticket());
        mAgent.post("verifyRealName", params, textReply(callback));
    }

    // ============================ 资料与密码 ============================

    public void changeUserInfo(ChangeUserInfoRequest request, UserOperationCallback callback) {
        HashMap<String, Object> params = toParams(request);
        params.put("accessTicket", ticket());
        // OperationReply reports only success or a numeric code; the body is ignored.
        mAgent.post("changeUserInfo", params, new OperationReply(callback));
    }

    public void updatePhotoByBase64(String userId, String base64Photo, UserOperationCallback callback,
                                    String accessTicket) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("photo", base64Photo);
        params.put("accessTicket", accessTicket);
        // photo carries the given Base64 text; userId and the ticket come from the caller.
        mAgent.post("updatePhoto", params, new OperationReply(callback));
    }

    /**
     * 以旧密码修改登录密码
     */
    public void resetLoginPassword(String oldPassword, String newPassword, String pwdStrength, String accessTicket,
                                   UserModifyPswCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("pwdStrength", pwdStrength);
        params.put("accessTicket", accessTicket);
        // Both password paths share modifyPswReply: success carries nothing, and failures carry
        // the rtnCode or status text.
        mAgent.post("resetPassword", params, modifyPswReply(callback));
    }

    /**
     * 以短信验证码重设密码
     */
    public void userModifyPassWord(String mobile, String captcha, String password, UserModifyPswCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("code", captcha);
        params.put("password", password);
        mAgent.post("modifyPassword", params, modifyPswReply(callback));
    }

    /**
     * 更换绑定手机号
     */
    public void updatePhoneNum(String mobile, String captcha, BindPhoneNumCallback callback) {
        updatePhoneNum(mobile, captcha, null, callback);
    }

    /**
     * 绑定手机号并设置密码
     */
    public void updatePhoneNum(String mobile, String captcha, String password, final BindPhoneNumCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("mobile", mobile);
        params.put("code", captcha);
        // The password key is only added when a password is given, so the shorter overload, which
        // passes null, sends no password key at all.
        if (password != null) {
            params.put("password", password);
        }
        mAgent.post("updatePhoneNum", params, new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                // Success always reports true; failures go to onFailed as text.
                callback.onSuccess(true);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * 上报设备信息（结果不回调）
     */
    public void uploadDeviceData(String userId, String deviceId, String deviceCategory, String pushId,
                                 String deviceType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("deviceCategory", deviceCategory);
        params.put("pushId", pushId);
        params.put("deviceType", deviceType);
        // Every outcome is ignored, so nothing reports a failed upload.
        mAgent.post("uploadDevice", params, new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
            }

            @Override
            public void onError(int statusCode) {
            }
        });
    }

    // ============================ 收藏、反馈、推送 ============================

    public void collectionService(String serviceId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("serviceId", serviceId);
        // Adding and cancelling a favourite both send the stored ticket.
        mAgent.post("collectService", params, textReply(callback));
    }

    public void cancelCollection(String serviceId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("serviceId", serviceId);
        mAgent.post("cancelCollection", params, textReply(callback));
    }

    public void getCollectionList(GetCollectionListRequest request, final GetCollectionListCallback callback) {
        HashMap<String, Object> params = toParams(request);
        params.put("accessTicket", ticket());
        mAgent.post("getCollectionList", params, new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                // When parseList returns null, the failure is reported as "200".
                GetCollectionListResponse response = GetCollectionListResponse.parseList(body);
                if (response == null) {
                    callback.onFailed(Integer.toString(200));
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    public void publishFeedback(String content, String contact, String siteId, String accessTicket,
                                VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        params.put("contact", contact);
        params.put("siteId", siteId);
        params.put("accessTicket", accessTicket);
        // The feedback calls take the ticket as an argument rather than the stored one.
        mAgent.post("publishFeedback", params, textReply(callback));
    }

    public void getFeedbackList(String siteId, String pageNo, String pageSize, String accessTicket,
                                VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", siteId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("accessTicket", accessTicket);
        mAgent.post("getFeedbackList", params, textReply(callback));
    }

    /**
     * 取推送消息详情
     */
    public void getPushMessage(String pushId, VertifyLoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pushId", pushId);
        mAgent.post("getPushMessage", params, textReply(callback));
    }

    // ============================ 内部 ============================

    private String ticket() {
        // Read on every call, so the latest saved ticket is used; this class keeps no copy.
        return SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET);
    }

    private HashMap<String, Object> ticketParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", ticket());
        return params;
    }

    private HashMap<String, Object> toParams(Object request) {
        // Round-trips the object through JSON to get a map. Gson leaves out null fields by default
        // and reads numbers back as Double, so an int field of 10 is sent on as 10.0.
        HashMap<String, Object> params = gson.fromJson(gson.toJson(request),
                new TypeToken<HashMap<String, Object>>() {
                }.getType());
        // A null request becomes "null", which parses back to null. The empty map returned instead
        // still lets callers put further keys.
        return params != null ? params : new HashMap<String, Object>();
    }

    /**
     * 登录类应答：body中的accessTicket保存后交出
     */
    private ProxyAgent.Reply loginReply(final VertifyLoginCallback callback) {
        return new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                String ticket = AccessTicketProxy.parseTicket(body);
                // null only comes from malformed JSON; a reply without accessTicket gives an empty
                // string, which is passed to onSuccess.
                if (ticket == null) {
                    callback.onFailed(Integer.toString(200));
                    return;
                }
                // Empty text and the literal "null" are not saved, so the stored ticket and its
                // time stamp stay; the value still reaches the caller.
                if (!TextUtils.isEmpty(ticket) && !"null".equals(ticket)) {
                    AccessTicketProxy.getInstance(mContext).saveTicket(ticket);
                }
                callback.onSuccess(ticket);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        };
    }

    /**
     * Package-visible so that QuestionProxy can reuse it for its VertifyLoginCallback requests.
     */
    static ProxyAgent.Reply textReply(final VertifyLoginCallback callback) {
        return new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess(body);
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        };
    }

    /**
     * Success carries no value; failures carry the rtnCode text or the status as text.
     */
    private static ProxyAgent.Reply modifyPswReply(final UserModifyPswCallback callback) {
        return new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                callback.onSuccess();
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        };
    }

    /**
     * Shared numeric adapter for UserOperationCallback; getUserDetailInfo subclasses it to parse
     * the body before reporting success.
     */
    private static class OperationReply extends ProxyAgent.CodeReply {
        private final UserOperationCallback callback;

        OperationReply(UserOperationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String body) {
            callback.onSuccess();
        }

        @Override
        void fail(int errorCode) {
            callback.onFailed(errorCode);
        }
    }
}
