/*
 * Sends requests to the server's voice/ endpoints. Each public method posts the caller's params
 * map as a JSON body to the server base address plus voice/ plus its own action name, and appends
 * urlParams to the address as a query string. The reply is parsed into a JSONObject and handed to
 * the callback. Every call passes extra type 0, so each reply goes through RestCreator's default
 * parse.
 */
package com.zalneno.dfh_sdk.manager.agent;

import android.content.ContentValues;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;

import java.util.HashMap;

/**
 * 问政（投诉、频道、关注）请求中介
 */
public class VoiceAgent extends BaseAgent {

    private static String url(String action) {
        return CityConfig.getServerUrl() + "voice/" + action;
    }

    /**
     * params becomes the request body and urlParams the query string. When urlParams is null or
     * holds only null values, the address is sent without a '?'.
     */
    public void getArticleList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getArticleList"), params, callback, 0, urlParams);
    }

    public void getChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getChannelInfo"), params, callback, 0, urlParams);
    }

    public void getChannelList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getChannelList"), params, callback, 0, urlParams);
    }

    public void updateChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("updateChannelInfo"), params, callback, 0, urlParams);
    }

    public void updateSelfServiceInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("updateSelfServiceInfo"), params, callback, 0, urlParams);
    }

    public void getQuestionChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getQuestionChannelInfo"), params, callback, 0, urlParams);
    }

    public void getQuestionChannelList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getQuestionChannelList"), params, callback, 0, urlParams);
    }

    public void updateQuestionChannelInfo(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("updateQuestionChannelInfo"), params, callback, 0, urlParams);
    }

    /**
     * The literal is sent exactly as written, mixed case included, so renaming this method must
     * not change the string.
     */
    public void submityueDuNumber(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("submityueDuNumber"), params, callback, 0, urlParams);
    }

    public void getQuestionInfoList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getQuestionInfoList"), params, callback, 0, urlParams);
    }

    public void searchQuestion(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("searchQuestion"), params, callback, 0, urlParams);
    }

    /**
     * Following and unfollowing use two separate endpoints. Nothing here checks the params, so the
     * caller supplies whatever ids the server expects in the body.
     */
    public void followQuestion(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("followQuestion"), params, callback, 0, urlParams);
    }

    public void delFollowQuestion(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("delFollowQuestion"), params, callback, 0, urlParams);
    }

    public void getFollowQuestionList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getFollowQuestionList"), params, callback, 0, urlParams);
    }

    public void getQuestionHotWordList(HashMap<String, Object> params, AgentCallback callback, ContentValues urlParams) {
        sendPostRequest(url("getQuestionHotWordList"), params, callback, 0, urlParams);
    }
}
