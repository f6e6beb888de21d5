/*
 * Shows a fixed list of search results passed in through the constructor, and opens a chosen
 * service after checking its access level against the signed-in account. findView attaches the
 * grid and list to adapters built in onCreateView and shows panel 0. It then calls
 * showServiceList, which fills the list and switches to panel 1 when there are rows, or to panel 2
 * when there are none. A click on either view goes through onItemClick to handleServiceClick,
 * which starts the web view, the login screen, or a prompt that leads to real-name verification.
 */
package com.zalneno.smw.ui.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.ServiceListResponse;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.search.adapter.ServiceListAdapter;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.util.List;

public class MoreSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	View rootView;
	
	/**
	 * Three panels indexed 0 to 2. showGroup keeps exactly one visible, and findView must fill
	 * every slot before showGroup runs.
	 */
	View[] groups = new View[3];
	
	ImageView backButton;
	GridView serviceGrid;
	ListView serviceList;
	View thirdGroup;
	
	TextView hintText;

	int currentGroup;
	
	ServiceListAdapter gridAdapter;
	ServiceListAdapter listAdapter;
	
	Gson gson = new Gson();

	/**
	 * Holds the verification prompt so its button listeners can dismiss it. Each new prompt
	 * replaces the reference.
	 */
	Dialog dialog = null;
	
	/**
	 * Runs UI work on the thread that created the handler: what 1 carries a JSON array string for
	 * the grid, what 2 an Integer panel index, and what 3 reloads the list from services.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:{
				updateGrid((String)msg.obj);
				break;
			}
			case 2:{
				showGroup((Integer)msg.obj);
				break;
			}
			case 3:
				showServiceList();
				break;
			default:
				break;
			}
		}
	};
	
	List<ServiceInfo> services;
	String keyword;
	int resultType;
	
	/**
	 * resultType is later given to both adapters in onCreateView, and keyword goes into the hint
	 * text in findView.
	 */
	public MoreSearchFragment(List<ServiceInfo> results, String keyword, int resultType){
		this.services = results;
		this.keyword = keyword;
		this.resultType = resultType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_search_result_fragment"), container, false);
		// Both adapters must exist before findView attaches them to the grid and list.
		gridAdapter = new ServiceListAdapter(mContext, true, resultType);
		listAdapter = new ServiceListAdapter(mContext, false, resultType);
		
		return rootView;
	}
	
	private void updateGrid(String result){
		// Wraps a bare JSON array so Gson can map it onto ServiceListResponse, which is read back
		// through getBody. For example, [{...},null] becomes {"body":[{...},null]}.
		result = "{\"body\":" + result + "}";
		Log.e(Constants.PICKER, result);
		ServiceListResponse response = gson.fromJson(result , ServiceListResponse.class);
		List<ServiceInfo> list = response.getBody();
		// Each List.remove(null) call deletes one null and returns false once none remain, so the
		// loop strips every null entry. A null list is passed to the adapter as it is.
		if(list != null){
			while(list.remove(null));
		}
		gridAdapter.setData(list);
		gridAdapter.notifyDataSetChanged();
	}
	
	private void showServiceList(){
		listAdapter.setData(services);
		listAdapter.notifyDataSetChanged();
		// The panel is chosen from the adapter count after setData, so a null or empty results
		// list shows panel 2.
		if(listAdapter.getCount() == 0){
			showGroup(2);
		}
		else{
			showGroup(1);
		}
	}
	
	@Override
	protected void findView(){
		
		setupTitle();
		
		ResUtil resUtil = ResUtil.getResofR(mContext);
		backButton = (ImageView)rootView.findViewById(resUtil.getId("iv_left_button"));
		serviceGrid = (GridView)rootView.findViewById(resUtil.getId("listview_group1"));
		serviceList = (ListView)rootView.findViewById(resUtil.getId("listview_group2"));
		thirdGroup = rootView.findViewById(resUtil.getId("listview_group3"));
		hintText = (TextView)rootView.findViewById(resUtil.getId("search_text_hint"));
		hintText.setText("搜索关键字：" + keyword);
		
		// Slot 0 is the grid's container rather than the grid itself. Slots 1 and 2 are the list
		// and the no-results panel. A null slot is only logged here.
		groups[0] = rootView.findViewById(resUtil.getId("ll_group1"));
		groups[1] = serviceList;
		groups[2] = thirdGroup;
		for(int i = 0; i < groups.length; i++){
			if(groups[i] == null){
				Log.d("Picker", "groups["+i+"] is null");
			}
		}
		
		serviceGrid.setAdapter(gridAdapter);
		serviceList.setAdapter(listAdapter);
		
		serviceGrid.setCacheColorHint(0);
		serviceList.setCacheColorHint(0);
		
		// Panel 0 is shown first, and showServiceList then switches at once to panel 1 or 2.
		showGroup(0);
		
		showServiceList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ResUtil resUtil = ResUtil.getResofR(mContext);
		rootView.findViewById(resUtil.getId("tv_title")).setOnClickListener(null);
	}

	/**
	 * Hides every panel except the one at index and records index in currentGroup.
	 */
	public void showGroup(int index){
		for(int i = 0; i < groups.length; i++){
			groups[i].setVisibility(i == index? View.VISIBLE : View.GONE);
		}
		this.currentGroup = index;
	}
	
	@Override
	protected void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		serviceGrid.setOnItemClickListener(this);
		serviceList.setOnItemClickListener(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// The parent view decides which adapter's data the position indexes.
		if(parent == serviceGrid){
			handleServiceClick((ServiceInfo) gridAdapter.getData().get(position));
		}
		else{
			handleServiceClick((ServiceInfo) listAdapter.getData().get(position));
		}
	}
	
	void handleServiceClick(ServiceInfo info ){

		Context context = mContext; 
		UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
		// accessAuthority must be a numeric string, or Integer.parseInt throws
		// NumberFormatException; values other than 1 to 4 do nothing. Case 1 opens the service
		// without login, case 2 needs an account, and cases 3 and 4 also need one of the listed
		// level codes.
		switch(Integer.parseInt(info.accessAuthority)){
		case 1:{
			openService(info, user);
			break;
		}
		case 2:{
			if(user == null){ // 未登录
				openLogin();
			}
			else{ // 已登录
				openService(info, user);
			}
			break;
		}
		case 3:
		case 4:{
			if(user == null){ // 未登录
				openLogin();
			}
			else{
				// The level is compared case-insensitively against six codes. Any other level,
				// including an empty one, brings up the verification prompt.
				if(user.getmLevel().equalsIgnoreCase("0201")
						|| user.getmLevel().equalsIgnoreCase("02")
						|| user.getmLevel().equalsIgnoreCase("0203")
						|| user.getmLevel().equalsIgnoreCase("0204")
						|| user.getmLevel().equalsIgnoreCase("0205")
						|| user.getmLevel().equalsIgnoreCase("03")){
					openService(info, user);
				}
				else{
					// The first listener opens verification and the second records a refusal
					// event. Both dismiss the stored dialog.
					dialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							openRealNameFragment();
							if(dialog != null)
								dialog.dismiss();
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							DcStatisticalUtil.OnEvent(context, "m051001", "拒绝实名制认证", "clk_other");
							if(dialog != null)
								dialog.dismiss();
						}
					});
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Assumes mContext is a FragmentActivity whose layout has fragment_container. addToBackStack
	 * lets back return here, and commitAllowingStateLoss lets the commit run even after the
	 * activity has saved its state.
	 */
	private void openRealNameFragment(){
		FragmentActivity activity = (FragmentActivity) mContext;
		FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
		tran.addToBackStack("settingfragment");
		tran.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
		tran.commitAllowingStateLoss();
	}
	
	private void openLogin(){
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * Passes the URL, title and service id to WebViewActivity. user may be null here, for access
	 * level 1.
	 */
	private void openService(ServiceInfo info, UserModel user){
		Log.i("Adapter", "Enter the toPluginActivity method!");
		if(user != null){
			user.getmUserid();
		}
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra(WebViewConstants.WV_URL_KEY, info.serviceUrl);
		intent.putExtra(WebViewConstants.WV_TITLE_KEY, info.serviceName);
		intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, false);
		intent.putExtra(WebViewConstants.WV_SERVICE_ID_KEY, info.serviceId);
		mContext.startActivity(intent);
		Log.i("Adapter", "toPluginActivity done!");
	}
	
	/**
	 * Both statistical hooks return null for this page.
	 */
	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}
	
	/**
	 * TitleView is built once from rootView and reused. Its left button pops back, just like
	 * backButton.
	 */
	private void setupTitle(){
		if(titleView == null){
			titleView = new TitleView(rootView);
		}
		titleView.setLeftResource(R.drawable.btn_back_selector);
		titleView.getLeftButton().setVisibility(View.VISIBLE);
		titleView.setRightButtonEnabled(false);
		titleView.setTitleText("更多结果");
		titleView.setLeftOnClicklistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popBack();
			}
		});
	}

	/**
	 * Returns false for every key.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
