/*
 * Builds a news screen with a horizontal row of channel tabs above a ViewPager holding one
 * fragment per channel. The channels come from a list passed to the constructor, from
 * InformationProxy over the network, or from the user's saved selection in shared preferences when
 * the device is offline. requestChannels fills the shared static mChannelList, and initNav then
 * rebuilds the tabs and the pager from it. onPageSelected and onClick keep the tabs and the pages
 * in step. A "选择完成" bus event or an activity result reloads the tabs from the saved selection, and
 * onDestroy saves that selection, clears the static list and unregisters from the bus.
 */
package com.zalneno.dc_information.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalneno.dc_information.R;
import com.zalneno.dc_information.ui.activity.NewsCoustomEditActivity;
import com.zalneno.dc_information.ui.fragment.NewsFragment;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.base.ui.BaseView;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.PackageConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoicePublicFragment;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsChannelRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsChannelResponse;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.InformationProxy;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticProxy;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.OttoUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListView extends BaseView implements View.OnClickListener {

	/**
	 * Request code that onActivityResult answers with shuaXinData when the result is RESULT_OK.
	 */
	public static final int REQUEST_CODE = 100;
	BaseFragment mFragment;
	// Tag栏目
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private LinearLayout home_news_top_panel;
	private ViewPager mViewPager;
	// Tag 长度
	private int mTabItemWidth;
	// 上一个选中的卡片
	private int mTabOldPosition;
	/**
	 * Static, so it is shared by every instance. init clears it, onDestroy sets it to null, and
	 * index i is both tab i and page i.
	 */
	public static List<NewsChannelResponse> mChannelList;
	/**
	 * Shared preferences key under which saveAllTag stores the full channel list as JSON.
	 */
	public static final String key = "AllTag";
	/**
	 * Shared preferences key for the user's chosen channels. initViews and shuaXinData read it,
	 * and savUserSelect writes it.
	 */
	public static String select_key = "user_select";
	private ArrayList<TextView> titleList;
	private FragmentActivity activity;
	private Button mBtnOrder;
	/**
	 * List from the first constructor. When it is non-empty, activeRequest uses it instead of
	 * asking the network.
	 */
	private List<NewsChannelResponse> newsChannels;
	// True while the tabs come from the user's saved selection.
	private boolean mShowingUserSelect;

	public NewsListView(FragmentActivity activity, BaseFragment mFragment, List<NewsChannelResponse> newsChannels) {
		super(activity);
		init(activity, mFragment, null, newsChannels);
	}

	/**
	 * No list is given here, so activeRequest always falls through to the network request.
	 */
	public NewsListView(FragmentActivity activity, BaseFragment mFragment, ChannelInformation channelInformation) {
		super(activity);
		init(activity, mFragment, channelInformation, null);
	}

	/**
	 * Clears the static list so channels from an earlier instance are not shown. root must be
	 * inflated before initViews, because initViews looks up every view in it. Registering on the
	 * Otto bus lets changerLisenner receive events, and onDestroy undoes the registration.
	 */
	private void init(FragmentActivity activity, BaseFragment mFragment, ChannelInformation mChannelInformation,
			List<NewsChannelResponse> newsChannels) {
		this.mFragment = mFragment;
		this.activity = activity;
		if (mChannelList != null) {
			mChannelList.clear();
		}
		this.newsChannels = newsChannels;
		root = View.inflate(activity, R.layout.news_layout, null);
		Log.d("TAG1", "HomeQuestionListView");
		initViews();
		OttoUtil.getBusInstance().register(this);
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		initImageLoader();
		// Each tab slot is a fifth of the window width, for example 1080 px gives 216. shuaXinData
		// uses this to scroll the tab row.
		mTabItemWidth = CommonUtil.getWindowWidth(activity) / 5;
		mHorizontalScrollView = (HorizontalScrollView) root.findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) root.findViewById(R.id.hsv_content);
		home_news_top_panel = (LinearLayout) root.findViewById(R.id.home_news_top_panel);
		// Hidden until requestChannels finds more than one real channel.
		home_news_top_panel.setVisibility(View.GONE);

		mViewPager = (ViewPager) root.findViewById(R.id.pager);
		mBtnOrder = (Button) root.findViewById(R.id.btn_order);
		View topView = root.findViewById(R.id.top_title_bar_rl);
		View view1 = root.findViewById(R.id.view1);
		mBtnOrder.setOnClickListener(this);
		topView.setVisibility(View.VISIBLE);
		view1.setVisibility(View.VISIBLE);

		// Gson returns null when no selection is stored, which sends the code to activeRequest.
		Gson gson = new Gson();
		List<NewsChannelResponse> selectedList = gson.fromJson(SpUtils.getStringToSp(context, select_key),
				new TypeToken<List<NewsChannelResponse>>() {
				}.getType());
		if (selectedList == null || selectedList.size() <= 0) {
			activeRequest(false);
		} else {
			// The saved selection is shown only when the network is unavailable. Otherwise the
			// full list is loaded and mShowingUserSelect stays false, so onDestroy will not
			// overwrite the saved selection.
			BaseContext baseContext = (BaseContext) activity.getApplicationContext();
			if (baseContext == null) {
				activeRequest(false);
				return;
			}
			if (!baseContext.getNetworkAvailable()) {
				mShowingUserSelect = true;
				requestChannels(selectedList);
			} else {
				activeRequest(false);
			}
		}
	}

	/**
	 * With isfrist false the loaded channels are also shown. With true they are only stored under
	 * key.
	 */
	private void activeRequest(final boolean isfrist) {
		if (newsChannels != null && newsChannels.size() > 0) {
			saveAllTag(newsChannels);
			requestChannels(newsChannels);
		} else {
			NewsChannelRequest newsChannelRequest = new NewsChannelRequest();
			newsChannelRequest.setSiteId("1");
			InformationProxy.getInstance(activity).getNewsChannelList(newsChannelRequest,
					new InformationProxy.NewsChannelListCallback() {
						@Override
						public void onSuccess(final List<NewsChannelResponse> newsChannellist) {

							// The full list is stored before any UI work, so it is saved even when
							// nothing is shown.
							saveAllTag(newsChannellist);

							if (!isfrist) {
								// The result is applied on the UI thread because requestChannels
								// changes views. onFailed does nothing, so a failed request leaves
								// the tab row empty.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (newsChannellist != null) {
											requestChannels(newsChannellist);
										}
									}
								});
							}

						}

						@Override
						public void onFailed(int statusCode) {

						}
					});
		}
	}

	private void saveAllTag(List<NewsChannelResponse> newsChannellist) {
		String sj = new Gson().toJson(newsChannellist, new TypeToken<List<NewsChannelResponse>>() {
		}.getType());
		SpUtils.remove(context, key);
		SpUtils.putValueToSp(context, key, sj);
	}

	/**
	 * Copies channels into the shared list, skipping duplicates (as judged by equals) and channels
	 * with a null id. If at most one channel remains, a placeholder with id "-1" is appended and
	 * the panel stays hidden. For example, input [A, A, B with a null id] becomes [A], then [A,
	 * placeholder]. An empty input gives only the placeholder.
	 */
	private void requestChannels(List<NewsChannelResponse> newsChannellist) {
		if (mChannelList == null) {
			mChannelList = new ArrayList<NewsChannelResponse>();
		}
		mChannelList.clear();

		for (NewsChannelResponse channelResponse : newsChannellist) {
			if (!mChannelList.contains(channelResponse) && channelResponse.getChannelId() != null) {
				mChannelList.add(channelResponse);
			}

		}
		if (mChannelList != null && mChannelList.size() > 1) {
			home_news_top_panel.setVisibility(View.VISIBLE);
		} else {
			NewsChannelResponse channel = new NewsChannelResponse();
			channel.setChannelId("-1");
			channel.setChannelName("无分类展示");
			mChannelList.add(channel);
		}
		initNav();

	}

	/**
	 * Clears the tab views and the cached scroll widths before rebuilding, so indexes in
	 * textViewList match mChannelList again. Tab 0 starts selected.
	 */
	private void initNav() {
		if (mLinearLayout != null) {
			mLinearLayout.removeAllViews();
		}
		textViewList.clear();
		widthMap.clear();
		for (int i = 0; i < mChannelList.size(); i++) {
			addTabView(mChannelList.get(i), (i == 0), i);
		}
		initViewPager();
	}

	/**
	 * Pages are built from mChannelList by NewsFragment.getListFragments under the host's child
	 * fragment manager. Any exception is swallowed, leaving the pager as it was.
	 */
	private void initViewPager() {
		try {
			MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(mFragment.getChildFragmentManager(),
					NewsFragment.getListFragments(mChannelList));
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mViewPager.setCurrentItem(0);
			mTabOldPosition = 0;
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every fragment in the host's child fragment manager, but only once an adapter has
	 * been set.
	 */
	private void removeallFragment() {
		if (mViewPager.getAdapter() != null) {
			FragmentManager fragmentManager = mFragment.getChildFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			List<Fragment> piclistFragment = fragmentManager.getFragments();
			if (piclistFragment != null && piclistFragment.size() > 0) {
				for (int i = 0; i < piclistFragment.size(); i++) {
					ft.remove(piclistFragment.get(i));
				}
			}
			ft.commit();
		}
	}

	/**
	 * Tab titles in the same order as mChannelList. onPageSelected indexes it by page position.
	 */
	List<TextView> textViewList = new ArrayList<TextView>();

	/**
	 * The tag i lets onClick map a tap to page i. Only the selected tab's underline is made
	 * visible here, and the other tabs keep the layout's default.
	 */
	private void addTabView(NewsChannelResponse channel, boolean select, int i) {
		RelativeLayout textLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.news_tab_main_item,
				null);
		TextView textView = (TextView) textLayout.findViewById(R.id.tabname);
		textView.setText(channel.getChannelName());
		textViewList.add(textView);
		View linView = textLayout.findViewById(R.id.tab_line);
		if (select) {
			linView.setVisibility(View.VISIBLE);
			textView.setTextColor(ContextCompat.getColor(context, R.color.black));
		} else {
			textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
		}
		mLinearLayout.addView(textLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textLayout.setOnClickListener(this);
		textLayout.setTag(i);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * The scroll offset is the sum of the title widths of the tabs before this page, cached
		 * per page in widthMap. With widths 100 and 120, page 2 scrolls to 220. A zero sum is not
		 * cached, because widths read as 0 before layout.
		 */
		@Override
		public void onPageSelected(int arg0) {
			int mShouldScrollW = 0;
			Integer shouldScrollW = widthMap.get(arg0);
			if (shouldScrollW == null) {
				for (int i = 0; i < arg0; i++) {
					mShouldScrollW += textViewList.get(i).getWidth();
				}
				if (mShouldScrollW > 0) {
					widthMap.put(arg0, mShouldScrollW);
				}
			} else {
				mShouldScrollW = shouldScrollW;
			}
			mHorizontalScrollView.smoothScrollTo(mShouldScrollW, 0);
			View line = mLinearLayout.getChildAt(arg0).findViewById(R.id.tab_line);
			if (line != null) {
				line.setVisibility(View.VISIBLE);
			}

			// The previous tab is turned gray in every case, but its underline is hidden only when
			// the selection actually moved.
			View lastChildView = mLinearLayout.getChildAt(mTabOldPosition);
			TextView oldtext = textViewList.get(mTabOldPosition);
			oldtext.setTextColor(ContextCompat.getColor(context, R.color.gray));
			TextView newtext = textViewList.get(arg0);
			newtext.setTextColor(ContextCompat.getColor(context, R.color.black));

			if (lastChildView != null) {
				if (mTabOldPosition != arg0) {
					View mLastLine = lastChildView.findViewById(R.id.tab_line);
					if (mLastLine != null) {
						mLastLine.setVisibility(View.INVISIBLE);
					}
				}
			}
			mTabOldPosition = arg0;

			// Logs a click event with the selected channel's name, the city code, the app version,
			// and the user id or an empty string.
			String code = SpUtils.getStringToSp(activity, CachConstants.SELECTED_CITY_CODE);
			UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
			String userLoginName = userModel != null ? userModel.getmUserid() : "";
			StatisticProxy.getInstance().onEvent(activity, "m0102", code, CommonUtil.getVersion(activity),
					"clk_news_qu", mChannelList.get(arg0).getChannelName(), "", userLoginName);

		}

	}

	/**
	 * Ids are resolved by name through ResUtil. A tab's root layout is recognised by the "tabroot"
	 * id and gives its page through its tag.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(activity).getId("tabroot")) {
			int i = (Integer) v.getTag();
			mViewPager.setCurrentItem(i);
		} else if (v.getId() == ResUtil.getResofR(activity).getId("btn_order")) {
			showOrderPager();
		} else if (v.getId() == ResUtil.getResofR(activity).getId("right_imageButton")) {
			publishQuestion();
		}
	}

	/**
	 * With no active account the user is sent to the login page; otherwise the question screen
	 * opens.
	 */
	private void publishQuestion() {
		AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(activity);
		UserModel userModel = accountsDbAdapter.getActiveAccount();
		if (userModel == null) {
			toLoginPage();
		} else {
			toVoicePublicView();
		}
	}

	/**
	 * 进入登录页
	 */
	private void toLoginPage() {
		Intent intent = null;
		try {
			// The login activity is loaded by class name. If the class is not found, intent stays
			// null when startActivity is called.
			Class clazz = Class.forName(PackageConstants.LOGIN_ACTIVITY_CLASS);
			intent = new Intent(activity, clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		activity.startActivity(intent);
	}

	/**
	 * 提问
	 */
	private void toVoicePublicView() {
		// Replaces the contents of the container resolved by name and adds a back stack entry.
		// commitAllowingStateLoss lets this run even after the activity's state has been saved.
		VoicePublicFragment fragment = VoicePublicFragment.getInstance();
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack("VoiceFragment");
		int containerId = ResUtil.getResofR(activity).getId("fragment_container");
		transaction.replace(containerId, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Opens the channel editing screen without a request code.
	 */
	private void showOrderPager() {
		Intent mIntent = new Intent(context, NewsCoustomEditActivity.class);
		context.startActivity(mIntent);
	}

	/**
	 * Otto delivers String posts here, and only "选择完成" triggers a reload.
	 */
	@Subscribe
	public void changerLisenner(String string) {
		if (string.equals("选择完成")) {
			shuaXinData();
		}
	}

	/**
	 * Not an override, so a caller has to forward results to it. It reloads only on RESULT_OK with
	 * REQUEST_CODE.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != FragmentActivity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE) {
			shuaXinData();
		}
	}

	@SuppressWarnings("unchecked")
	private void shuaXinData() {

		if (mLinearLayout != null) {
			mLinearLayout.removeAllViews();
		}
		textViewList.clear();
		widthMap.clear();
		mTabOldPosition = 0;
		NewsChannelResponse newsChannelResponse = null;
		if (mChannelList != null && mChannelList.size() > 0) {
			newsChannelResponse = mChannelList.get(mTabOldPosition);
		}
		if (mChannelList == null) {
			mChannelList = new ArrayList<NewsChannelResponse>();
		}
		mChannelList.clear();
		Gson gson = new Gson();
		List<NewsChannelResponse> selectedList = gson.fromJson(SpUtils.getStringToSp(context, select_key),
				new TypeToken<List<NewsChannelResponse>>() {
				}.getType());
		mChannelList.addAll(selectedList);
		// Marks the tabs as coming from the user's selection, so onDestroy writes mChannelList
		// back under select_key.
		mShowingUserSelect = true;
		boolean isHasSelected = false;
		int selectedPosition = mChannelList.size() - 1;
		for (int i = 0; i < mChannelList.size(); i++) {
			NewsChannelResponse channel = mChannelList.get(i);
			if (newsChannelResponse != null
					&& newsChannelResponse.getChannelId().equalsIgnoreCase(channel.getChannelId())) {
				isHasSelected = true;
				selectedPosition = i;
			}
			addTabView(channel, isHasSelected, i);
			isHasSelected = false;
		}
		MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) mViewPager.getAdapter();
		// An existing adapter is reused; getItemPosition returning POSITION_NONE makes the pager
		// recreate every page after this.
		if (adapter == null) {
			initViewPager();
		} else {
			adapter.setFragments(NewsFragment.getListFragments(mChannelList));
		}
		mViewPager.setCurrentItem(selectedPosition);

		final int smoothposition = selectedPosition;
		// Posting defers the scroll until after the new tabs are laid out. The offset leaves one
		// slot to the left: position 3 with 216 px slots scrolls to 432.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHorizontalScrollView.smoothScrollTo((smoothposition - 1) * mTabItemWidth, 0);
			}
		});

	}

	@Override
	public void onResume() {

	}

	// 配置并初始化图片加载器，磁盘缓存目录为 smwy/cache_images
	private void initImageLoader() {
		// The disk cache lives under the app's own cache directory on the device.
		File cacheDir = StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), "smwy/cache_images");
		// LIFO makes the most recently requested images load first. Cache files are named by the
		// MD5 of the image key, and the memory cache holds images only through weak references.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(activity)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(imageLoaderConfig);
	}

	@Override
	public void onPause() {

	}

	/**
	 * The selection is saved first, while mChannelList is still set. Then the static list is
	 * dropped, NewsFragment's cache is cleared and the bus registration is removed.
	 */
	@Override
	public void onDestroy() {
		savUserSelect();
		mChannelList = null;
		NewsFragment.clearCache();
		OttoUtil.getBusInstance().unregister(this);
	}

	/**
	 * Writes only when the tabs came from the saved selection. It stores whatever mChannelList
	 * holds at that moment.
	 */
	private void savUserSelect() {
		if (!mShowingUserSelect || mChannelList == null) {
			return;
		}
		Gson gson = new Gson();
		SpUtils.putValueToSp(context, select_key, gson.toJson(mChannelList));
	}

	/**
	 * 删除资讯的碎片
	 */
	private void removeNewsFragments() {
		if (mViewPager.getAdapter() == null) {
			return;
		}
		FragmentManager fragmentManager = mFragment.getChildFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		List<Fragment> pictureListFragments = ((MyFragmentPagerAdapter) mViewPager.getAdapter()).fragments;
		if (pictureListFragments == null) {
			return;
		}
		for (Fragment pictureFragment : pictureListFragments) {
			ft.remove(pictureFragment);
		}
		ft.commit();
	}

	/**
	 * Its fragment list follows the order of mChannelList. setFragments swaps the list in and
	 * tells the pager to refresh.
	 */
	private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			fragments = list;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return FragmentStatePagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Logs a page view with the city code, the app version, and the user id or an empty string.
	 */
	private void addUmsAgent() {
		UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		String userLoginName = "";
		if (userModel != null) {
			userLoginName = userModel.getmUserid();
		}
		String code = SpUtils.getStringToSp(activity, CachConstants.SELECTED_CITY_CODE);
		StatisticProxy.getInstance().onPageViews(activity, "m0102", code, CommonUtil.getVersion(activity), "",
				userLoginName, "APP_我的声音_问答页", "QuestionListActivity");
	}

	/**
	 * Scroll offsets per tab position, filled lazily in onPageSelected and cleared when tabs are rebuilt.
	 */
	Map<Integer, Integer> widthMap = new HashMap<Integer, Integer>();
}
