/*
 * Shows one group of search results, either services or service experience reports depending on
 * the type code, and opens the chosen result. The constructor inflates the layout and attaches the
 * adapter, then showServices fills up to five rows and adds a "more" link to a fragment holding
 * the full list. A row click goes through handleServiceClick, which checks the item's access level
 * and the active account. It then opens the web view, starts login with a stored callback, or asks
 * the user to do real-name verification. The type code chooses both the title and which
 * ServiceInfo fields are sent to the web view.
 */
package com.zalneno.smw.ui.search.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.ExpandListView;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.search.adapter.ServiceListAdapter;
import com.zalneno.smw.ui.search.fragment.MoreSearchFragment;

import java.util.HashMap;
import java.util.List;

/**
 * A service view whose root is reused if it already exists, so initViews only looks up child views
 * and does not inflate again.
 */
public class SearchResultView extends AbsServiceView {
	TextView titleView = null;
	ImageView groupIconView = null;
	LinearLayout contentLayout = null;
	TextView moreView = null;
	ExpandListView resultListView = null;
	ServiceListAdapter adapter;
	Context context = null;
	/**
	 * Kept in a field so the confirm dialog's own click listeners can dismiss it after it has been
	 * created.
	 */
	Dialog dialog = null;
	/**
	 * 1 服务 2 服务体验报告
	 */
	int type;
	
	/**分类搜索中进行搜索用的关键词*/
	String keyword;
	
	/**
	 * The adapter must exist before initViews runs, because initViews attaches it to the list
	 * view.
	 */
	public SearchResultView(Context context, String TAG,int type,String keyword) {
		super(context, TAG);
		this.context = context;
		this.type = type;
		this.keyword = keyword;
		adapter = new ServiceListAdapter(context, false, type);
		initViews();
	}

	@Override
	protected void initViews() {
		Log.i("ViewPager", toString()+" initViews called!");
		ResUtil res = ResUtil.getResofR(context);
		// Inflates only when no root exists, so a repeat call keeps the same view tree.
		if(root == null){
			root = View.inflate(context, res.getLayout("search_result_list_layout"), null);
		}
		titleView = (TextView)root.findViewById(res.getId("title_tv"));
		groupIconView = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		moreView = (TextView)root.findViewById(ResUtil.getResofR(context).getId("iv_more_service")); 
		resultListView =(ExpandListView) root.findViewById(res.getId("result_listview"));
		contentLayout = (LinearLayout)root.findViewById(res.getId("item_content_layout"));
		resultListView.setAdapter(adapter);
	}

	/**
	 * Left empty; results arrive through showServices instead.
	 */
	@Override
	public void fillData(Object serDataObj,int i) {
		return;
	}
	
	/**
	 * A null list returns early and leaves whatever the view showed before unchanged.
	 */
	public void showServices(final List<ServiceInfo> serInfo) {
		if(serInfo ==null){
			return;
		}
		// Any type other than 1 or 2 leaves the title empty.
		String title = "";
		switch (type) {
		case 1:
			title = "服务";
			break;
		case 2:
			title = "服务体验报告";
			break;

		default:
			break;
		}
		
		titleView.setText(title);
		groupIconView.setVisibility(View.GONE);
		// With seven results, the adapter gets items 0 to 4 and the more link is shown; with five
		// or fewer, the whole list is shown and the link is hidden.
		List<ServiceInfo> tempInfo = serInfo;
		// only the first five results are shown here, the rest via "more"
		if (serInfo != null && serInfo.size() > 5) {
			// subList is a view backed by serInfo, so the shown rows track changes to the caller's
			// list.
			tempInfo = serInfo.subList(0, 5);
			moreView.setVisibility(View.VISIBLE);
			moreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The more page receives the full list, not the trimmed one, together with the
					// keyword and type.
					fragment.pushFragment(new MoreSearchFragment(serInfo, keyword, type));
				}
			});
		}else{
			moreView.setVisibility(View.GONE);
		}
		if (adapter == null) {
			adapter = new ServiceListAdapter(context,
					false, type);
		}
		// Replaces the adapter's data with the shown subset, so a click position indexes into at
		// most five items.
		adapter.setData(tempInfo);
		adapter.notifyDataSetChanged();
		resultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position,
							long arg3) {
						ServiceInfo serviceinfo = (ServiceInfo) adapter.getData().get(position);
						handleServiceClick(serviceinfo);
					}
				});
	}
	
	
	public void initCache(Context activity) {
		new HashMap<>();
	}

	/**
	 * Type 2 items always open directly, and login is never checked for them.
	 */
	public void handleServiceClick(final ServiceInfo serviceinfo){
		final UserModel activeuser = AccountsDbAdapter.getInstance(context).getActiveAccount();
		if(type ==2){
			openWebView(serviceinfo,activeuser);
		}else{
			// accessAuthority is parsed again for each comparison, and a value that is not numeric
			// throws NumberFormatException. Value 1 opens at once, or calls initCache when the URL
			// contains the listed host. Value 2 needs an active account. Values 3 and 4 also need
			// one of the listed level codes. Any other number does nothing.
			if (Integer.parseInt(serviceinfo.accessAuthority) == 1) {
				// 无限制
				if(serviceinfo.serviceUrl.contains("http://didi.con")){
					initCache(getActivity());
				}else{
					openWebView(serviceinfo,activeuser);
				}
			} else if (Integer.parseInt(serviceinfo.accessAuthority) == 2) {
				// 只有登录用户可以访问
				if (activeuser == null) {
					// 登录
					openLogin(serviceinfo);
				} else {
					openWebView(serviceinfo,activeuser);
				}
			} else if (Integer.parseInt(serviceinfo.accessAuthority) == 3 || Integer.parseInt(serviceinfo.accessAuthority) == 4) {
				// 只有登录用户可以访问
				if (activeuser == null) {
					// 未登录
					openLogin(serviceinfo);
				} else {
					// 已登录
					if (activeuser.getmLevel().equalsIgnoreCase(
							"0201")
							|| activeuser
									.getmLevel()
									.equalsIgnoreCase("02")
							|| activeuser
									.getmLevel()
									.equalsIgnoreCase("0203")
							|| activeuser
									.getmLevel()
									.equalsIgnoreCase("0204")
							|| activeuser
							.getmLevel()
							.equalsIgnoreCase("0205")
							|| activeuser
									.getmLevel()
									.equalsIgnoreCase("03")) {
						openWebView(serviceinfo,activeuser);
					} else {
						// Shown when the account exists but its level is not among the accepted
						// codes.
						dialog = DialogUtil
								.confirm(context,
										"",
										"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
										"放弃", "立即去", new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												// The first listener moves to the real-name fragment
												// and then closes the dialog.
												openRealName();                     
												if(dialog!=null)
													dialog.dismiss();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												if(activeuser != null) {
													activeuser.getmUserid();
												}
												SpUtils.getStringToSp(context, CachConstants.SELECTED_CITY_CODE);
												// The second listener records a statistics event
												// before closing the dialog.
												DcStatisticalUtil.OnEvent(context,
														"m051001",
														"拒绝实名制认证",
														"clk_other");
												if(dialog!=null)
													dialog.dismiss();
											}
										});
					}
				}
			}
		}
	}
	
	/**
	 * Needs context to be a FragmentActivity, or the cast throws ClassCastException. The activity
	 * must also contain a fragment_container view.
	 */
	private void openRealName() {
		FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		// Adding to the back stack lets Back return from the real-name page to these results.
		transaction.addToBackStack("settingfragment");
		transaction.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
		// Allows the commit after the activity has saved its state, accepting that the change may
		// be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	private void openLogin(ServiceInfo serviceinfo) {
		// The token is the current time plus a random offset below 10000, written in hex. For
		// example, 1000 plus 255 gives 1255, which is "4e7".
		String token = Long.toHexString(System.currentTimeMillis()+(long)(Math.random()*10000));
		CallbackContext callbackContext = new CallbackContext<ServiceInfo, SearchResultView>(token, serviceinfo,this);
		Intent login_intent = new Intent(context, LoginActivity.class);
		// The login activity gets whatever key the manager returns for the saved context, pairing
		// this view and item with the login result.
		login_intent.putExtra("LOGIN_CALLBACK_KEY", CallbackManager.getInstance().saveCallbackContext(callbackContext));
		context.startActivity(login_intent);
	}
	
	
	/**
	 * Builds one WebViewActivity intent. Type 1 takes the URL, name and extras from the service
	 * fields, and type 2 takes them from the report fields. Any other type sends empty strings.
	 */
	private void openWebView(ServiceInfo serviceinfo,UserModel activeuser) {
		String service_url = "";
		String service_name = "";
		String service_description = "";
		String service_image = "";
		String url = "url";

		Log.i("Adapter", "Enter the toPluginActivity method!");

		if(activeuser != null) {
			activeuser.getmUserid();
		}
		Intent intent = new Intent(context,WebViewActivity.class);

		boolean is_hide_comment = false;
		// Sent as true only for the city checked below; every other city gets false.
		boolean is_hide_right = true;
	
	
		switch (type) {
		case 1:
			service_url = serviceinfo.serviceUrl;
			service_name = serviceinfo.serviceName;
			service_description = serviceinfo.serviceDescription;
			service_image = serviceinfo.serviceImage;
			intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, false);
			intent.putExtra(WebViewConstants.WV_SERVICE_ID_KEY, serviceinfo.serviceId);
			intent.putExtra("service_tel", serviceinfo.serviceTel);
			intent.putExtra("service_provider", serviceinfo.serviceProvider);
			// superState is true only for the exact string "1", and null or any other value gives
			// false.
			intent.putExtra("superState", "1".equals(serviceinfo.superState) ? true : false);
			intent.putExtra("serviceSuperUrl", serviceinfo.serviceSuperUrl);
			intent.putExtra("serviceSuperImage", serviceinfo.serviceImage);
			intent.putExtra("serviceSuperNav", serviceinfo.serviceSuperNav);
			intent.putExtra("serviceSuperShareDes", serviceinfo.serviceSuperShareDes);
			
			break;
		case 2:
			// Reports hide comments and the collect button, and send an empty service id.
			is_hide_comment = true;
			
			service_url = serviceinfo.ugcUrl;
			service_name =serviceinfo.title;
			service_description = serviceinfo.subtitle;
			service_image = serviceinfo.imageUrl;
			intent.putExtra("serviceid", "");
			intent.putExtra("is_hide_collect", true);
			break;

		default:
			break;
		}
		intent.putExtra(url, service_url);
		intent.putExtra("title", service_name);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
	
		intent.putExtra("is_hide_comment", is_hide_comment);
		intent.putExtra("is_hide_right", (CityConfig.getCurrentCity()== CityConfig.CITYLIST.XUZHOU)? is_hide_right:false);
	
		intent.putExtra(Constants.SHARED_URL, service_url);
		intent.putExtra(Constants.SHARED_CONTENT, service_description);
		intent.putExtra(Constants.SHARED_TITLE, service_name);
		// The share image is the city image base, then "get", then the item's image path; an empty
		// path leaves just the base and "get".
		String imgUrl = CityConfig.getCityImagelUrl() + "get" + service_image;
		intent.putExtra(Constants.SHARED_IMAGE, imgUrl);
		context.startActivity(intent);
		Log.i("Adapter", "toPluginActivity done!");
	}
	/**
	 * Returns the root built in initViews, which is not null after construction.
	 */
	@Override
	public View getView() {
		return root;
	}
}
