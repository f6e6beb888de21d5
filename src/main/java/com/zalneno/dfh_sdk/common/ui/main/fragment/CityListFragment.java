/*
 * Shows a searchable list of cities from a cursor loader and lets the user pick one from the
 * alphabetical list, from a grid of recommended cities, or from a header showing the located city.
 * Picking an open city stores its code and name in preferences and passes the code to
 * CityListCache. In SCHOOL mode it then updates the user's site on the server; otherwise it sends
 * message 28 to the parent handler and pops the back stack. An internal Handler runs a progress
 * dialog and a timed location wait that ends by reading the application's locationCity. Each
 * finished load rebuilds the recommended list from the same cursor before the adapter receives it.
 */
package com.zalneno.dfh_sdk.common.ui.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.SplashBaseActivity;
import com.zalneno.dfh_sdk.common.ui.main.adapter.CityListAdapter;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.AlphabetScrollBar;
import com.zalneno.dfh_sdk.widget.GridViewWrapper;
import com.zalneno.dfh_sdk.widget.NumButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loader callbacks fill the adapter, pager callbacks only reset the alphabet bar when a drag
 * starts, and alphabet touches jump the list to a section.
 */
public class CityListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, AlphabetScrollBar.OnAlphabetTouchedListener {
	public NumButton btn_topleft;
	public NumButton btn_topright;
	/**
	 * Assigned only when the list headers are added, which onCreateView skips in SCHOOL mode; its
	 * text, colour and click listener are replaced by addListviewHeaderOrFooter and by
	 * MSG_END_LOCATION.
	 */
	public TextView location_name;

	private LinearLayout filterLayout;
	private RelativeLayout toolbarLayout;
	private ListView listView;
	private CityListAdapter cityAdapter;
	private AlphabetScrollBar alphabetScrollBar;
	public TextView tvTitle;
	private Context context;
	private CityListDbAdapter cityDbAdapter;
	private UserModel currentUser;
	private AccountsDbAdapter accountsDbAdapter;
	/**
	 * Second list header, holding the recommendation grid; it stays null in SCHOOL mode, which is
	 * why refreshRecommendGrid checks it first.
	 */
	private View recommendView;
	private View rootView;
	/**
	 * Holds only the most recent single-confirm dialog, so each dismiss button closes whichever
	 * dialog was stored last.
	 */
	private Dialog confirmDialog;

	public boolean searching = false;
	/**
	 * Set through setHandler and may be null, so every send of message 28 checks it first.
	 */
	private Handler parentHandler;
	/**
	 * Cities with a positive level, kept in ascending level order by setRecommendCitys and cleared
	 * at the start of each load.
	 */
	private List<CityListModel> recommendCities = new ArrayList<>();

	private boolean hasLoaded = false;

	/**
	 * 上传中
	 */
	public static final int UPLOADING = 0x00;
	/**
	 * Both no-contacts codes share one case in messageHandler: hide progress, then toast the same
	 * looked-up message.
	 */
	public static final int NO_CONTACTS_LOCAL = 0x01;
	public static final int NO_CONTACTS_SERVER = 0x02;
	/**
	 * 找到联系人
	 */
	public static final int FOUND_CONTACTS = 0x03;
	/**
	 * 查找联系人失败
	 */
	public static final int FOUND_CONTACT_ERROR = 0x04;
	/**
	 * 搜索朋友完成，并且有朋友
	 */
	public static final int HAVE_FRIEND = 0x06;
	/**
	 * 更新未读朋友数量
	 */
	public static final int UPDATE_UNREAD_FRIEND = 0x07;
	/**
	 * 显示联系人
	 */
	public static final int DISPLAY_CONTACTS = 0x08;
	/**
	 * 没有联系人
	 */
	public static final int NO_CONTACTS = 0x09;

	public static final int MSG_SEND_REQUEST_SUCCESS = 0x0A;

	public static final int MSG_SEND_REQUEST_FAIL = 0x0B;
	/**
	 * 开始定位
	 */
	public static final int MSG_START_LOCATION = 0x0C;
	/**
	 * 结束定位
	 */
	public static final int MSG_END_LOCATION = 0x0D;

	/**
	 * Posted to messageHandler by changeUserSite when the role test does not lead straight to
	 * popping the back stack.
	 */
	public static final int TO_ROLE = 0x0E;

	/**
	 * Created lazily on first use and then reused by every later show and hide.
	 */
	private ProgressDialog progressDialog;

	/**
	 * setContentView comes after show() so that it replaces the content the dialog builds when it
	 * is first shown.
	 */
	private void showProgress() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(ResUtil.getResofR(context).getLayout(
				StringLookup.lookup("")));
	}

	/**
	 * Does nothing if showProgress was never called.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void setHandler(Handler handler) {
		this.parentHandler = handler;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment; each message code maps to showing or hiding the progress dialog, sometimes
	 * with a toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOADING:
				showProgress();
				break;
			case FOUND_CONTACTS:
				hideProgress();
				break;
			case NO_CONTACTS_LOCAL:
			case NO_CONTACTS_SERVER:
				hideProgress();
				DialogUtil.toast(getActivity(), StringLookup.lookup(""));
				break;
			case FOUND_CONTACT_ERROR:
				hideProgress();
				DialogUtil.toast(getActivity(), StringLookup.lookup(""));
				break;
			case HAVE_FRIEND:
				hideProgress();
				break;
			case MSG_START_LOCATION:
				showProgress();
				// Nothing waits for a location callback: after a fixed 2000 ms the end message
				// reads whatever the application has stored by then.
				messageHandler.sendMessageDelayed(
						messageHandler.obtainMessage(MSG_END_LOCATION), 2000l);
				break;
			case MSG_END_LOCATION:
				hideProgress();
				// SCHOOL mode adds no location header, so location_name is never set in that mode.
				if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL)
					return;
				BaseContext app = (BaseContext) getActivity()
						.getApplicationContext();
				final String locationCity = app.locationCity;
				if (locationCity != null && !locationCity.isEmpty()) {
					// The last character is dropped before display and lookup; for example, a
					// 4-character value shows and is searched as its first 3 characters.
					location_name.setText(locationCity.substring(0,locationCity.length()-1));
				}else{
					DialogUtil.toast(getActivity(),StringLookup.lookup(""));
					return;
				}
				
				if (locationCity != null && !locationCity.isEmpty()) {
					// A null match, or a city whose open state equals a looked-up marker, falls
					// through to the warning branch.
					CityListModel model = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(locationCity.substring(0, locationCity.length()-1));
					if (model != null
							&& !StringLookup.lookup("").equals(model.getOpenState())) {
						location_name
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// The city is queried again at tap time instead of reusing
										// model, so the click acts on the database row as it is
										// when tapped.
										CityListModel model = CityListDbAdapter
												.getInstance(getActivity())
												.searchSingleCity(locationCity.substring(0,locationCity.length()-1));
										String adcode=model.getCityCode();
										String name=model.getCityName();
										SpUtils.putValueToSp(
												context,
												StringLookup.lookup(""),
												adcode);
										SpUtils.putValueToSp(
												context,
												StringLookup.lookup(""),
												name);
										// Every selection path calls this with the new code and a
										// null second argument.
										CityListCache.getCityList(adcode, null);
										DialogUtil
												.toast(getActivity(),
														StringLookup.lookup("")
																+ name);
										if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL)
										{
											changeUserSite(adcode);
										} else {
											if (parentHandler != null)
												parentHandler
														.obtainMessage(28)
														.sendToTarget();
											getActivity()
													.getSupportFragmentManager()
													.popBackStack();
										}
									}
								});
					} else {
						// The old listener is cleared so taps on an unavailable city do nothing;
						// the text is then tinted with a looked-up colour resource.
						location_name.setOnClickListener(null);
						confirmDialog = DialogUtil.singleConfirm(
								getActivity(),
								"",
								StringLookup.lookup("")
										+ locationCity
										+ StringLookup.lookup(""),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (confirmDialog != null) {
											confirmDialog.dismiss();
										}

									}
								});
						location_name.setTextColor(getResources().getColor(
								ResUtil.getResofR(context).getColor(
										StringLookup.lookup(""))));
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The active account is read once here and kept in currentUser for changeUserSite.
		accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		currentUser = accountsDbAdapter.getActiveAccount();
		cityDbAdapter = CityListDbAdapter.getInstance(getActivity());
		// context comes from onAttach, which runs before onCreateView, so the ResUtil lookups here
		// have one.
		rootView = inflater.inflate(
				ResUtil.getResofR(context).getLayout(
						StringLookup.lookup("")), container, false);
		alphabetScrollBar=(AlphabetScrollBar)rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		if(alphabetScrollBar!=null){
			alphabetScrollBar.setListener(this);
		}
		// The adapter starts without a cursor; onLoadFinished supplies the data.
		cityAdapter = createListAdapter();
		listView = (ListView) rootView.findViewById(ResUtil.getResofR(context)
				.getId(StringLookup.lookup("")) );
		// Item clicks, alphabet jumps and the adapter all need this view, so a missing id ends
		// creation at once.
		if (listView == null) {
			throw new RuntimeException(StringLookup.lookup(""));
		}
		listView.setOnItemClickListener(this);
		// Headers go in before setAdapter because older ListView versions accept addHeaderView
		// only before an adapter is set; the header count also offsets every click and alphabet
		// jump.
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL)
		{
		} else
		{
			addListviewHeaderOrFooter(inflater, listView);
		}
		
		listView.setAdapter(cityAdapter);
		
		// Loader id 0; onCreateLoader builds it and onLoadFinished swaps its cursor into the
		// adapter.
		getLoaderManager().initLoader(0, null, this);
		
		// Runs only while the preference read here is still empty.
		if (SpUtils.getStringToSp(getActivity(),StringLookup.lookup("")).isEmpty()) {
			if(CityConfig.getCurrentCity()!=CityConfig.CITYLIST.SCHOOL){
				// 定位到的城市不在城市列表中时提示
				String locationCity = ((BaseContext) getActivity().getApplicationContext()).locationCity;
				if(locationCity!=null && !locationCity.isEmpty()){
					
					// Uses the same last-character trim as the header, so a null result means the
					// located city has no row in the local table.
					CityListModel model = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(locationCity.substring(0, locationCity.length()-1));
					if (model==null) {
						confirmDialog = DialogUtil.singleConfirm(
								getActivity(),
								"",
								StringLookup.lookup("")
										+ locationCity
										+ StringLookup.lookup(""),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (confirmDialog != null) {
											confirmDialog.dismiss();
										}
									}
								});
					}
				}
			}
			
		}

		return rootView;
	}

	/**
	 * title must be non-null; an empty title leaves the dialog without one.
	 */
	protected void displayDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		if(!title.isEmpty()){
			builder.setTitle(title);
		}
		builder.setPositiveButton(StringLookup.lookup(""),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create(); 
		dialog.show(); 
		
	}

	/**
	 * Returns true when either of two looked-up providers is enabled on the system
	 * LocationManager, and false when both are off.
	 */
	public static final boolean isOpenLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(StringLookup.lookup(""));
		boolean gps = locationManager
				.isProviderEnabled(StringLookup.lookup(""));

		boolean network = locationManager
				.isProviderEnabled(StringLookup.lookup(""));

		if (gps || network)
			return true;

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A locate tapped just before leaving ends here, not after the fragment has left its activity.
		messageHandler.removeMessages(MSG_END_LOCATION);
		// Closes a progress dialog left open by a location wait that has not ended.
		hideProgress();
		// Any exception from clearing the adapter is swallowed so the rest of destruction still
		// runs, for example when listView was never assigned.
		try {
			listView.setAdapter(null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Every ResUtil call in this class uses this field, so none of them works before the
		// fragment is attached.
		context = activity;
	}

	/**
	 * Adds two selectable headers, first the location row and then the recommendation row; this is
	 * why onItemClick ignores positions 0 and 1 outside SCHOOL mode.
	 */
	protected void addListviewHeaderOrFooter(LayoutInflater inflater,
			ListView listview) {

		View headerGPS = LayoutInflater.from(getActivity()).inflate(
				ResUtil.getResofR(context).getLayout(
						StringLookup.lookup("")), listview, false);
		listview.addHeaderView(headerGPS, null, true);
		// 点击定位

		location_name = (TextView) headerGPS.findViewById(ResUtil.getResofR(
				context).getId(StringLookup.lookup("")));
		BaseContext app = (BaseContext) getActivity().getApplicationContext();
		final String locationCity = app.locationCity;
		// A null locationCity means no location yet: a tap shows a warning when both providers are
		// off, or otherwise starts the timed location wait.
		if (locationCity == null) {
			location_name.setText(StringLookup.lookup(""));
			location_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!isOpenLocation(getActivity())) {
						confirmDialog = DialogUtil.singleConfirm(
								getActivity(),
								StringLookup.lookup(""),
								StringLookup.lookup(""),
								new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (confirmDialog != null) {
											confirmDialog.dismiss();
										}
									}
								});
					} else {
						messageHandler.obtainMessage(MSG_START_LOCATION)
								.sendToTarget();
					}
				}
			});
		} else if (!locationCity.isEmpty()) {
			location_name.setText(locationCity.substring(0,locationCity.length()-1));
			
			final CityListModel cityModel = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(locationCity.substring(0, locationCity.length()-1));
			// A city with no match, or one carrying the looked-up closed marker, is tinted and
			// only raises a toast when tapped.
			if (cityModel == null || cityModel!=null && StringLookup.lookup("").equals(cityModel.getOpenState())) {
				location_name.setTextColor(getResources().getColor(
						ResUtil.getResofR(context).getColor(StringLookup.lookup("")) ));
			}
			// cityModel is captured once at header creation, unlike the handler path, which
			// queries again on each tap.
			location_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (cityModel == null || cityModel!=null && StringLookup.lookup("").equals(cityModel.getOpenState())) { // 没有匹配的城市
						DialogUtil.toast(getActivity(),
								StringLookup.lookup(""));
					} else {
						String adcode=cityModel.getCityCode();
						String name=cityModel.getCityName();
						SpUtils.putValueToSp(context,
								StringLookup.lookup(""), adcode);
						SpUtils.putValueToSp(context,
								StringLookup.lookup(""), name);
						CityListCache.getCityList(adcode, null);
						DialogUtil.toast(getActivity(),
								StringLookup.lookup("") + name);
						if(CityConfig.getCurrentCity()==CityConfig.CITYLIST.SCHOOL){
							changeUserSite(adcode);
						}else{
							if (parentHandler != null)
							parentHandler.obtainMessage(28)
							.sendToTarget();
							getActivity().getSupportFragmentManager()
								.popBackStack();
						}
					}
				}
			});
		}
		// 推荐城市

		recommendView = LayoutInflater.from(getActivity()).inflate(
				ResUtil.getResofR(context).getLayout(
						StringLookup.lookup("")), listview,
				false);
		// Added after the location header, so it is header index 1; it is filled or hidden by
		// refreshRecommendGrid after a load.
		listview.addHeaderView(recommendView, null, true);

	}
	
	/**
	 * Each call builds a new GridViewWrapper over recommendCities and swaps it into the header
	 * container; when the list is empty the header is hidden instead.
	 */
	private void refreshRecommendGrid() {
		if (recommendCities.size() > 0) {
			if (recommendView != null) {
				recommendView.setVisibility(View.VISIBLE);
				LinearLayout layout = (LinearLayout) recommendView
						.findViewById(ResUtil.getResofR(context).getId(
								StringLookup.lookup("")));
				final GridViewWrapper gridViewWapper = new GridViewWrapper(
						getActivity(), recommendCities);
				View gridview = gridViewWapper.getView();
				gridViewWapper
						.setSelectListener(new GridViewWrapper.SelectListener() {

							@Override
							public void onSelectListener(CityListModel cityModel) {
								// A grid pick stores the same two preferences and follows the same
								// SCHOOL or back-stack branch as a list pick.
								SpUtils.putValueToSp(context,
										StringLookup.lookup(""),
										cityModel.getCityCode());
								SpUtils.putValueToSp(context,
										StringLookup.lookup(""),
										cityModel.getCityName());
								DialogUtil.toast(getActivity(),
										StringLookup.lookup("")
												+ cityModel.getCityName());
								CityListCache.getCityList(
										cityModel.getCityCode(), null);
								if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
									changeUserSite(cityModel.getCityCode());
								} else {
									if (parentHandler != null)
										parentHandler
												.obtainMessage(28)
												.sendToTarget();
									getActivity()
											.getSupportFragmentManager()
											.popBackStack();
								}
							}
						});
				// Clearing the old children first keeps a single grid in the header after repeated
				// loads.
				layout.removeAllViews();
				layout.addView(gridview);
			}
		} else {
			if (recommendView != null) {
				recommendView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are the location and recommendation headers, which have their own
		// click handling.
		if (position <= 1 && CityConfig.getCurrentCity() != CityConfig.CITYLIST.SCHOOL) {
			return;
		}
		// List positions include headers; with two headers, list position 5 becomes adapter row 3.
		position = position - listView.getHeaderViewsCount();
		CityListModel cityListModel = cityAdapter.getCityListModel(position);
		String adcode=cityListModel.getCityCode();
		String name=cityListModel.getCityName();

		// A city whose open state equals a looked-up marker only raises a toast and is not stored.
		if (StringLookup.lookup("").equals(cityListModel.getOpenState())) {
			DialogUtil.toast(getActivity(),
					StringLookup.lookup(""));
			return;
		}
		SpUtils.putValueToSp(context, StringLookup.lookup(""), adcode);
		SpUtils.putValueToSp(context, StringLookup.lookup(""),name);
		CityListCache.getCityList(adcode, null);
		DialogUtil.toast(getActivity(),
				StringLookup.lookup("") + name);
		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
			changeUserSite(adcode);
		} else {
			if (parentHandler != null)
				parentHandler.obtainMessage(28)
						.sendToTarget();
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Sends the new site id through UserProxy. On success the stored account and a preference are
	 * updated before navigating; on failure the screen is only popped.
	 */
	private void changeUserSite(final String siteId) {
		ChangeUserInfoRequest request = new ChangeUserInfoRequest();
		request.setSiteid(siteId);
		SpUtils.getStringToSp(context, StringLookup.lookup(""));
		UserProxy.getInstance(getActivity()).changeUserInfo(request,
				new UserProxy.UserOperationCallback() {
					@Override
					public void onSuccess() {

						// currentUser is the account read in onCreateView; its site is changed in
						// memory and then written back through the accounts adapter.
						if (currentUser != null) {
							currentUser.setmSiteId(siteId);
							accountsDbAdapter.insertOrUpdateProfile(getActivity()
									.getApplicationContext(), currentUser);
						}
						SpUtils.putValueToSp(getActivity(),
								StringLookup.lookup(""), siteId);
						// This reduces to: pop when there is no user, or when the role is
						// non-empty and differs from a looked-up value; otherwise post TO_ROLE.
						if(currentUser == null || !TextUtils.isEmpty(currentUser.getRole()) &&
								(TextUtils.isEmpty(currentUser.getRole()) || 
										!StringLookup.lookup("").equals(currentUser.getRole()))){
							getActivity().getSupportFragmentManager().popBackStack();
						}else
							messageHandler.obtainMessage(TO_ROLE).sendToTarget();
					}

					@Override
					public void onFailed(int status) {
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});
	}

	/**
	 * Overridable factory; the adapter starts with a null cursor until the first load.
	 */
	protected CityListAdapter createListAdapter() {
		CityListAdapter adapter = new CityListAdapter(getActivity(), null);
		return adapter;
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View arg0) {
		// Pops the back stack for one looked-up view id and ignores every other id.
		if (arg0.getId() == ResUtil.getResofR(context).getId(StringLookup.lookup(""))) {
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the alphabet bar resets as soon as a drag
		// begins.
		if (arg0 == 1) {
			alphabetScrollBar.reset();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * Reads the toolbar views from rootView, so it needs onCreateView to have run. The left button
	 * is hidden on the splash activity and in SCHOOL mode; the right button is hidden in every
	 * case.
	 */
	@Override
	protected void findView() {
		toolbarLayout = (RelativeLayout) rootView.findViewById(ResUtil
				.getResofR(context).getId(StringLookup.lookup("")));
		filterLayout = (LinearLayout) rootView.findViewById(ResUtil
				.getResofR(context).getId(StringLookup.lookup("")));
		filterLayout.setVisibility(View.GONE);

		tvTitle = (TextView) rootView.findViewById(ResUtil.getResofR(context)
				.getId(StringLookup.lookup("")));
		tvTitle.setText(StringLookup.lookup(""));
		btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(
				context).getId(StringLookup.lookup("")));
		if (getActivity() instanceof SplashBaseActivity) {
			btn_topleft.setText("");
			btn_topleft.setVisibility(View.GONE);
		} else {
			btn_topleft.setText("");
			btn_topleft.setBackgroundResource(ResUtil.getResofR(context)
					.getDrawable(StringLookup.lookup("")));
			btn_topleft.setVisibility(View.VISIBLE);
		}

		if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL)
			btn_topleft.setVisibility(View.GONE);
		btn_topright = (NumButton) rootView
				.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));
		btn_topright.setVisibility(View.GONE);
	}

	/**
	 * Returning false leaves key events unconsumed.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return StringLookup.lookup("");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader is built with no URI or query; configureLoader on the adapter is what fills
		// them in.
		CursorLoader cursorLoader = new CursorLoader(context, null, null, null,
				null, null);
		if (cityAdapter != null) {
			cityAdapter.configureLoader(cursorLoader);
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (cityAdapter != null) {
			// The recommended list is rebuilt from this cursor before the adapter takes it.
			if (recommendCities != null) {
				recommendCities.clear();
			}
			setRecommendCitys(data);
			// swapCursor returns the previous cursor instead of closing it, so it is closed here
			// once no adapter holds it.
			Cursor cursor = cityAdapter.swapCursor(data);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (cityAdapter != null) {
			// Detaches the adapter from the data being released and closes the cursor it held.
			Cursor cursor = cityAdapter.swapCursor(null);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	@Override
	public void onAlphabetTouched(String alphabet) {
		// The binary search requires getSections() in natural sort order; a letter with no section
		// gives a negative index and no scroll.
		int index = Arrays.binarySearch(cityAdapter.getSections(), alphabet);
		if (index >= 0) {
			int position = cityAdapter.getPositionForSection(index);
			// The section's adapter position is shifted past the headers; a section at adapter row
			// 10 with two headers selects list row 12.
			position += listView.getHeaderViewsCount();
			listView.setSelection(position);
		}
	}
	
	/**
	 * Walks every row of the cursor and keeps rows whose looked-up level column is above zero,
	 * reading code, name and level by looked-up column names.
	 */
	protected void setRecommendCitys(Cursor data) {
		if (data == null || !data.moveToFirst()) {
			return;
		}

		while (!data.isAfterLast()) {
			String cityCode = data
					.getString(data
							.getColumnIndex(StringLookup.lookup("")));
			String cityName = data.getString(data.getColumnIndex(
					StringLookup.lookup("")));
			int level = data.getInt(data.getColumnIndex(StringLookup.lookup("")));

			if (level > 0) {
				CityListModel cityListModel = new CityListModel();
				cityListModel.setCityCode(cityCode);
				cityListModel.setCityName(cityName);
				cityListModel.setLevel(level);
				// 按级别升序插入，同级别的排在后面
				int insertPosition = 0;
				// Counts the leading entries whose level is at or below the new one; with levels
				// [1,2,2,3], a new level 2 goes to index 3, after both existing 2s.
				for (CityListModel temp : recommendCities) {
					if (temp.getLevel() <= level)
						insertPosition++;
					else
						break;
				}
				recommendCities.add(insertPosition, cityListModel);
			}
			data.moveToNext();
		}
		// Rebuilds the grid once, after all rows have been read.
		refreshRecommendGrid();
	}
}
