/*
 * Shows a two-pane service catalog: a list of catalogs on the left and a grid of the selected
 * catalog's services on the right, for service type "2" or "3". When the network is up,
 * onCreateView first replays the JSON cached in SharedPreferences for that type and then asks
 * ServiceProxy for a fresh list. Only network results are written back to that cache.
 * parseServiceList keeps the depth-3 catalogs in responses and reports through handler messages
 * 1001, 1002 or 1003. Those messages use the adapters and title bar that findView creates, so
 * findView must have run before any message is handled. Tapping a service checks its
 * accessAuthority against the active account before opening a web page, the login screen or a
 * real-name prompt.
 */
package com.zalneno.smw.sdk.widget.servicemarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.MoreServiceCatalogAdapter;
import com.zalneno.smw.sdk.widget.servicemarket.adapter.MoreServiceGridAdapter;
import com.zalneno.smw.sdk.widget.servicemarket.model.MoreServiceItem;
import com.zalneno.smw.sdk.widget.servicemarket.model.MoreServiceResponse;
import com.zalneno.smw.sdk.widget.servicemarket.model.MoreServiceResponseList;
import com.zalneno.smw.template.T1000.fragment.RealNameCenterFragment;
import com.zalneno.smw.util.Navigator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private DisplayMetrics dm;
	private int screenWidth;
	private int screenHeight;
	private GridView serviceGrid;
	private MoreServiceGridAdapter serviceAdapter;
	private MoreServiceCatalogAdapter groupAdapter;
	private ListView groupList;
	/**
	 * Catalogs from the latest parse, depth 3 only. The list is filled in place by
	 * parseServiceList and read by the handler and the grid refresh.
	 */
	private List<MoreServiceResponse> responses;
	private LinearLayout noDataPanel;
	private ImageView noDataImage;
	private TextView noDataText;
	private RelativeLayout contentLayout;
	TitleView titleBar;
	private String pageTitle;
	private Gson gson = new Gson();
	/**
	 * Index into responses of the catalog whose services the grid shows. It survives reloads
	 * unless the new list is shorter; for example, index 4 becomes 0 when a reload yields 2
	 * catalogs.
	 */
	private int selectedGroup = 0;
	/**
	 * Holds the last confirm dialog so its dismiss listener can close it.
	 */
	private Dialog dialog = null;
	private String catalogName = "";
	/**
	 * Left-hand background column, sized to a quarter of the screen width in findView and revealed
	 * together with the content area.
	 */
	public TextView backgroundView;

	/**
	 * Views change only inside this handler; parse results and request failures are turned into
	 * messages 1001, 1002 and 1003.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 1001 means catalogs were parsed. A selection past the new catalogs goes back to
				// the first; with no depth-3 catalog the grid is empty.
				case 1001:
					contentLayout.setVisibility(View.VISIBLE);
					backgroundView.setVisibility(View.VISIBLE);
					if (selectedGroup >= responses.size())
						selectedGroup = 0;
					groupAdapter.setResponses(responses);
					groupAdapter.setSelectedIndex(selectedGroup);
					groupAdapter.notifyDataSetChanged();
					serviceAdapter.setItems(responses.isEmpty() ? null : responses.get(selectedGroup).services);
					serviceAdapter.notifyDataSetChanged();
					// loadServiceList sets pageTitle to null before each request, so the title set
					// in findView stays unless pageTitle was filled in.
					if (pageTitle != null)
						titleBar.setTitleText(pageTitle);
					break;
				// 1002 means no new catalogs arrived (request failed, null JSON, or a reply with
				// no body), so the content area is shown with whatever the adapters already hold.
				case 1002:
					contentLayout.setVisibility(View.VISIBLE);
					backgroundView.setVisibility(View.VISIBLE);
					break;
				// 1003 means the reply had a body but it was empty.
				case 1003:
					noDataPanel.setVisibility(View.VISIBLE);
					noDataImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
					noDataText.setText("空空一片，请稍后再来！");
					break;
			}
		};
	};
	private String serviceType;

	/**
	 * The type picks the title, the cache key and the request; only "2" and "3" are handled below.
	 */
	public MoreServiceFragment(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * Used when the system recreates the fragment; serviceType is then read back from the saved
	 * state in onCreateView.
	 */
	public MoreServiceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the value written by onSaveInstanceState when the fragment was rebuilt through
		// the no-arg constructor.
		if (serviceType == null && savedInstanceState != null) {
			serviceType = savedInstanceState.getString("serviceType");
		}
		this.inflater = inflater;

		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_service_layout"), container, false);
		// Screen metrics are measured once per fragment instance and reused if the view is created
		// again.
		if (dm == null) {
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		contentLayout = (RelativeLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_content"));
		noDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		noDataImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
		noDataText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
		backgroundView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_background"));
		boolean getNetworkState = ((AppContext)getActivity().getApplicationContext()).getNetworkAvailable();
		String govern_more_service_list = SpUtils.getStringToSp(mContext,"govern_more_service_list_key");
		String life_more_service_list = SpUtils.getStringToSp(mContext,"life_more_service_list_key");
		// Online with a cache: the cached list is shown at once without rewriting it (toSaveSp
		// false). Online with no cache: everything stays hidden until the request answers.
		// Offline: only the no-network panel is shown, and no request is made.
		if(getNetworkState){
			if(serviceType.equals("2")){
				if (!govern_more_service_list.isEmpty() ){
					parseServiceList(govern_more_service_list, false);
				} else {
					contentLayout.setVisibility(View.INVISIBLE);
					backgroundView.setVisibility(View.INVISIBLE);
					noDataPanel.setVisibility(View.INVISIBLE);
				}
			} else if (serviceType.equals("3")){
				if (!life_more_service_list.isEmpty() ){
					parseServiceList(life_more_service_list, false);
				} else {
					contentLayout.setVisibility(View.INVISIBLE);
					backgroundView.setVisibility(View.INVISIBLE);
					noDataPanel.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			noDataPanel.setVisibility(View.VISIBLE);
			noDataImage.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
			noDataText.setText("网络都没有，还让我怎么相信爱情~");
		}
		// The network result replaces whatever the cache displayed, and on success it is saved for
		// the next start.
		if (getNetworkState) {
			loadServiceList();
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("serviceType", serviceType);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void findView() {
		// Uses rootView, so it must run after onCreateView has inflated the layout.
		titleBar = new TitleView(rootView);
		if(serviceType.equals("2")){
			titleBar.setTitleText("办事大厅");
		} else if (serviceType.equals("3")){
			titleBar.setTitleText("生活服务");
		}
		titleBar.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back_selector"));
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击返回
				popBack();
			}
		});

		serviceGrid = (GridView) rootView.findViewById(ResUtil.getResofR(mContext).getId("moreservice_gridview"));
		groupAdapter = new MoreServiceCatalogAdapter(mContext, "2");
		groupList = (ListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("service_list"));
		groupList.setAdapter(groupAdapter);

		// Each side column takes a quarter of the width. Grid cells get screenWidth / 3 * 2 / 3 in
		// integer steps; at 1080 px that is 360, then 720, then 240.
		int backWidth = screenWidth / 4;
		backgroundView.getLayoutParams().width = backWidth;
		int groupWidth = screenWidth / 4;
		groupList.getLayoutParams().width = groupWidth;

		serviceAdapter = new MoreServiceGridAdapter(mContext, null, screenWidth / 3 * 2 / 3);
		serviceGrid.setAdapter(serviceAdapter);
		serviceGrid.setOnItemClickListener(this);

		// Tapping a catalog stores its index, so a later reload keeps the same catalog while it is
		// still in range. It then moves the highlight and swaps the grid's items.
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedGroup = position;
				groupAdapter.setSelectedIndex(position);
				// Invalidating makes the list rebuild its rows, so the old highlight is cleared.
				groupAdapter.notifyDataSetInvalidated();

				MoreServiceResponse response = groupAdapter.getResponse(position);
				serviceAdapter.setItems(response.services);
				serviceAdapter.notifyDataSetChanged();

				catalogName = response.catalogName;
			}
		});
	}

	/**
	 * Fetches this type's list for the current city code. A null reply or a failure posts 1002,
	 * which leaves the cached view in place.
	 */
	private void loadServiceList() {
		pageTitle = null;
		String cityCode = CityConfig.getCityCode();
		ServiceProxy.getInstance(getActivity()).getMoreServiceList(serviceType,cityCode, new ServiceProxy.ServiceCallback() {
			public void onSuccess(String json) {
				if (json != null) {
					parseServiceList(json, true);
				} else {
					handler.obtainMessage(1002).sendToTarget();
				}
			}
			public void onFailed(int errorCode) {
				handler.obtainMessage(1002).sendToTarget();
			}
		});
	}

	/**
	 * A null Gson result returns without a message, so the views stay as they are.
	 */
	private void parseServiceList(String json, boolean toSaveSp) {
		MoreServiceResponseList mlist = gson.fromJson(json, MoreServiceResponseList.class);
		if (mlist == null)
			return;

		List<MoreServiceResponse> body = mlist.body;
		if (body != null) {
			if (body.size() > 0) {
				// Only network replies are cached; replays of the cache pass false.
				if(toSaveSp){
					if (serviceType.equals("2")){
						SpUtils.putValueToSp(mContext, "govern_more_service_list_key", json);
					}else if(serviceType.equals("3")){
						SpUtils.putValueToSp(mContext, "life_more_service_list_key", json);
					}

				}
				// The list is created on first use and cleared each time, so the handler sees only
				// the latest catalogs.
				if (responses == null) {
					responses = new ArrayList<MoreServiceResponse>();
				}
				responses.clear();
				// Entries of any depth other than 3, including 4, are left out of the catalog
				// list.
				for (MoreServiceResponse r : body) {
					if (r.depth == 3) {
						responses.add(r);
					} else if (r.depth == 4) {
					}
				}
				handler.obtainMessage(1001).sendToTarget();
			} else {
				handler.obtainMessage(1003).sendToTarget();
			}
		} else {
			handler.obtainMessage(1002).sendToTarget();
		}
	}

	/**
	 * Replaces the fragment_container content and adds the change to the back stack, so Back
	 * returns here. commitAllowingStateLoss lets the commit run even after state has been saved.
	 */
	private void openRealNameCenter() {
		FragmentManager fr = getActivity().getSupportFragmentManager();
		FragmentTransaction ft =fr.beginTransaction();
		ft.addToBackStack("settingfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameCenterFragment());
		ft.commitAllowingStateLoss();
	}

	/**
	 * Opens the service's URL in WebViewActivity, passing its name as the title and its id under
	 * the service-id key.
	 */
	private void openService(MoreServiceItem item, UserModel account) {
		if (account != null) {
			account.getmUserid();
		}

		String cityCode = CityConfig.getCityCode();

		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", item.serviceUrl);
		intent.putExtra("title", item.serviceName);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, false);
		intent.putExtra(WebViewConstants.WV_SERVICE_ID_KEY, item.serviceId);
		intent.putExtra("page_index", "服务");
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Compares by identity with the title bar's back button.
		if (view == titleBar.getLeftButton()) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserModel accounts = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		final MoreServiceItem item = (MoreServiceItem) serviceAdapter.getItem(position);
		switch (item.accessAuthority) {
			case 1:
				openService(item, accounts);
				break;
			case 2:
				if (accounts == null) {
					Navigator.openLogin(mContext);
				} else {
					openService(item, accounts);
				}
				break;
			case 3:
			case 4:
				if (accounts == null) {
					Navigator.openLogin(mContext);
				} else {
                    // 实名制认证通过的等级可直接访问
                    if (accounts.getmLevel().equalsIgnoreCase("0201") || accounts.getmLevel().equalsIgnoreCase("02") || accounts.getmLevel().equalsIgnoreCase("0203") || accounts.getmLevel().equalsIgnoreCase("0204") || accounts.getmLevel().equalsIgnoreCase("0205") || accounts.getmLevel().equalsIgnoreCase("03")) {
                        openService(item, accounts);
                    } else {
                        // The first listener goes to the real-name center; the second closes the
                        // dialog stored in the dialog field.
                        dialog = DialogUtil.confirm(getActivity(), "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃", "立即去", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openRealNameCenter();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }
				}
				break;
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}
}
