/*
 * Shows a pull-to-refresh list of notice articles for the current city, fetched through
 * VoiceInformationAgent and cached as raw JSON in SharedPreferences. onCreateView shows any cached
 * list at once and schedules a refresh three seconds later. Network callbacks never touch views:
 * they post messages to the handler, which replaces the list on a refresh (what 3) or appends to
 * it on a load-more (what 4). loadedCount is shared between the two request paths as the paging
 * offset. A refresh resets it to zero, and each successful result adds the number of items
 * received.
 */
package com.zalneno.smw.template.T1002.fragment;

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
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1002.notice.NoticeListAdapter;
import com.zalneno.smw.template.T1002.model.T1002ArticleBasicVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class T1002NoticeListFragment extends BaseFragment implements View.OnClickListener,View.OnLayoutChangeListener{
	
	/**
	 * When true, onCreateView clears the image loader's memory and disk caches each time the view
	 * is created.
	 */
	private static boolean debugEnabled = false;
	
	private LinearLayout rootView;
    
	private DisplayMetrics displayMetrics;
	private VoiceInformationAgent voiceAgent = new VoiceInformationAgent();
	private List<T1002ArticleBasicVo> articles;
	/**
	 * Paging offset sent with every request. Example: a refresh returning 4 items sets it to 4, so
	 * the next pull-up asks from offset 4; if that returns 3, the offset becomes 7.
	 */
	private int loadedCount = 0;
	private boolean loadSucceeded = false;
	private boolean loadCompleted = false;
	/**
	 * Guards against opening two articles from quick repeated taps; set false on each accepted tap
	 * and true again in onResume.
	 */
	private boolean itemClickEnabled;
	private int screenWidth;
	private int layoutWidth;
	private int layoutHeight;
	private T1002ArticleBasicVo selectedArticle = null;
	private NoticeListAdapter adapter = null;
	private PullToRefreshListView pullToRefreshList = null;
	private LinearLayout noMoreDataPanel;
	private TextView noMoreDataText;
	private ImageView noMoreDataImage;
	private Gson gson = new Gson(); 
	/**
	 * Time of the last refresh sent over the network; 0 means none yet, and the pull label is then
	 * left unset.
	 */
	private long lastUpdateTime = 0;
	private boolean refreshFinished = false;
	private int firstCount = 0;
	private int secondCount = 0;
	/**
	 * Size of the list now shown from a refresh or the cache; updateEmptyState uses it to choose
	 * between the list and the empty panel.
	 */
	private int refreshCount = 0;
	
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	// Every result, success or failure, ends the pull indicator before the message is
	    	// handled.
	    	if(pullToRefreshList != null){ 
				 pullToRefreshList.onRefreshComplete();
			}
	        switch (msg.what){
	        	// 刷新结果
	        	case 3: {
	        		if(msg.getData().getBoolean("isSuccess",false)){
	        			if (msg.obj != null) {
			    			// Success with a non-empty list replaces the adapter content; success
			    			// with an empty list clears it.
			    			List<T1002ArticleBasicVo> list =  (List<T1002ArticleBasicVo>) msg.obj;
			    			if (list.size()>0){
			    				loadedCount += list.size();
			        			adapter.setArticles(list);
			        			adapter.notifyDataSetChanged();
			    			}else{
			    				adapter.setArticles(null);
			    				adapter.notifyDataSetChanged();
			    			}
			    			// The body is in the bundle only for a non-empty list, so an empty
			    			// result passes null here. Passing null to putString removes the key,
			    			// which clears the cache, and the next onCreateView then shows the
			    			// loading dialog.
			    			String body = msg.getData().getString("body");
			    			saveToPrefs("NOTICE_INFORMATION_PLAIN_KEY", body);
			    			refreshCount = list.size();
			    			loadSucceeded = true;
	        			}
	        		}else{
	        			// On failure refreshCount keeps its earlier value, so a list shown from
	        			// the cache stays visible.
	        			loadSucceeded = false;
	        		}	
		    		refreshFinished = true;
		    		if(refreshFinished ){
		    			dismissLoadingDialog();
		    			pullToRefreshList.setVisibility(View.VISIBLE);
		    			updateEmptyState();
		    		}
		    		break;
	        	}
	        	// 加载更多结果
	        	case 4:{
	        		if (msg.getData().getBoolean("isSuccess",false)) {
	        			if(msg.obj != null){
			    			List<T1002ArticleBasicVo> list =  (List<T1002ArticleBasicVo>) msg.obj;
			    			// This break leaves the whole switch, so an empty page shows the
			    			// no-more-data toast and changes nothing else. A failed load-more only
			    			// ends the pull indicator.
			    			if(list.size() == 0){
			    				DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
			    		        break;
			    			}else{
				    			loadedCount += list.size();
			        			adapter.appendArticles(list);
			            	    adapter.notifyDataSetChanged();
			    			}
	        			}
	        		}
	    	    	break;
	        	}
	        }
	    }
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 updates the article last tapped, and request code 6 updates the article
		// at the returned adapter position. Either one redraws only when the returned comment
		// count differs from the stored one.
		if( requestCode == 1 && data != null){
			if(selectedArticle != null){
				String commentCount = data.getStringExtra("commentCount");
				if(commentCount != null && !commentCount.equals(selectedArticle.getCommentCount())){
					selectedArticle.setCommentCount(commentCount);
					adapter.notifyDataSetChanged();
				}
			}
		}else if( requestCode == 6 && data != null){
			String commentCount = data.getStringExtra("commentCount");
			if(commentCount != null){
				int position = data.getIntExtra("position", -1);
				if(position >=0){
					T1002ArticleBasicVo currentArticle = (T1002ArticleBasicVo) adapter.getItem(position);
					if(currentArticle != null && !commentCount.equals(currentArticle.getCommentCount())){
						currentArticle.setCommentCount(commentCount);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	
	/**
	 * commit writes synchronously, so the cache is on disk before the handler goes on.
	 */
	private void saveToPrefs(String key, String value){
		Activity activity = getActivity();
		if (activity != null){
			SharedPreferences prefs = activity.getSharedPreferences("NOTICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	/**
	 * Records the current city code under "city_id" whenever it differs from the stored one,
	 * compared ignoring case. A missing stored value counts as a change.
	 */
	private void checkCityChanged(){
		Activity activity = getActivity();
		if (activity != null){
			SharedPreferences prefs = activity.getSharedPreferences("NOTICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
			String lastCityCode = prefs.getString("city_id", null);
			
			String cityCode = CityConfig.getCityCode(); 
			if (!cityCode.equalsIgnoreCase(lastCityCode)){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("city_id", CityConfig.getCityCode());
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns null when there is no activity, when nothing is stored under the key, or when the
	 * stored JSON fails to parse.
	 */
	private List<T1002ArticleBasicVo> loadCachedList( String key){
		if (getActivity() == null){
			return null;
		}
		List<T1002ArticleBasicVo> articles = null;
		SharedPreferences prefs = getActivity().getSharedPreferences("NOTICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		String cachedList = prefs.getString(key, "");
		if (!"".equals(cachedList)){
			try {
				articles = gson.fromJson(cachedList, new TypeToken<List<T1002ArticleBasicVo>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return articles;
	}
	
	private String loadStringPref( String key){
		if (getActivity() == null){
			return "";
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("NOTICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
		
	public void openArticle(T1002ArticleBasicVo article){
        
        // A click is dropped until onResume sets the flag again. An outer article with a null URL
        // still uses up the flag without opening anything.
        if (!itemClickEnabled){
            return;
        }
        
        itemClickEnabled = false;
		
		//如果是外链地址
		if(article.isOuter()){
			if (article.getOuterUrl() != null) {
				
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", article.getOuterUrl());
				intent.putExtra("title", article.getName());
				startActivity(intent);
		    	Log.i("Voice","To PluginActivity");
			}
		}else{
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", article.getPubPath());
			intent.putExtra("title", "资讯详情");
			startActivity(intent);
		}
	}
		
	/**
	 * Does nothing when the cache is empty or unreadable, so the adapter keeps whatever it already
	 * holds.
	 */
	private void showCachedList(){
		List<T1002ArticleBasicVo> list =  loadCachedList("NOTICE_INFORMATION_PLAIN_KEY");
		boolean changed = false;
		if(list != null){
			adapter.setArticles(list);
			// The cached items count as shown until a refresh replaces them, so a failed first
			// refresh keeps them on screen.
			refreshCount = list.size();
			changed = true;
		}
		if(changed){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called from a pull-down, from the delayed start in onCreateView and from a tap on the empty
	 * panel. Without a network it only ends the pull and shows the cache again.
	 */
	public void requestLatest(){
		if (getActivity() == null) {
			this.pullToRefreshList.onRefreshComplete();
			return;
		}
		checkCityChanged();
		if (this.isNetwrokAvaiable()){
			// Stamping the time before the request means the pull label counts from when the
			// refresh was sent, not from when it finished.
			lastUpdateTime = System.currentTimeMillis();
			requestNotices(4);
		}else{
			this.pullToRefreshList.onRefreshComplete();
			showCachedList();
		}
	}
	
	private void sendResult(int action, boolean isSuccess, Object obj){
        Message message = handler.obtainMessage();
        message.what = action;
        message.obj = obj;
        
        //Bundle数据
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess",isSuccess);
        message.setData(bundle);
        handler.sendMessage(message);
	}
	
	/**
	 * Leaves "body" out of the bundle when it is null or empty, so the handler reads null for it.
	 */
	private void sendResultWithBody(int action, boolean isSuccess, Object obj, String body){
        Message message = handler.obtainMessage();
        message.what = action;
        message.obj = obj;
        
        //Bundle数据
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess",isSuccess);
        if(body!= null && !"".equals(body)){
            bundle.putString("body", body);
        }
        message.setData(bundle);
        handler.sendMessage(message);
	}
	
	/**
	 * Resetting loadedCount before the call makes a refresh always ask from offset 0 and discard
	 * the earlier paging.
	 */
	private void requestNotices(int requestCount){
        refreshFinished = false;
        loadedCount = 0;
        voiceAgent.getVoiceInformationListByChannel(
        										new BaseAgent.AgentCallback(){
        											@Override
        											public void onObjectReceived(int code,JSONObject jsonObject){
        												// The call succeeds only with HTTP 200, a JSON
        												// object and a head return code of "000000". Any
        												// other case, or a body that Gson cannot parse, is
        												// reported as a failed refresh.
        												if(code==200 &&jsonObject!=null){
        													JSONObject jsonHead = jsonObject.optJSONObject(AgentElements.HEAD);
        													String rtnCode = jsonHead.optString(AgentElements.RTNCODE);
        													if(rtnCode.equalsIgnoreCase("000000")){
        														String body = jsonObject.optString(AgentElements.BODY);
        														try {
        															List<T1002ArticleBasicVo> articleList = gson.fromJson(body, new TypeToken<List<T1002ArticleBasicVo>>(){}.getType());
        															if(articleList != null){
        																if(articleList.size()>0){
        																	// Only a non-empty list carries the raw body, so
        																	// only a non-empty list is written to the cache.
        																	sendResultWithBody(3,true, articleList,body);
        																}else{
        																	sendResult(3,true, articleList);
        																}
        															}else{
        																sendResult(3,true, null);
        															}
        														} catch (Exception e) {
        															sendResult(3,false, null);
        															e.printStackTrace();
        														}
        													}else{
        														sendResult(3,false, null);
        													}
        												}else{
        													sendResult(3,false, null);
        												}
        											}
        										}
        										,"_notice"
        										,"0"
        										,loadedCount+""
        										,requestCount+""
        										,CityConfig.getCityCode()
        										,"1"
        										);
	}

	/**
	 * Unlike requestNotices, this keeps loadedCount, so the request continues after the items
	 * already loaded. A null parse result counts as a failure here.
	 */
	private void requestMoreNotices(int requestCount){
        voiceAgent.getVoiceInformationListByChannel(
	    									new BaseAgent.AgentCallback(){
												@Override
												public void onObjectReceived(int code,JSONObject jsonObject){
													if(code==200 &&jsonObject!=null){
														JSONObject jsonHead = jsonObject.optJSONObject(AgentElements.HEAD);
														String rtnCode = jsonHead.optString(AgentElements.RTNCODE);
														if(rtnCode.equalsIgnoreCase("000000")){
															String body = jsonObject.optString(AgentElements.BODY);
															System.out.println("mybody:"+body);
															try {
																List<T1002ArticleBasicVo> articleList = gson.fromJson(body, new TypeToken<List<T1002ArticleBasicVo>>(){}.getType());
																if(articleList != null){
																	sendResult(4,true, articleList);
																}else{
																	sendResult(4,false, null);
																}
															} catch (Exception e) {
																sendResult(4,false, null);
																e.printStackTrace();
															}
														}else{
															sendResult(4,false, null);
														}
													}else{
														sendResult(4,false, null);
													}
												}
	    									}
											,"_notice"
											,"0"
											,loadedCount+""
											,requestCount+""
											,CityConfig.getCityCode()
											,"1"
											);
	}
	
	private View initListView() {
        ListView listView = pullToRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
		// The pull-down is posted to the UI thread before requestLatest runs. The pull-up checks
		// the network first and ends the pull at once when there is none.
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestLatest();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(CommonUtil.isNetworkAvailable(getActivity())){
					requestMoreNotices(4);
				}else{
					DialogUtil.toast(getActivity(), "网络不可用");
					pullToRefreshList.onRefreshComplete();
				}
			}
			
		});
    	
    	pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from parent's adapter, not from the field. The instanceof check
				// skips positions that hold no article.
				Object item = parent.getAdapter().getItem(position);
				if(item != null && item instanceof T1002ArticleBasicVo){
					selectedArticle = (T1002ArticleBasicVo) item;
					openArticle(selectedArticle);
				}
			}
    	});
    	
    	pullToRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){
    		
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The label is set only while pulling down from the top, and only after a refresh
				// has been stamped.
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START){
					if(lastUpdateTime != 0){
						Date date = new Date();
						Date lastUpdateDate = new Date(lastUpdateTime);
						// Elapsed minutes rounded to the nearest minute. 20 seconds gives
						// 0.33+0.5, truncated to 0, shown as just now; 90 seconds gives 1.5+0.5 =
						// 2 minutes ago. Under a day it shows HH:mm in the same year or otherwise
						// yesterday. From a day on it shows MM-dd in the same year and yyyy-MM-dd
						// otherwise.
						long dValue = (long)(((date.getTime() - lastUpdateTime)/1000.0d/60.0d) + 0.5);
						refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
								dValue < 1 ? "上次更新:" + "刚刚"
								: dValue < 60 ? "上次更新:" + dValue + "分钟前"
								: dValue < 60*24 ? lastUpdateDate.getYear() == date.getYear() ? "上次更新:" + DateUtil.dateToStr(lastUpdateDate, "HH:mm")
								: "上次更新:" + "昨天" : lastUpdateDate.getYear() == date.getYear() ? "上次更新:" + DateUtil.dateToStr(lastUpdateDate, "MM-dd")
								: "上次更新:" + DateUtil.dateToStr(lastUpdateDate, "yyyy-MM-dd"));
					}
				}
			}

    	});
    			
		setupAdapter();

        return pullToRefreshList;
    }
	
	/**
	 * Makes a new, empty adapter each time, so any list already on screen is dropped until
	 * showCachedList or a refresh fills it again.
	 */
	void setupAdapter() {
		adapter = new NoticeListAdapter(getActivity(), this, screenWidth);
		pullToRefreshList.setAdapter(adapter);
	}
	
	public void refreshData(){
		setupAdapter();
		Log.i("Voice","refreshData called!");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (debugEnabled){
			articles = new ArrayList<T1002ArticleBasicVo>();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		
		Log.i("Voice", "VoiceInformation onCreate");
		
		// The inflated view is kept in a field and reused when the fragment's view is created
		// again. It must be removed from its old parent before it is returned, and it then gets a
		// fresh adapter.
		if(rootView == null){
			rootView = (LinearLayout)inflater.inflate(ResUtil.getResofR(mContext).getLayout("t1002_noticelist_layout"), container, false);
			
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			pullToRefreshList = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
			
			noMoreDataPanel = (LinearLayout)rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
			noMoreDataImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
			noMoreDataText = (TextView)rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		
			screenWidth = displayMetrics.widthPixels;
		
			initListView();
		}else{
			ViewGroup rootViewGroup = (ViewGroup)rootView.getParent();
			if(rootViewGroup!=null){
				rootViewGroup.removeView(rootView);
			}
			refreshData();
		}

		String cachedString = loadStringPref("NOTICE_INFORMATION_PLAIN_KEY");
		boolean networkAvaible = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
        // With no cached list, the user sees a loading dialog when online or the no-network panel
        // when offline. With a cache, the cached list is shown at once.
        if(cachedString.isEmpty()){
        	if(networkAvaible){
        		noMoreDataPanel.setVisibility(View.INVISIBLE);
        		showLoadingDialog();
        	}else{
        		noMoreDataPanel.setVisibility(View.VISIBLE);
    			noMoreDataImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
    			noMoreDataText.setText("网络都没有，还让我怎么相信爱情~");
        	}
        }
        showCachedList();
        // The empty panel works as a retry button only when the network was available at creation
        // time.
        if (networkAvaible) {
        	noMoreDataPanel.setOnClickListener(this);
        	noMoreDataImage.setOnClickListener(this);
        	noMoreDataText.setOnClickListener(this);
        }

        // Posted on the same handler as the results, so the first refresh runs on the UI thread
        // three seconds after the view is created.
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				requestLatest();
			}
		}, 3000);
		
		return rootView;
	}
	
	@Override
	protected void findView(){
		// Needs getView, so it can only run after onCreateView has returned the root view.
		titleView = new TitleView(getView());
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.setTitleText("重要通知");
		
		titleView.getBtnBack().setOnClickListener(this);
    }
	
	@Override
	public void onClick(View v) {
		if(v == titleView.getBtnBack()){
			getActivity().getSupportFragmentManager().popBackStack();
		}else{
			// A tap on the empty panel retries when the network is up. Otherwise it shows the
			// no-network message and removes the panel's click listeners, so later taps do
			// nothing.
			if(((AppContext)getActivity().getApplicationContext()).getNetworkAvailable()){
				showLoadingDialog();
				requestLatest();
			}else{
				noMoreDataPanel.setVisibility(View.VISIBLE);
    			noMoreDataImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
    			noMoreDataText.setText("网络都没有，还让我怎么相信爱情~");
    			noMoreDataPanel.setOnClickListener(null);
            	noMoreDataImage.setOnClickListener(null);
            	noMoreDataText.setOnClickListener(null);
			}
            
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		itemClickEnabled = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void updateEmptyState(){
		// The list is shown when any of the three counts is non-zero. When all three are zero, the
		// panel is shown and the list hidden. The no-data image and text replace the panel content
		// only when loadCompleted and loadSucceeded are both true.
		if(firstCount == 0 && secondCount == 0 && refreshCount == 0){
			noMoreDataPanel.setVisibility(View.VISIBLE);
			pullToRefreshList.setVisibility(View.INVISIBLE);
			if(loadCompleted && loadSucceeded){
				noMoreDataImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_voice_data"));
	  			noMoreDataImage.setClickable(false);
	  			noMoreDataPanel.setClickable(false);
	  			noMoreDataText.setText("别着急，小编正在努力码字");
			}
		}else{
			noMoreDataPanel.setVisibility(View.INVISIBLE);
			pullToRefreshList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Keeps the last measured size of a view this fragment listens to.
		layoutWidth = right - left;
		layoutHeight = bottom - top;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event to the default handling.
		return false;
	}
}
