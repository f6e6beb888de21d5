/*
 * Runs a keyword search screen with a grid of recommended keywords, a history grid and a results
 * area. showGroup shows one panel at a time: 0 for suggestions, 1 for results, and 2 for no
 * results or a failed load. findView restores history stored as JSON under "history_json", then
 * reuses recommendations cached per city if they are under 12 hours old, or else fetches them with
 * loadRecommendations. searchKeyword and loadRecommendations call ServiceProxy, whose callbacks
 * post messages so that showSuggestions, showGroup and showSearchResults run on the handler's
 * thread. A search that finds anything moves its keyword to the front of the history and saves the
 * list.
 */
package com.zalneno.smw.ui.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.search.adapter.HistoryAdapter;
import com.zalneno.smw.ui.search.adapter.SuggestAdapter;
import com.zalneno.smw.ui.search.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.search.model.KeyWordListResponse;
import com.zalneno.smw.ui.search.model.SearchResultListResponse;
import com.zalneno.smw.ui.search.widget.SearchResultView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	View rootView;
	
	/**
	 * Slots 0 to 2 are set in findView, and showGroup needs all three to be non-null.
	 */
	View[] groups = new View[3];
	
	Dialog emptyDialog = null;
	Dialog clearHistoryDialog;
	
	ImageView backButton;
	ImageView searchButton;
	ImageView refreshButton;
	ImageView clearHistoryButton;
	EditText searchInput;
	protected LinearLayout contentLayout;
	View contentPanel;
	
	GridView suggestGrid;
	View historyPanel;
	GridView historyGrid;
	View thirdGroup;

	int currentGroup;
	
	SuggestAdapter suggestAdapter;
	HistoryAdapter historyAdapter;
	
	Gson gson = new Gson();

	/**
	 * Starts as an empty list so it can be edited even when nothing was stored. findView may
	 * replace it with the list parsed from preferences.
	 */
	List<String> historyKeywords = new ArrayList<String>();
	/**
	 * Set from each non-empty search reply and read by showSearchResults. It is null until the
	 * first reply.
	 */
	List<ServiceInfo> serviceResults = null;
	List<ServiceInfo> ugcResults = null;
	String keyword;
	
	private DisplayMetrics displayMetrics;
	private boolean initialized = true;
	private ImageView voiceButton;
	
	/**
	 * what 1 carries a JSON array string of keywords, what 2 an Integer panel index, and what 3
	 * rebuilds the results.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:{
				showSuggestions((String)msg.obj);
				break;
			}
			case 2:{
				showGroup((Integer)msg.obj);
				break;
			}
			case 3:
				showSearchResults();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("search_fragment"), container, false);
		displayMetrics = new DisplayMetrics();
        ((WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        
        contentLayout = (LinearLayout)rootView.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));

        // Sets the placeholder to the status bar height by changing its existing layout params in
        // place.
        View statusPlaceholder = rootView.findViewById(ResUtil.getResofR(mContext).getId("vStatusBarSpace"));
        ViewGroup.LayoutParams layoutparams = statusPlaceholder.getLayoutParams();
        layoutparams.height = UIUtil.getStatusBarHeight(mContext);
        
        voiceButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("voice_bt"));
        voiceButton.setOnClickListener(this);
        // Both adapters are created here because findView attaches them to the grids.
        suggestAdapter = new SuggestAdapter(mContext);
		historyAdapter = new HistoryAdapter(mContext, false);
		return rootView;
	}
	
	private void showSuggestions(String result){
		// Wraps the bare array as {"body":[...]} so Gson can map it onto KeyWordListResponse. Any
		// null entries are then removed one call at a time.
		result = "{\"body\":" + result + "}";
		Log.e(Constants.PICKER, result);
		KeyWordListResponse response = gson.fromJson(result , KeyWordListResponse.class);
		List<KeyWordListResponse.KeyWordInfo> list = response.getBody();
		if(list != null){
			while(list.remove(null));
		}
		// Any exception while binding or animating is caught and ignored.
		try{
			suggestAdapter.setData(list);
			suggestAdapter.notifyDataSetChanged();
			suggestGrid.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
		}catch (Exception e) {
		}
		
	}
	
	
	private void showSearchResults(){
		if(contentLayout != null){
			// Old result views are removed first so that repeated searches do not stack up.
			contentLayout.removeAllViews();
		}
		// Each non-empty list gets its own SearchResultView, type 1 for services and type 2 for
		// ugc entries, both labelled with the current keyword. If both lists are null or empty,
		// panel 2 is shown instead.
		if((serviceResults != null && serviceResults.size()>0) || (ugcResults != null && ugcResults.size() > 0)){
			if(serviceResults != null && serviceResults.size() > 0){
				SearchResultView resultView = new SearchResultView(this.getActivity(), "", 1, keyword);
				resultView.showServices(serviceResults);
				contentLayout.addView(resultView.getView());
			}
			
			if(ugcResults != null && ugcResults.size() > 0){
				SearchResultView resultView = new SearchResultView(this.getActivity(), "", 2, keyword);
				resultView.showServices(ugcResults);
				contentLayout.addView(resultView.getView());
			}

			showGroup(1);
		}
		else {
			showGroup(2);
		}
		// A search with hits may have reordered the history, so the grid is refreshed and its
		// panel is hidden when the list is empty.
		historyAdapter.notifyDataSetChanged();
		if (historyKeywords != null && historyKeywords.size() > 0) {
			historyPanel.setVisibility(View.VISIBLE);
		} else {
			historyPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void findView(){
		ResUtil resUtil = ResUtil.getResofR(mContext);
		backButton = (ImageView)rootView.findViewById(resUtil.getId("iv_left_button"));
		searchButton = (ImageView)rootView.findViewById(resUtil.getId("iv_search"));
		searchInput = (EditText)rootView.findViewById(resUtil.getId("et_search_input"));
		searchInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}
		});
		suggestGrid = (GridView)rootView.findViewById(resUtil.getId("listview_group1"));
		historyGrid = (GridView)rootView.findViewById(resUtil.getId("listview_group4"));
		thirdGroup = rootView.findViewById(resUtil.getId("listview_group3"));
		historyPanel = rootView.findViewById(resUtil.getId("history_panel"));
		
		refreshButton = (ImageView)rootView.findViewById(resUtil.getId("search_refresh_btn"));
		contentPanel = rootView.findViewById(resUtil.getId("ll_content_panel"));
		clearHistoryButton = (ImageView)rootView.findViewById(resUtil.getId("clear_history_bt"));
		// The soft keyboard appears when the input's slide-in animation ends, not straight away.
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				UIUtil.showSoftInputFromWindow(getActivity(), searchInput);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		};
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
		animation.setAnimationListener(al);
        searchInput.setAnimation(animation);
		
		groups[0] = rootView.findViewById(resUtil.getId("ll_group1"));
		groups[1] = contentPanel;
		groups[2] = thirdGroup;
		for(int i = 0; i < groups.length; i++){
			if(groups[i] == null){
				Log.d("Picker", "groups["+i+"] is null");
			}
		}
		suggestGrid.setAdapter(suggestAdapter);
		historyGrid.setAdapter(historyAdapter);
		String str = SpUtils.getStringToSp(mContext, "history_json");
		// An empty stored string, which is what clearing history writes, keeps the empty list.
		if(str != null && !str.isEmpty()){
			historyKeywords = gson.fromJson(str, new TypeToken<List<String>>(){}.getType());
		}
		historyAdapter.setData(historyKeywords);
		historyAdapter.notifyDataSetChanged();
		historyGrid.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
		if (historyKeywords != null && historyKeywords.size() > 0) {
			historyPanel.setVisibility(View.VISIBLE);
		} else {
			historyPanel.setVisibility(View.GONE);
		}
		
		suggestGrid.setCacheColorHint(0);
		historyGrid.setCacheColorHint(0);
		
		// The keyword field is set only by searchKeyword. If the view is rebuilt after a search,
		// message 3 is posted to redraw the results; otherwise panel 0 is shown.
		if(keyword != null && !keyword.isEmpty()){
			handler.obtainMessage(3).sendToTarget();
		}
		else{
			showGroup(0);
		}

		String cityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		// Cache keys depend on the selected city. For example, city code A1 gives
		// "A1_recommand_service_cache", with its timestamp under
		// "time_A1_recommand_service_cache".
		String cacheName = cityId + "_recommand_service_cache";
		//缓存记录时间
		String cacheTime = "time_" + cacheName;
	   	String mTmp = SpUtils.getStringToSp(mContext, cacheName);//推荐服务缓存
	   	String mTmpTime = SpUtils.getStringToSp(mContext, cacheTime);//推荐服务缓存时间
	   	
	   	boolean flush = true;
		if(mTmp.length() > 0){
			showGroup(0);
			showSuggestions(mTmp);
			// A missing timestamp becomes "0", so the elapsed time equals the current epoch
			// milliseconds and the cache counts as stale.
			if(mTmpTime.length() <= 0){
				mTmpTime = "0";
			}
			long time = Long.parseLong(mTmpTime);  
			// 1000*60*60*12 is 43,200,000 ms. A timestamp 10 hours old gives 36,000,000, which
			// falls inside the window, so nothing is reloaded.
			if(System.currentTimeMillis()-time <= (1000*60*60*12)){//12h
				flush = false;
			}
		}
		// flush stays true when no cached list exists or the cache is older than 12 hours.
		if(flush){
			loadRecommendations();
		}
		
		// 获取传入的搜索内容
		if(getActivity() != null){
			// A non-empty SEARCH_CONTENT extra on the host activity's intent fills the input and
			// starts a search with the trimmed text.
			String str1 = getActivity().getIntent().getStringExtra("SEARCH_CONTENT");
			if (null != str1 && !str1.isEmpty()) {
				searchInput.setText(str1);
				searchKeyword(str1.trim());
			}
		}
	}
	
	public void loadRecommendations() {
		String cityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		ServiceProxy.getInstance(mContext).getRecommond(cityId, "9", new ServiceProxy.ServiceCallback() {
			
			@Override
			public void onSuccess(String result) {
				// An empty reply changes nothing. Otherwise the keywords are posted as message 1,
				// and if the no-results panel is showing, a switch to panel 0 is posted as well.
				if(result.length() > 0){
					handler.obtainMessage(1, result).sendToTarget();
					if(currentGroup == 2){
						Log.d("Picker", "show group 0.");
						handler.obtainMessage(2, 0).sendToTarget();
					}
				}
			}
			
			@Override
			public void onFailed(int errCode) {
				Log.d("Picker", "show group 2: " + errCode);
				// A failure switches to panel 2 only while panel 0 is current, so it never hides
				// search results.
				if(currentGroup == 0){
					handler.obtainMessage(2, 2).sendToTarget();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v == backButton) {
			UIUtil.hideSoftInput(mContext, searchInput);
			// When the input has text, back clears it and returns to panel 0 instead of leaving
			// the fragment.
			if(searchInput.getText().length() > 0){
				searchInput.setText("");
				showGroup(0);
			}
			else{
				popBack();
			}
		}  else if (v == voiceButton) {
			openVoiceSearch();
		} else if (v == searchButton) {
			// The text is trimmed before searching, so input made only of whitespace shows a toast
			// instead.
			String keyword = searchInput.getText().toString().trim();
			if(TextUtils.isEmpty(keyword)){
				DialogUtil.toast(mContext, "请输入你要搜索的内容");
			}
			else{
				searchKeyword(keyword);
			}
		}
		else if(v == refreshButton){
			loadRecommendations();
		}
		else if(v == clearHistoryButton){
			clearHistoryDialog = DialogUtil.confirm(mContext, "", "确认删除全部历史记录?", "取消", "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Writing "" makes findView treat the history as absent next time. The list in
					// memory is cleared and the panel hidden.
					SpUtils.putValueToSp(mContext, "history_json", "");
					historyKeywords.clear();
					historyAdapter.notifyDataSetChanged();
					if (historyKeywords != null && historyKeywords.size() > 0) {
						historyPanel.setVisibility(View.VISIBLE);
					} else {
						historyPanel.setVisibility(View.GONE);
					}
					if(clearHistoryDialog != null)
						clearHistoryDialog.dismiss();
				}
			});
		}
	}
	
	private void searchKeyword(final String keyword){
		String cityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		// Stored before the request so that showSearchResults labels its result views with this
		// keyword.
		this.keyword = keyword;
		String ticket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
		ServiceProxy.getInstance(mContext).newSearchService(ticket, keyword, cityId, "1", new ServiceProxy.ServiceCallback() {
			
			@Override
			public void onSuccess(String result) {
				// An empty reply does nothing. Otherwise both lists are replaced and message 3 is
				// posted even when both are empty, which then shows panel 2.
				if(result.length() > 0){
					SearchResultListResponse response = gson.fromJson(result, SearchResultListResponse.class);
					serviceResults = response.serviceList;
					ugcResults = response.ugcList;
					if((serviceResults != null && serviceResults.size()>0) || (ugcResults != null && ugcResults.size() > 0)){
						// Removing and then adding at index 0 keeps each keyword once, most recent
						// first. For example, ["a","b","c"] becomes ["b","a","c"] after searching
						// "b". The list is then saved as JSON under "history_json".
						if(historyKeywords != null){
							historyKeywords.remove(keyword);
							historyKeywords.add(0, keyword);
							SpUtils.putValueToSp(mContext, "history_json", gson.toJson(historyKeywords, new TypeToken<List<String>>(){}.getType()));
						}
					}
					
					handler.obtainMessage(3).sendToTarget();
				}
			}
			
			// A failed request leaves the screen and the previous results unchanged.
			@Override
			public void onFailed(int errCode) {
			}
		});
	}
	
    
	@Override
	public void onResume() {
		super.onResume();
		ResUtil resUtil = ResUtil.getResofR(mContext);
		rootView.findViewById(resUtil.getId("tv_title")).setOnClickListener(null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Hides every panel except the one at index and records index in currentGroup, which the
	 * recommendation callbacks read.
	 */
	public void showGroup(int index){
		for(int i = 0; i < groups.length; i++){
			groups[i].setVisibility(i == index? View.VISIBLE : View.GONE);
		}
		this.currentGroup = index;
	}
	
	@Override
	protected void setListener() {
		// voiceButton gets its listener in onCreateView instead of here.
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		suggestGrid.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
	}
	

	/**
	 * Returns true when the key is consumed, either by clearing non-empty input or by finishing a
	 * LoginActivity host; otherwise returns false.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		UIUtil.hideSoftInput(mContext, searchInput);
		if(searchInput.getText().length() > 0){
			searchInput.setText("");
			showGroup(0);
			return true;
		}
		else{
			if(getActivity() instanceof LoginActivity){
				getActivity().finish();
			}
			else{
				return false;
			}
		}
		return true;
	}

	public void openVoiceSearch() {
		Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
		getActivity().startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		// Either grid puts the chosen keyword into the input and searches it. History entries are
		// searched without trimming.
		if(parent == suggestGrid){
			searchInput.setText(((KeyWordListResponse.KeyWordInfo) suggestAdapter.getData().get(index)).word);
			searchKeyword(((KeyWordListResponse.KeyWordInfo) suggestAdapter.getData().get(index)).word);
		}
		else if(parent == historyGrid){
			searchInput.setText((CharSequence) historyAdapter.getData().get(index));
			searchKeyword((String) historyAdapter.getData().get(index));
		}
	}

	/**
	 * The page code is null, while the page name is set.
	 */
	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return "搜索页面";
	}
}
