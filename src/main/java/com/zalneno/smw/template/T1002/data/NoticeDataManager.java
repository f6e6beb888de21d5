/*
 * Requests a fixed-size notice list for the current city and hands the parsed articles to the view
 * manager set in createDate. createDate only stores the page index and view manager, so it must
 * run before init. init starts the agent request. Its callback posts every outcome as a what=1
 * message carrying the page index. On that message the Handler calls onRequestDone with a
 * T1002Params and true, or with null and false.
 */
package com.zalneno.smw.template.T1002.data;

import android.os.Handler;
import android.os.Message;

import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;
import com.zalneno.smw.template.T1002.model.T1002Params;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class NoticeDataManager extends AbsDateManager {

	/**
	 * Read inside the agent callback when the response arrives, not when init is called, so it is
	 * the value from the most recent createDate.
	 */
	private int pageIndex;
	private AbsViewManager viewManager;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
	 * onRequestDone runs there rather than on the agent's callback thread.
	 */
	private final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<T1002ArticleBasicVo> articles = (List<T1002ArticleBasicVo>) msg.obj;
				if (articles == null) {
					// A null list means any failure: bad status, non-success code, parse error or
					// a null parse result.
					viewManager.onRequestDone(null, msg.arg1, false);
				} else {
					T1002Params params = new T1002Params();
					params.articles = articles;
					viewManager.onRequestDone(params, msg.arg1, true);
				}
			}
		}
	};

	@Override
	public ServiceViewStyle createDate(ServiceViewStyle serviceViewStyle, AbsFragment fragment, int pageIndex, AbsViewManager absViewMnager) {
		this.pageIndex = pageIndex;
		this.viewManager = absViewMnager;
		// No view style is produced here; results arrive later through onRequestDone.
		return null;
	}

	@Override
	public void init() {
		final Gson gson = new Gson();

		VoiceInformationAgent agent = new VoiceInformationAgent();
		// Request arguments are fixed strings plus the city code read from CityConfig at call
		// time.
		agent.getVoiceInformationListByChannel(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject result) {
				if (status == 200 && result != null) {
					JSONObject headjson = result.optJSONObject(AgentElements.HEAD);
					String rtncode = headjson.optString(AgentElements.RTNCODE);
					// Only the return code "000000" counts as success; any other code is reported
					// as a failure.
					if(rtncode.equals("000000")){
						String articlesString = result.optString(AgentElements.BODY);
						try {
							List<T1002ArticleBasicVo> articles = gson.fromJson(articlesString, new TypeToken<List<T1002ArticleBasicVo>>(){}.getType());
							if (articles != null) {
								// arg1 carries the page index so the view manager can match the
								// result to its page; arg2 is unused.
								resultHandler.obtainMessage(1, pageIndex, 0, articles).sendToTarget();
							} else {
								resultHandler.obtainMessage(1, pageIndex, 0, null).sendToTarget();
							}
						} catch (Exception e) {
							resultHandler.obtainMessage(1, pageIndex, 0, null).sendToTarget();
							e.printStackTrace();
						}
					} else {
						resultHandler.obtainMessage(1, pageIndex, 0, null).sendToTarget();
					}
				} else {
					resultHandler.obtainMessage(1, pageIndex, 0, null).sendToTarget();
				}
			}
		}, "_notice", "0", "0", "10", CityConfig.getCityCode(), "1");
	}
}
