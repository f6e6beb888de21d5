/*
 * Posts question-and-answer requests to question/<action> through ProxyAgent and maps the replies
 * onto several callback interfaces. The requests cover publishing, image upload, answers, replies,
 * deletion, acceptance, listings, and area and type lookups for a city. Many requests carry the
 * login ticket that ticketParams reads from SharedPreferences, while some take the ticket as an
 * argument. Replies are passed on as body text, parsed into a JSONObject or Gson models, or routed
 * through answerReply and listReply. An unparseable body on an otherwise successful reply is
 * reported as code 200.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.model.CityArea;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionType;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceUserAnswerResModel;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问政（提问、回答、评论、区域与类型）业务代理
 */
public class QuestionProxy {

    private static QuestionProxy sInstance;
    private final Context mContext;
    private final ProxyAgent mAgent = new ProxyAgent("question");
    /**
     * One Gson instance is reused for every reply this proxy parses.
     */
    private final Gson gson = new Gson();

    private QuestionProxy(Context context) {
        // The application context is kept where it is available, so the singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized QuestionProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QuestionProxy(context);
        }
        return sInstance;
    }

    /**
     * onFailed takes numbers: rtnCodes converted by ProxyAgent.toInt (non-numeric codes give -1)
     * or the HTTP status.
     */
    public interface QuestionProxyCallback {
        void onSuccess();

        void onFailed(int errorCode);
    }

    public interface QuestionListCallback {
        void onSuccess(int totalPage, int totalRecord, JSONObject result);

        void onFailed(int errorCode);
    }

    /**
     * Business failures arrive as rtnCode text through onFailed(String), and transport failures as
     * the HTTP status through onFailed(int).
     */
    public interface SendAnswerCallback {
        void onSuccess(String result);

        void onFailed(String errorCode);

        void onFailed(int errorCode);
    }

    public interface AcceptAnswerCallback {
        void onSuccess(String result);

        void onFailed(String errorCode);

        void onFailed(int errorCode);
    }

    public interface GetVoiceOrgAnswerCallback {
        void onSuccess(String result);

        void onFailed(String errorCode);

        void onFailed(int errorCode);
    }

    public interface GetVoiceUserAnswerCallback {
        void onSuccess(VoiceUserAnswerResModel result);

        void onFailed(String errorCode);

        void onFailed(int errorCode);
    }

    /**
     * Used for both CityArea and QuestionType lists. onFailed gets the rtnCode text, the status as
     * text, or "200" when the list cannot be parsed.
     */
    public interface CityAreaCallback<T> {
        void onSuccess(List<T> list);

        void onFailed(String errorCode);
    }

    /**
     * 校验当前凭证可用于问政服务
     */
    public void getHttpHead(final QuestionProxyCallback callback) {
        // Only the outcome matters; the body of a successful reply is ignored.
        mAgent.post("getHttpHead", ticketParams(), new ProxyAgent.CodeReply() {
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
     * 我的提问；body含totalPage、totalRecord和resultList
     */
    public void getMyQuestionList(String pageNo, String pageSize, final QuestionListCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mAgent.post("getMyQuestionList", params, new ProxyAgent.CodeReply() {
            @Override
            public void onSuccess(String body) {
                JSONObject result;
                try {
                    // JSONObject rejects an empty or non-object body. That case is reported as
                    // 200, because the HTTP call succeeded.
                    result = new JSONObject(body);
                } catch (JSONException e) {
                    callback.onFailed(200);
                    return;
                }
                // optInt gives 0 for a missing field, so a body of {"resultList":[]} yields
                // totalPage 0 and totalRecord 0. The whole object is passed along so the caller
                // can read resultList.
                callback.onSuccess(result.optInt("totalPage"), result.optInt("totalRecord"), result);
            }

            @Override
            void fail(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * 发布提问
     */
    public void publishQuestionOfVoice(String title, String content, String accessTicket, String contact,
                                       String phone, String areaName, String imageUrls, String areaCode,
                                       boolean anonymous, String eventType, String publicFlag, String phoneFlag,
                                       final UserProxy.VertifyLoginCallback callback) {
        // Uses the accessTicket argument rather than the stored ticket, unlike uploadImageOfVoice.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("content", content);
        params.put("accessTicket", accessTicket);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("areaName", areaName);
        params.put("imageUrls", imageUrls);
        params.put("areaCode", areaCode);
        // anonymous goes into the JSON as a boolean; the other flags are sent as the strings
        // given.
        params.put("anonymous", anonymous);
        params.put("eventType", eventType);
        params.put("publicFlag", publicFlag);
        params.put("phoneFlag", phoneFlag);
        // Reuses UserProxy.textReply: body text on success, rtnCode or status text on failure.
        mAgent.post("publishQuestion", params, UserProxy.textReply(callback));
    }

    /**
     * 上传图片（Base64），成功时交出图片地址
     */
    public void uploadImageOfVoice(String imageData, String fileName, UserProxy.VertifyLoginCallback callback) {
        HashMap<String, Object> params = ticketParams();
        // The image is sent as the given Base64 text inside the JSON body.
        params.put("image", imageData);
        params.put("fileName", fileName);
        mAgent.post("uploadImage", params, UserProxy.textReply(callback));
    }

    public void getVoiceOrgAnswer(String questionId, GetVoiceOrgAnswerCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("questionId", questionId);
        // Only the org slot of answerReply is filled, so replies go to this callback.
        mAgent.post("getOrgAnswer", params, answerReply(callback, null, null));
    }

    public void getVoiceUserAnswer(String questionId, String pageNo, String pageSize,
                                   final GetVoiceUserAnswerCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("questionId", questionId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        mAgent.post("getUserAnswer", params, new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
                VoiceUserAnswerResModel result;
                try {
                    // Gson returns null for an empty body and throws a RuntimeException subclass
                    // for malformed JSON. Both cases become failure 200.
                    result = gson.fromJson(body, VoiceUserAnswerResModel.class);
                } catch (RuntimeException e) {
                    result = null;
                }
                if (result == null) {
                    callback.onFailed(200);
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
                // Business failures keep the rtnCode text; transport errors use the numeric
                // overload.
                callback.onFailed(rtnCode);
            }

            @Override
            public void onError(int statusCode) {
                callback.onFailed(statusCode);
            }
        });
    }

    /**
     * 回答提问，成功时交出应答body
     */
    public void AnswerQuestion(String questionId, String content, String accessTicket, SendAnswerCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("questionId", questionId);
        params.put("content", content);
        params.put("accessTicket", accessTicket);
        // Sends the given ticket rather than the stored one, while replyAnswer and deleteAnswer
        // use the stored ticket. All three share the send slot of answerReply.
        mAgent.post("answerQuestion", params, answerReply(null, callback, null));
    }

    /**
     * 回复某条回答
     */
    public void replyAnswer(String questionId, String content, String userId, String nickName, String toUserId,
                            String toNickName, String parentId, SendAnswerCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("questionId", questionId);
        params.put("content", content);
        params.put("userId", userId);
        params.put("nickName", nickName);
        params.put("toUserId", toUserId);
        params.put("toNickName", toNickName);
        params.put("parentId", parentId);
        mAgent.post("replyAnswer", params, answerReply(null, callback, null));
    }

    public void deleteAnswer(String answerId, String type, SendAnswerCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("answerId", answerId);
        params.put("type", type);
        mAgent.post("deleteAnswer", params, answerReply(null, callback, null));
    }

    /**
     * 采纳回答
     */
    public void acceptVoiceUserAnswer(String questionId, String answerId, AcceptAnswerCallback callback) {
        HashMap<String, Object> params = ticketParams();
        params.put("questionId", questionId);
        params.put("answerId", answerId);
        // Only the accept slot is filled, which is the last branch answerReply falls through to.
        mAgent.post("acceptAnswer", params, answerReply(null, null, callback));
    }

    public void getCityAreasByCityCode(String cityCode, CityAreaCallback<CityArea> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", cityCode);
        // A TypeToken subclass keeps the element type List<CityArea> available at runtime. Gson
        // needs it to build CityArea objects instead of generic maps.
        mAgent.post("getCityAreas", params,
                listReply(callback, new TypeToken<List<CityArea>>() {
                }.getType()));
    }

    public void getQuestionTypeByCityCode(String cityCode, CityAreaCallback<QuestionType> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", cityCode);
        // Same pattern with List<QuestionType>, so both lookups share listReply.
        mAgent.post("getQuestionTypes", params,
                listReply(callback, new TypeToken<List<QuestionType>>() {
                }.getType()));
    }

    private HashMap<String, Object> ticketParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The ticket is read when the request is built, so each request carries whatever
        // saveTicket stored last.
        params.put("accessTicket", SpUtils.getStringToSp(mContext, CachConstants.CURRENT_ACCESS_TICKET));
        return params;
    }

    private <T> ProxyAgent.Reply listReply(final CityAreaCallback<T> callback, final Type type) {
        return new ProxyAgent.TextReply() {
            @Override
            public void onSuccess(String body) {
                List<T> list;
                try {
                    // An empty body gives null and malformed JSON throws. Both are reported as
                    // "200", reusing the callback's text failure path.
                    list = gson.fromJson(body, type);
                } catch (RuntimeException e) {
                    list = null;
                }
                if (list == null) {
                    callback.onFailed(Integer.toString(200));
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            void fail(String errorCode) {
                callback.onFailed(errorCode);
            }
        };
    }

    /**
     * 三种回答回调形状相同：成功交出body，业务失败交出rtnCode，请求失败交出状态码；只传其一
     */
    private static ProxyAgent.Reply answerReply(final GetVoiceOrgAnswerCallback org, final SendAnswerCallback send,
                                                final AcceptAnswerCallback accept) {
        // The checks run in the order org, send, accept, so exactly one callback should be passed.
        // If both org and send are set, only org hears the result.
        return new ProxyAgent.Reply() {
            @Override
            public void onSuccess(String body) {
                if (org != null) {
                    org.onSuccess(body);
                } else if (send != null) {
                    send.onSuccess(body);
                } else {
                    accept.onSuccess(body);
                }
            }

            @Override
            public void onFailed(String rtnCode, String rtnMsg) {
                if (org != null) {
                    org.onFailed(rtnCode);
                } else if (send != null) {
                    send.onFailed(rtnCode);
                } else {
                    accept.onFailed(rtnCode);
                }
            }

            @Override
            public void onError(int statusCode) {
                if (org != null) {
                    org.onFailed(statusCode);
                } else if (send != null) {
                    send.onFailed(statusCode);
                } else {
                    accept.onFailed(statusCode);
                }
            }
        };
    }
}
