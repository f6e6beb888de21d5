/*
 * Wraps a set of remote question, channel and article calls behind one shared proxy object. Each
 * public method copies its arguments into a HashMap under keys resolved through StringLookup and
 * passes the map to the matching VoiceAgent method along with a callback. When the agent answers,
 * the callback checks for HTTP 200 and a non-null body. It then reads a result code and message
 * from a nested object and sends either a payload string to onSuccess or the code and message to
 * onFail. The follow-related methods also read the current user's guid through SpUtils, using the
 * context stored when the instance is built.
 */
package com.zalneno.dfh_sdk.manager.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.agent.VoiceAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.request.GetFollowQuestionListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.request.SearchQuestionRequest;
import com.zalneno.dfh_sdk.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 投诉服务Proxy
 */

public class VoiceProxy extends BaseProxy {
	/**
	 * Log tag, resolved once through StringLookup when the class is loaded.
	 */
	private static final String TAG = StringLookup.lookup("");
	/**
	 * Held statically so that all callers share one proxy, and therefore one VoiceAgent, once
	 * getInstance has run.
	 */
	private static VoiceProxy sInstance = null;
	/**
	 * Performs the actual requests. Each public method hands it a parameter map, a callback and a
	 * third argument that is either null or a ContentValues.
	 */
	private VoiceAgent mVoiceAgent;
	/**
	 * Private so that instances come only from getInstance. The context kept here is the one later
	 * used for the SpUtils reads of the user guid.
	 */
	private VoiceProxy(Context context) {
		super(context);
		mContext=context;
		// The field is always null at this point in a fresh instance, so exactly one agent is
		// created per proxy.
		if (mVoiceAgent == null) {
			mVoiceAgent = new VoiceAgent();
		}
	}
	/**
	 * Synchronized so that two threads making the first call at the same time cannot build two
	 * proxies. Only the first context is kept: if the first call passes context A and a later call
	 * passes B, the proxy still holds A.
	 */
	public static synchronized VoiceProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VoiceProxy(context);
		}
		return sInstance;
	}
	/**
	 * Empty body; the constructor already creates the agent, so no further setup is done here.
	 */
	@Override
	protected void initialize() {

	}
	/**
	 * 获取文章列表信息
	 * @param unitID
	 * @param pageNo
	 * @param pageSize
	 * @param channelIDs
	 * @param defaultRequestCallback
	 */
	public void getArticleList(String unitID,String pageNo,String pageSize,String channelIDs,
			  final DefaultRequestCallback defaultRequestCallback){
		
		// The map holds the four query values under looked-up keys, matching the initial capacity
		// of 4.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		params.put(StringLookup.lookup(""),unitID);
		params.put(StringLookup.lookup(""),pageNo);
		params.put(StringLookup.lookup(""), pageSize);
		params.put(StringLookup.lookup(""), channelIDs);
		
		// The third argument is null because this call sends no ContentValues.
		mVoiceAgent.getArticleList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Both checks must pass. A non-200 code or a null body falls to the else branch,
				// which reports the numeric code as text with an empty message; for example, a
				// code of 500 becomes onFail("500", "").
				if(code == 200&& response!= null){
					// optString returns an empty string when the field is absent, so a reply
					// without a result code yields "" here rather than throwing.
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					// Only a code equal to the looked-up success value counts as success. Any
					// other value, including the empty string from a missing field, goes to onFail
					// with the server's own code and message.
					if (resultCode.equals(StringLookup.lookup(""))) {
						// The payload is passed on as a raw string, and callers parse it
						// themselves; an absent field arrives as "".
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	/**
	 * 读取频道信息
	 * @param channelID
	 * @param unitID
	 * @param beginTime
	 * @param endTime
	 * @param serviceName
	 * @param defaultRequestCallback
	 */

	public void getChannelInfo(String channelID,String unitID,String beginTime,String endTime,String serviceName,
			final DefaultRequestCallback defaultRequestCallback){
		
		// Five entries are stored, one more than the initial capacity, so the HashMap grows to fit
		// them.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		params.put(StringLookup.lookup(""),channelID);
		params.put(StringLookup.lookup(""), unitID);
		params.put(StringLookup.lookup(""), beginTime);
		params.put(StringLookup.lookup(""), endTime);
		params.put(StringLookup.lookup(""), serviceName);
		
		mVoiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// The response is handled the same way as in getArticleList: transport failures
				// report the numeric code, and server results are split on the looked-up success
				// code.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	/**
	 * 获取频道列表
	 * @param unitID
	 * @param serviceName
	 * @param defaultRequestCallback
	 */
	public void getNewsChannelList(String unitID,String serviceName,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		params.put(StringLookup.lookup(""),unitID);
		params.put(StringLookup.lookup(""), serviceName);
		
		// The proxy's getNewsChannelList maps onto the agent's getChannelList.
		mVoiceAgent.getChannelList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	
	/**
	 * 修改信息
	 * @param channelID
	 * @param unitID
	 * @param beginTime
	 * @param endTime
	 * @param defaultRequestCallback
	 */
	public void updateNewsChannelInfo(String channelID,String unitID,String beginTime,String endTime,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The channel id is added only when it is non-null, so a null id leaves its key out of the
		// map. The other three values are always stored, even when null.
		if(channelID!=null)
			params.put(StringLookup.lookup(""),channelID);
		params.put(StringLookup.lookup(""),unitID);
		params.put(StringLookup.lookup(""),beginTime);
		params.put(StringLookup.lookup(""),endTime);
		
		mVoiceAgent.updateChannelInfo(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// The same success and failure split as in the other methods.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	/**
	 * 修改业务基本信息
	 * @param recommendType
	 * @param unitID
	 * @param serviceName
	 * @param defaultRequestCallback
	 */
	public void updateSelfServiceInfo(String recommendType,String unitID,String serviceName,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		params.put(StringLookup.lookup(""),unitID);
		params.put(StringLookup.lookup(""), serviceName);
		
		// recommendType is not sent in the parameter map; it travels in a one-entry ContentValues
		// passed as the agent's third argument.
		ContentValues cv = new ContentValues(1);
		cv.put(StringLookup.lookup(""), recommendType);
		
		mVoiceAgent.updateSelfServiceInfo(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, cv);
		
	}
	
	
	
	/**
	 * 读取问题频道信息
	 * @param channelID
	 * @param unitID
	 * @param recommendType
	 * @param defaultRequestCallback
	 */

	public void getQuestionChannelInfo(String channelID,String unitID,String recommendType,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The channel id is omitted when it is null or empty, so passing "" sends no channel key
		// at all.
		if(channelID!=null&&!channelID.isEmpty())
			params.put(StringLookup.lookup(""),channelID);
		params.put(StringLookup.lookup(""), unitID);
		params.put(StringLookup.lookup(""), recommendType);
		
		// Passed to the agent as the third argument with no entries, where most other methods pass
		// null.
		ContentValues cv = new ContentValues(1);
		
		
		mVoiceAgent.getQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, cv);
		
	}
	
	
	/**
	 * 获取问题频道列表
	 * @param unitID
	 * @param defaultRequestCallback
	 */
	public void getQuestionChannelList(String unitID,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		// The unit id is the only value sent.
		params.put(StringLookup.lookup(""),unitID);
		
		mVoiceAgent.getQuestionChannelList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	/**
	 * 修改问题频道信息
	 * @param channelID
	 * @param unitID
	 * @param beginTime
	 * @param endTime
	 * @param defaultRequestCallback
	 */
	public void updateQuestionChannelInfo(String channelID,String unitID,String beginTime,String endTime,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		// Unlike updateNewsChannelInfo, the channel id is stored unconditionally; HashMap accepts
		// a null value, so a null id is sent as a present key.
		params.put(StringLookup.lookup(""),channelID);
		params.put(StringLookup.lookup(""),unitID);
		params.put(StringLookup.lookup(""),beginTime);
		params.put(StringLookup.lookup(""),endTime);
		
		mVoiceAgent.updateQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	/**
	 * 提交阅读数
	 * @param VoiceNumber
	 * @param defaultRequestCallback
	 */
	public void submityueDuNumber(String VoiceNumber,final DefaultRequestCallback defaultRequestCallback){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The one count value is stored under a single looked-up key.
		params.put(StringLookup.lookup(""), VoiceNumber);
		mVoiceAgent.submityueDuNumber(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
	}
	
	/**
	 * 获取问题列表api接口
	 * @param channelID
	 * @param pageNo
	 * @param pageSize
	 * @param takeUser
	 * @param recommentType
	 * @param defaultRequestCallback
	 */
	public void getQuestionInfoList(String channelID,String pageNo,String pageSize,String takeUser,String recommentType,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		params.put(StringLookup.lookup(""),channelID);
		params.put(StringLookup.lookup(""),pageNo);
		params.put(StringLookup.lookup(""),pageSize);
		// takeUser must be non-null, because equals is called on it. It is added only when it
		// differs from the looked-up value; otherwise its key is left out.
		if(!takeUser.equals(StringLookup.lookup("")))
			params.put(StringLookup.lookup(""),takeUser);
		params.put(StringLookup.lookup(""),recommentType);
		
		mVoiceAgent.getQuestionInfoList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	
	
	/**
	 * 检索问题接口
	 * @param request
	 * @param defaultRequestCallback
	 */
	public void searchQuestion(SearchQuestionRequest request,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		// request must be non-null. All ten of its fields are copied as they are, with no
		// filtering, so null fields are stored as null values.
		params.put(StringLookup.lookup(""),request.getPageNo());
		params.put(StringLookup.lookup(""),request.getPageSize());
		params.put(StringLookup.lookup(""),request.getName());
		params.put(StringLookup.lookup(""),request.getPhone());
		params.put(StringLookup.lookup(""),request.getMobile());
		params.put(StringLookup.lookup(""),request.getSpecial());
		params.put(StringLookup.lookup(""),request.getDateBegin());
		params.put(StringLookup.lookup(""),request.getDateEnd());
		params.put(StringLookup.lookup(""),request.getSearchContext());
		params.put(StringLookup.lookup(""),request.getChannelId());

		mVoiceAgent.searchQuestion(params, new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);

	}
	
	
	/**
	 *  增加关注问题
	 * @param guid内码
	 * @param mobile手机号码
	 * @param defaultRequestCallback
	 */
	public void followQuestion(String guid,String mobile,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The current user's guid is read through SpUtils with the context stored at construction,
		// and is sent alongside the question guid and mobile number.
		String userGuid = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		params.put(StringLookup.lookup(""),userGuid);
		params.put(StringLookup.lookup(""),guid);
		params.put(StringLookup.lookup(""),mobile);
		
		mVoiceAgent.followQuestion(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	/**
	 * 增加关注问题
	 * @param mobile 手机号码
	 * @param defaultRequestCallback
	 */
	public void followQuestion(String mobile,
			final DefaultRequestCallback defaultRequestCallback){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// This overload sends only the user guid and the mobile number, with no question guid.
		String userGuid = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		params.put(StringLookup.lookup(""),userGuid);
		params.put(StringLookup.lookup(""),mobile);
		// It calls the same agent method as the three-argument overload; the only difference is
		// the missing question-guid entry in the map.
		mVoiceAgent.followQuestion(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}
			}
		}, null);
		
	}
	
	/**
	 *  删除关注问题
	 * @param GUID
	 * @param defaultRequestCallback
	 */
	public void delFollowQuestion(String GUID,
			final DefaultRequestCallback defaultRequestCallback){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The stored user guid is paired with the guid of the question to remove.
		String userGuid = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		params.put(StringLookup.lookup(""), userGuid);
		params.put(StringLookup.lookup(""), GUID);
		
		mVoiceAgent.delFollowQuestion(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	/**
	 * 获取当前用户已关注问题
	 * @param request
	 * @param defaultRequestCallback
	 */
	public void getFollowQuestionList(GetFollowQuestionListRequest request,
			final DefaultRequestCallback defaultRequestCallback){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// request must be non-null. Its paging values are combined with the user guid read from
		// SpUtils.
		String userGuid = SpUtils.getStringToSp(mContext, StringLookup.lookup(""));
		params.put(StringLookup.lookup(""), userGuid);
		params.put(StringLookup.lookup(""), request.getPageSize());
		params.put(StringLookup.lookup(""), request.getPageNo());
		mVoiceAgent.getFollowQuestionList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
	/**
	 * 获取问题热词列表
	 * @param defaultRequestCallback
	 */
	public void getQuestionHotWordList(final DefaultRequestCallback defaultRequestCallback){
		
		// This request takes no parameters, but an empty map is still passed so the agent call has
		// the same shape as the others.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		
		mVoiceAgent.getQuestionHotWordList(params, new BaseAgent.AgentCallback() {
			
			@Override
			public void onObjectReceived(int code, JSONObject response) {
				// Result handling is the same as in the other requests; a successful reply passes
				// its payload string to onSuccess.
				if(code == 200&& response!= null){
					String resultCode = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					String resultErrMsg = response.optJSONObject(StringLookup.lookup("")).optString(StringLookup.lookup(""));
					if (resultCode.equals(StringLookup.lookup(""))) {
						String resultInfo = response.optString(StringLookup.lookup(""));
						defaultRequestCallback.onSuccess(resultInfo);
					}else{
						defaultRequestCallback.onFail(resultCode, resultErrMsg);
					}
				}else{
					// request fail
					if(defaultRequestCallback!=null)
						defaultRequestCallback.onFail(Integer.toString(code), "");
				}	
			}
		}, null);
		
	}
	
}
