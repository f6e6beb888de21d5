/*
 * Field names used in request and reply messages. One group is the reply envelope keys (head,
 * body, return code, return message, result list). The other is the keys of the comment map that
 * VoiceInformationAgent.commitVoiceInfoArticlComment posts.
 */
package com.zalneno.dfh_sdk.manager.base;

/**
 * 请求与应答报文中的字段名
 */
public class AgentElements {
    /** 应答报文 */
    public static final String HEAD = "head";
    public static final String BODY = "body";
    public static final String RTNCODE = "rtnCode";
    public static final String RTNMSG = "rtnMsg";
    public static final String RESULTLIST = "resultList";

    /** 资讯评论 */
    public static final String VOICE_INFO_COMMENT_ARTICLEID = "articleId";
    /**
     * These comment keys are put into the caller's map as they are, so each must match the
     * server's field name exactly.
     */
    public static final String VOICE_INFO_COMMENT_CONTENT = "content";
    public static final String VOICE_INFO_COMMENT_ISROOTREPLY = "isRootReply";
    public static final String VOICE_INFO_COMMENT_NAME = "name";
    public static final String VOICE_INFO_COMMENT_PARENTID = "parentId";
    public static final String VOICE_INFO_COMMENT_TOKEN = "token";
    public static final String VOICE_INFO_COMMENT_TO_NICKNAME = "toNickname";
    public static final String VOICE_INFO_COMMENT_TO_USERID = "toUserId";
}
