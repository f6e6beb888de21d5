/*
 * Shows one channel's list in a pull-to-refresh ListView, first from JSON cached in
 * SharedPreferences and then from the network. onCreateView builds or reattaches the view, shows
 * the cache and posts refresh() three seconds later. refresh and pull-up both call requestPage,
 * whose agent callback parses the reply, puts recommended items straight on the adapter and passes
 * plain items to handler as a Message. On the main looper, handler updates the adapter, the paging
 * offset loadedCount and the empty panel. Message what 3 marks a first page and 4 a later page,
 * chosen by whether loadedCount was 0 when the reply arrived.
 */
package com.zalneno.smw.sdk.widget.question_channel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.sdk.widget.question_channel.adapter.InformationListAdapter;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001BasicVo;
import com.zalneno.smw.sdk.widget.question_channel.model.T1001ChannelItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
*	Desc: 话题模块基类页面
*/
public class T1001VoiceBaseFragment extends BaseFragment implements View.OnClickListener{
	
	/**TAG*/
	private final String tag = "VoiceBaseFragment";
	
	/**网络没有数据时*/
	private LinearLayout noDataPanel;
	private ImageView noDataImage;
	private TextView noDataText;
	
	/**相关数据源*/
	private List<T1001BasicVo> dataList;
	
	/**相关工具类*/
	private DisplayMetrics displayMetrics;
	
	/**数据的起始位置*/
	private int loadedCount = 0;
	
	/**是否允许进入详情页*/
	private boolean itemClickable;
	
	/**用于保存当前栏目Item信息*/
	private T1001ChannelItem channelItem;
	
	/**视图相关*/
	private int screenWidth;
	
	/**是否需要重新获取数据*/
	private static boolean sNeedReset;
	
	/**listview item的选择项*/
	private T1001BasicVo selectedVo = null;
	
	/**适配器对象*/
	private InformationListAdapter adapter = null;
	
	/**下拉刷新列表*/
	private PullToRefreshListView refreshListView = null;
	
	/**相关的根布局*/
	private LinearLayout rootView;
	
	/**数据请求*/
	private VoiceInformationAgent voiceAgent = new VoiceInformationAgent();
	
	/**解析数据*/
	private Gson gson = new Gson();
	
	/**
	 * Time in milliseconds when refresh last started a network request.
	 */
	private long lastRefreshTime = 0;
	/**
	 * 首页数据是否已返回
	 */
	private boolean firstLoadDone = false;
	
	/**
	 * 当前向服务器请求的数据中推荐的数量
	 */
	private int recommendCount = 0;
	
	/**
	 * 当前向服务器请求的数据中普通的数量
	 */
	private int plainCount = 0;
	
	
	/**
	 * Set true by onCreateView; showCachedData declares a local of the same name, so that method
	 * leaves this field alone.
	 */
	private boolean needsRefresh = true;
	
	/**
	 * Listeners are attached in initListView and onCreateView, so this hook is empty.
	 */
	@Override
	protected void setListener() {

	}
	
	@Override
	protected void findView() {
		
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}
	
	/**处理返回的结果*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 updates the item last opened from this list, and code 6 finds the item by the
		// "position" extra; in both cases the adapter is only redrawn when the comment count
		// actually changed.
		if(data != null){
			//直接由第一个栏目进入详情
			if(requestCode == 1 && selectedVo != null){
				String commentCount = data.getStringExtra("commentCount");
				if(commentCount != null && !commentCount.equals(selectedVo.getCommentCount())){
					selectedVo.setCommentCount(commentCount);
					adapter.notifyDataSetChanged();
				}
			}else{
				//返回当前栏目对应的位置
				if(requestCode == 6 && data != null){
					String commentCount = data.getStringExtra("commentCount");
					if(commentCount != null){
						// A missing extra gives -1, which skips the update; any other value
						// indexes the adapter directly.
						int position = data.getIntExtra("position", -1);
						if(position >= 0){
							T1001BasicVo targetVo = (T1001BasicVo)adapter.getItem(position);
							if(targetVo != null && !commentCount.equals(targetVo.getCommentCount())){
								targetVo.setCommentCount(commentCount);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Entries are namespaced per channel: channel "A" with key "VOICE_INFORMATION_PLAIN_KEY" is
	 * stored as "A_VOICE_INFORMATION_PLAIN_KEY". commit writes synchronously, and nothing is saved
	 * while the fragment is detached.
	 */
	private void saveCache(String key, String data){
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences("VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(channelItem.channelName + "_" + key, data);
		editor.commit();
	}
	
	/**
	 * Stores the current city code and empties the entry under the bare recommend key, which has
	 * no channel-name prefix.
	 */
	private void clearRecommendCache(){
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		SharedPreferences sp = activity.getSharedPreferences("VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("city_id", CityConfig.getCityCode());
		editor.putString("VOICE_INFORMATION_ECOMMEND_KEY", "");
		editor.commit();
	}
	
	/**
	 * Returns null when detached, when nothing is stored, or when Gson throws, and callers treat
	 * null as no cache. The exception is printed and swallowed.
	 */
	private List<T1001BasicVo> loadCache(String key){
		if(getActivity() == null){
			return null;
		}
		SharedPreferences sp = getActivity().getSharedPreferences("VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		String cacheList = sp.getString(channelItem.channelName + "_" + key, "");
		List<T1001BasicVo> cacheData = null;
		if(!"".equals(cacheList)){
			try {
				cacheData = (List<T1001BasicVo>)gson.fromJson(cacheList, new TypeToken<List<T1001BasicVo>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cacheData;
	}
	
	/**
	 * Returns "" when detached or missing, so onCreateView can test it with isEmpty.
	 */
	private String loadCacheString(String key){
		if(getActivity() == null){
			return "";
		}
		SharedPreferences sp = getActivity().getSharedPreferences("VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		return sp.getString(channelItem.channelName + "_" + key, "");
	}
	
	
	/**
	 * itemClickable is cleared on the first call and set again only in onResume, so repeated taps
	 * before the detail screen covers this one start one activity. Outer items use outerUrl when
	 * it is non-null and pubPath otherwise; other items always use pubPath.
	 */
	public void openDetail(T1001BasicVo vo){
		if(!itemClickable){
			return;
		}
		itemClickable = false;
    	Intent intent = new Intent(getActivity(), WebViewActivity.class);
    	if(vo.isOuter()){
    		if(vo.getOuterUrl() != null){
    			intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getOuterUrl());
    			intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getOuterUrl());
        	}else{
        		intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getPubPath());
    			intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getPubPath());
        	}
    	}else{
    		intent.putExtra(WebViewConstants.WV_URL_KEY, vo.getPubPath());
			intent.putExtra(WebViewConstants.WV_SHARED_URL, vo.getPubPath());
    	}
    	intent.putExtra(WebViewConstants.WV_TITLE_KEY, vo.getName());
    	intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, false);
    	intent.putExtra(WebViewConstants.WV_SHARED_CONTENT, vo.getSummary());
    	intent.putExtra(WebViewConstants.WV_SHARED_TITLE, vo.getName());
    	String imgUrl = vo.getImgUrl();
    	if(imgUrl != null){
    		// imgUrl may list several URLs; only the first is shared, so "a.jpg,b.jpg" gives
    		// "a.jpg".
    		intent.putExtra(WebViewConstants.WV_SHARED_IMAGE, imgUrl.split(",")[0]);
    	}
    	startActivity(intent);
	}
	
	/**
	 * 显示缓存信息数据
	 */
	private void showCachedData(){
		boolean needsRefresh = false;
		//加载推荐缓存
		List<T1001BasicVo> ecommendList = loadCache("VOICE_INFORMATION_ECOMMEND_KEY");
		if(ecommendList != null){
			adapter.setPrimaryItems(ecommendList);
			needsRefresh = true;
		}
		
		//加载普通信息缓存
		List<T1001BasicVo> plainList = loadCache("VOICE_INFORMATION_PLAIN_KEY");
		if(plainList != null){
			adapter.setSecondaryItems(plainList);
			needsRefresh = true;
		}
		
		if(needsRefresh){
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * 刷新方法
	 */
	public void refresh(){
		// When detached it only ends the pull animation. When attached it clears the recommend
		// entry either way, then reloads the first 20 items online, or ends the pull animation and
		// shows the cache offline.
		if(getActivity() == null){
			refreshListView.onRefreshComplete();
			return;
		}
		clearRecommendCache();
		if(((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()){

			this.lastRefreshTime = System.currentTimeMillis();
			requestPage(20, true);
		}else{
			refreshListView.onRefreshComplete();
			showCachedData();
		}
	}
	
	/**
	 * 发送结果
	 * @param what 发送的信息
	 * @param isSuccess 是否成功
	 * @param data 数据
	 */
	private void sendResult(int what, boolean isSuccess, Object data) {
		// The handler reads "isSuccess" with a default of false, so every message built here must
		// carry it.
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = data;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", isSuccess);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	/**
	 * "body" is the raw JSON of the plain list, added only when non-empty; handler case 3 saves it
	 * as the plain cache. When it is absent the handler saves null, which SharedPreferences treats
	 * as removing the entry.
	 */
	private void sendResultWithBody(int what, boolean isSuccess, Object data, String body) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = data;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", isSuccess);
		if(body != null && !"".equals(body)){
			bundle.putString("body", body);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	/**
	 * A refresh resets the offset to 0 before the request, so its reply is handled as a first
	 * page. The offset sent is loadedCount, and count is the page size.
	 */
	private void requestPage(int count, final boolean isRefresh){
		if(isRefresh){
			loadedCount = 0;
			firstLoadDone = false;
		}
		voiceAgent.getVoiceInformationListNewApi(new BaseAgent.AgentCallback(){
			@Override
			public void onObjectReceived(int status, JSONObject obj) {
				int what = 4;

				// Example: after a first page of 20 items, loadedCount is 20, so a pull-up reply
				// uses what 4 and was requested from offset 20.
				if(loadedCount == 0){
					//第一页
					what = 3;
				}
				if(status == 200){
					if(obj != null){
						JSONObject headObj = obj.optJSONObject(com.zalneno.dfh_sdk.manager.base.AgentElements.HEAD);
						String rtnCode = headObj.optString(com.zalneno.dfh_sdk.manager.base.AgentElements.RTNCODE);
						// Any return code other than "000000" (case ignored) is reported as a
						// failure with the same what.
						if(rtnCode.equalsIgnoreCase("000000")){
							//正常数据
							
							JSONObject bodyObj = obj.optJSONObject(com.zalneno.dfh_sdk.manager.base.AgentElements.BODY);
							//普通数据
							String elite = bodyObj.optString("nomal");
							//推荐数据
							String ecommendData = bodyObj.optString("recommend");
							
							try {
								// Recommended items bypass the handler and reach the adapter here.
								// Only a non-empty list replaces the primary items, recommendCount
								// and the recommend cache, so an empty one keeps what was shown
								// before.
								List<T1001BasicVo> recommendData = (List<T1001BasicVo>)gson.fromJson(ecommendData, new TypeToken<List<T1001BasicVo>>(){}.getType());
								List<T1001BasicVo> plainData = (List<T1001BasicVo>)gson.fromJson(elite, new TypeToken<List<T1001BasicVo>>(){}.getType());
								
								if(recommendData != null && recommendData.size() > 0){
									recommendCount = recommendData.size();
									adapter.setPrimaryItems(recommendData);
									saveCache("VOICE_INFORMATION_ECOMMEND_KEY", ecommendData);
								}
								if(plainData != null){
									if(plainData.size() > 0){
										sendResultWithBody(what, true, plainData, elite);
									}else{
										sendResult(what, true, plainData);
									}
								}else{
									sendResult(what, true, null);
								}
								
							} catch (Exception e) {
								// A Gson parse error reports failure under the same what, so the
								// handler still ends the pull animation and, on a first page, the
								// loading dialog.
								sendResult(what, false, null);
								e.printStackTrace();
							}
						}else{
							sendResult(what, false, null);
						}
					}else{
						sendResult(what, false, null);
					}
				}else{
					sendResult(what, false, null);
				}
			}
		}, channelItem.channelName, isRefresh ? "0,1" : "0", loadedCount + "", count + "", "3");
	}
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the fragment. Every message first ends the pull-to-refresh animation, whether it reports
	 * success or failure.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			if(refreshListView != null){
				refreshListView.onRefreshComplete();
			}
			switch(msg.what){
				case 3:
					//第一页数据
					Bundle sbundle = msg.getData();
					if(sbundle.getBoolean("isSuccess", false)){
						if(msg.obj != null){
							List<T1001BasicVo> firstPageData = (List<T1001BasicVo>)msg.obj;
							
							// The plain cache is written only while the offset is still 0, so it
							// holds the first page only.
							if(loadedCount == 0){
								//保存第一页数据缓存
								String cache = msg.getData().getString("body");
								saveCache("VOICE_INFORMATION_PLAIN_KEY", cache);
							}
							// An empty first page clears the secondary items instead of keeping
							// old ones; plainCount follows the page size.
							if(firstPageData.size() > 0){
								loadedCount += firstPageData.size();
								adapter.setSecondaryItems(firstPageData);
								adapter.notifyDataSetChanged();
							}else{
								adapter.setSecondaryItems(null);
								adapter.notifyDataSetChanged();
							}
							plainCount = firstPageData.size();
						}
					}
					// Set whether or not the request succeeded, so the loading dialog closes and
					// the empty view is re-checked after any first-page reply.
					firstLoadDone = true;
					//标记首次获取到数据
					if(firstLoadDone){
						dismissLoadingDialog();
						refreshListView.setVisibility(View.VISIBLE);
						updateEmptyView();
					}
					break;
				
				//普通数据非第一页数据
				case 4:
					Bundle bundle = msg.getData();
					if(bundle.getBoolean("isSuccess", false)){
						if(msg.obj != null){
							List<T1001BasicVo> nextData = (List<T1001BasicVo>)msg.obj;
							// An empty later page only shows a toast; the offset advances only by
							// items actually appended.
							if(nextData.size() == 0){
								DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
							}else{
								loadedCount += nextData.size();
								adapter.appendSecondaryItems(nextData);
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
			}
		};
	};
	
	/**
	 * Pull-down runs refresh through runOnUiThread; pull-up checks the network first, then asks
	 * for the next 20 items starting at loadedCount.
	 */
	private View initListView() {
		ListView listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setFadingEdgeLength(0);	
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
 
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!CommonUtil.isNetworkAvailable(getActivity())){
					DialogUtil.toast(getActivity(), "网络不可用");
					refreshListView.onRefreshComplete();
					return;
				}
				requestPage(20, false);
			}
        });
        
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view, int viewid, long id) {
				// The instanceof check ignores any row whose item is null or not a T1001BasicVo.
				Object object = listview.getAdapter().getItem(viewid);
				if(object != null && object instanceof T1001BasicVo){
					selectedVo = (T1001BasicVo)object;
					openDetail(selectedVo);
				}
			}
        	
        });
        
        createAdapter();
        return refreshListView;
	}
	
	/**
	 * 创建适配器
	 */
	void createAdapter(){
    	// Each call replaces the adapter, so all loaded items are dropped until showCachedData or
    	// a request fills the new one.
    	adapter = new InformationListAdapter(getActivity(), this, screenWidth);
    	refreshListView.setAdapter(adapter);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(){
		createAdapter();
		Log.i("Voice", "refreshData called!");
	}
	
	/**
	 * rootView outlives the view lifecycle: the first call inflates it and wires the list, later
	 * calls reuse it with a fresh adapter. When the static sNeedReset is true, the ImageLoader
	 * memory and disk caches are cleared first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		needsRefresh = true;
		if(sNeedReset){
			dataList=new ArrayList<T1001BasicVo>();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		
		// Read under the simple class name, the key VoiceFragmentCache writes the channel under.
		channelItem = (T1001ChannelItem)getArguments().getSerializable(T1001ChannelItem.class.getSimpleName());
		Log.i("Voice", "VoiceInformation onCreate");

		if(rootView == null){
			rootView = (LinearLayout) inflater
			.inflate(ResUtil.getResofR(getActivity()).getLayout("t1001_news_list_layout"), container, false);
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			refreshListView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("pull_refresh_question_list"));
			noDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_panel"));
			noDataImage = (ImageView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_img"));
			noDataText = (TextView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("no_more_data_tv"));
			screenWidth = this.displayMetrics.widthPixels;
			initListView();
		}else{
			// A reused view may still be attached to its old container; a View can have only one
			// parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent!=null){
				parent.removeView(rootView);
			}
			refreshData();
		}
		String ecommendData = loadCacheString("VOICE_INFORMATION_ECOMMEND_KEY");
		String nomalData = loadCacheString("VOICE_INFORMATION_PLAIN_KEY");
		boolean hasNetwork = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
		// With no cache at all, an online start shows the loading dialog and an offline start
		// shows the no-network panel; with any cache, the panel is left as it is.
		if(ecommendData.isEmpty() && nomalData.isEmpty()){
			if(hasNetwork){
				noDataPanel.setVisibility(View.INVISIBLE);
				showLoadingDialog();
			}else{
				noDataPanel.setVisibility(View.VISIBLE);
				noDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
				noDataText.setText("网络都没有，还让我怎么相信爱情~");
			}
		}
		showCachedData();
		// Tapping the panel retries only when online at creation; onClick removes these listeners
		// if the network is gone.
		if(hasNetwork){
			//恢复点击
			noDataPanel.setOnClickListener(this);
			noDataImage.setOnClickListener(this);
			noDataText.setOnClickListener(this);
		}
		//发送刷新
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				refresh();
			}
			
		}, 3000);
		
		return rootView;
	}
	
	/**点击非空板块*/
	@Override
	public void onClick(View view) {
		// Offline, it shows the no-network panel and removes its listeners so further taps do
		// nothing; online, it reloads the first page.
		boolean hasNetwork = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
		if(!hasNetwork){
			noDataPanel.setVisibility(View.VISIBLE);
			noDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_network_icon"));
			noDataText.setText("网络都没有，还让我怎么相信爱情~");
			noDataPanel.setOnClickListener(null);
			noDataImage.setOnClickListener(null);
			noDataText.setOnClickListener(null);
		}else{
			refresh();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Voice", "VoiceInformation onResume");
		if(getActivity() == null){
			return;
		}
		// Allows openDetail again once the user is back on this screen.
		itemClickable = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	/**
	 * The panel shows only when both counts are 0, such as an empty first page after a reply with
	 * no recommended items. recommendCount changes only on a non-empty recommend list, plainCount
	 * only on a successful first page.
	 */
	private void updateEmptyView(){
		if(recommendCount == 0 && plainCount == 0){
			noDataPanel.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.INVISIBLE);
			noDataImage.setImageResource(ResUtil.getResofR(getActivity()).getDrawable("no_voice_data"));
			noDataImage.setClickable(false);
			noDataPanel.setClickable(false);
			noDataText.setText("别着急，小编正在努力码字");
		}else{
			noDataPanel.setVisibility(View.INVISIBLE);
			refreshListView.setVisibility(View.VISIBLE);
		}
	}
}
