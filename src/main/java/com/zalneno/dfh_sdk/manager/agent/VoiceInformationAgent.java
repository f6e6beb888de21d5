/*
 * Builds request bodies for the server's information/ endpoints and posts them through the base
 * agent, handing each parsed reply to the caller's callback. Most methods copy their string
 * arguments into a fresh HashMap under fixed key names, so the server sees exactly those field
 * names. commitVoiceInfoArticlComment is the only one that takes a ready map. No method adds query
 * parameters, and each passes extra type 0.
 */
package com.zalneno.dfh_sdk.manager.agent;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;

import java.util.HashMap;

/**
 * 资讯（文章列表、文章详情、评论）请求中介
 */
public class VoiceInformationAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "information/" + action;
    }

    /**
     * 资讯列表
     *
     * @param elementType 元素类型，多个以逗号分隔
     */
    public void getVoiceInformationList(AgentCallback callback, String elementType, String offset,
                                        String size, String siteCode) {
        // A null argument is still put into the map. Gson by default drops null values when
        // writing, so that key then never reaches the server.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("elementType", elementType);
        // offset and size go out as JSON strings, not numbers, exactly as the caller formatted
        // them.
        params.put("offset", offset);
        params.put("size", size);
        params.put("siteCode", siteCode);
        sendPostRequest(url("getVoiceInformationList"), params, callback, 0, null);
    }

    /**
     * 按频道取资讯列表
     */
    public void getVoiceInformationListByChannel(AgentCallback callback, String channel, String elementType,
                                                 String offset, String size, String siteCode, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channel);
        params.put("elementType", elementType);
        params.put("offset", offset);
        params.put("size", size);
        params.put("siteCode", siteCode);
        params.put("type", type);
        sendPostRequest(url("getVoiceInformationListByChannel"), params, callback, 0, null);
    }

    /**
     * 按频道名取资讯列表
     */
    public void getVoiceInformationListNewApi(AgentCallback callback, String channelName, String elementType,
                                              String offset, String size, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channelName", channelName);
        params.put("elementType", elementType);
        params.put("offset", offset);
        params.put("size", size);
        params.put("type", type);
        // Unlike the two list calls above, siteCode is not a parameter here. It is always the
        // configured city code from CityConfig, so this list is tied to the build's city.
        params.put("siteCode", CityConfig.getCityCode());
        sendPostRequest(url("getVoiceInformationListNewApi"), params, callback, 0, null);
    }

    /**
     * 文章详情
     */
    public void getVoiceInformationArticleDetail2(AgentCallback callback, String articleId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The body holds only the articleId key.
        params.put("articleId", articleId);
        sendPostRequest(url("getVoiceInformationArticleDetail2"), params, callback, 0, null);
    }

    /**
     * 文章评论列表
     */
    public void getVoiceInfoArticlCommentList(AgentCallback callback, String articleId, String offset, String size,
                                              String childOffset, String childSize, String type) {
        // childOffset and childSize travel under their own keys beside offset and size. All six
        // values are sent as given, without checks.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("articleId", articleId);
        params.put("offset", offset);
        params.put("size", size);
        params.put("childOffset", childOffset);
        params.put("childSize", childSize);
        params.put("type", type);
        sendPostRequest(url("getVoiceInfoArticlCommentList"), params, callback, 0, null);
    }

    /**
     * 发表评论，参数见AgentElements.VOICE_INFO_COMMENT_*
     */
    public void commitVoiceInfoArticlComment(AgentCallback callback, HashMap<String, Object> params) {
        // The caller's map is sent unchanged as the body, so its keys must be the AgentElements
        // VOICE_INFO_COMMENT_ names, for example articleId and content.
        sendPostRequest(url("commitVoiceInfoArticlComment"), params, callback, 0, null);
    }

    /**
     * 删除评论
     */
    public void deleteVoiceInfoArticlComment(AgentCallback callback, String commentId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The body holds only the commentId key.
        params.put("commentId", commentId);
        sendPostRequest(url("deleteVoiceInfoArticlComment"), params, callback, 0, null);
    }
}
