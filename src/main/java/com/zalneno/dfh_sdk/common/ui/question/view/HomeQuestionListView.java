/*
 * Builds a tabbed question screen: a horizontal strip of tab views kept in step with a ViewPager
 * whose fragments come from QuestionFragmentFactory, one per channel. Channels are first read as
 * JSON from shared preferences, keyed per app key. If none are stored, they are fetched from the
 * server, saved back, and then shown. The static mChannelList holds the current tabs in pager
 * order. Page changes, tab clicks and onActivityResult all index into it through currentPage.
 * onActivityResult rebuilds both tabs and pages after a REQUEST_CODE result, and onDestroy clears
 * the list and the fragment cache.
 */
package com.zalneno.dfh_sdk.common.ui.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseView;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.question.fragment.QuestionFragmentFactory;
import com.zalneno.dfh_sdk.common.ui.question.fragment.VoicePublicFragment;
import com.zalneno.dfh_sdk.common.ui.question.model.ChannelItem;
import com.zalneno.dfh_sdk.common.ui.question.model.ChannelItemResponse;
import com.zalneno.dfh_sdk.manager.base.BaseProxy;
import com.zalneno.dfh_sdk.manager.proxy.VoiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeQuestionListView extends BaseView implements View.OnClickListener {
	/**
	 * Static and shared by every instance, so its order must match the tab views in tabContainer
	 * and the pager pages, since all three are indexed by the same position.
	 */
	public static List<ChannelItem> mChannelList;

	private LinearLayout tabContainer;
	private	ViewPager       viewPager;
	private	Button          askButton;

	/**
	 * Only set here, so setupChannels takes the branch that shows the supplied channels and the
	 * bottom indicator is shown.
	 */
	private	boolean			defaultMode = true;
	/**
	 * Index of the page whose tab underline is showing; onPageSelected hides that underline before
	 * moving it.
	 */
	private	int				currentPage;
	private	int				tabWidth;
	
	private	FragmentActivity	activity;

	public static final int REQUEST_CODE=100;
	private HorizontalScrollView tabScroll;
	ChannelInformation channelInfo;

	/**
	 * The root layout is inflated before initViews, because initViews looks up every child view
	 * through root.
	 */
	public HomeQuestionListView(FragmentActivity context, ChannelInformation channelInfo) {
		super(context);
		this.activity = context;
		root = View.inflate(activity, ResUtil.getResofR(activity).getLayout(StringLookup.get("")) , null);
		this.channelInfo = channelInfo;
		LogUtil.logD(StringLookup.get(""), StringLookup.get(""));
		initViews();
	}

	@Override
	public void onDestroy() {
		// Dropping the static list and the factory cache means a new instance starts from stored
		// or server data rather than stale tabs.
		mChannelList = null;
		QuestionFragmentFactory.clearCache();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		initImageLoader();
		
		// Five tabs fit the screen width; on a 1080 px wide screen each tab is 216 px, the same
		// width addTab uses.
		tabWidth             = CommonUtil.getWindowWidth(activity) / 5;
		tabScroll            = (HorizontalScrollView)root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		tabContainer         = (LinearLayout)root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		viewPager            = (ViewPager)root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		askButton            = (Button)root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		View bottomIndicator = root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		View bottomShadow    = root.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));

		askButton.setOnClickListener(this);
		askButton.setVisibility(View.GONE);

		if(defaultMode) {
			bottomIndicator.setVisibility(View.VISIBLE);
			bottomShadow.setVisibility(View.VISIBLE);
		}
		else {
			bottomIndicator.setVisibility(View.GONE);
			bottomShadow.setVisibility(View.GONE);
		}

		// The list is read with fromChoose false, so for a logged-in user addSelf has already put
		// its extra channel first.
		List<ChannelItem> channel = getChannelList(activity,false);
		if(channel!=null&&channel.size()>0){
			setupChannels(channel);
		}else{
			loadChannelsFromServer();
		}
	}

	private void loadChannelsFromServer(){
		UserModel user = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		String userId = user != null ? user.getmUserid() : null;
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(StringLookup.get(""));
		String appKey = SpUtils.getStringToSp(activity, StringLookup.get(""));
		VoiceProxy.getInstance(activity)
				.getQuestionChannelInfo(userId, CommonUtil.getDeviceID(activity) , appKey,new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String response) {
						// The raw response is wrapped with a prefix and a closing brace so it
						// parses as a ChannelItemResponse object whose body is the channel list.
						String resp = StringLookup.get("") + response + "}";
						Gson gson = new Gson();
						ChannelItemResponse resonse = gson.fromJson(resp,
								ChannelItemResponse.class);
						// The list is saved before addSelf runs, so the stored JSON holds only
						// server channels; getChannelList inserts the extra channel again on each
						// read.
						saveChoosen(resonse.body,false,activity);
						addSelf(activity, resonse.body);
						if(resonse.body!=null){
							setupChannels(resonse.body);
						}
					}
					@Override
					public void onFail(String errorCode, String errorMsg) {

					}
				});
	}

	/**
	 * mChannelList is cleared and refilled in place rather than replaced, so code holding the
	 * static list keeps seeing current channels.
	 */
	private void setupChannels(List<ChannelItem> channel){
		if(mChannelList==null){
			mChannelList = new ArrayList<ChannelItem>();
		}
		mChannelList.clear();
		if(!defaultMode){
			ChannelItem cItem = new ChannelItem();
			cItem.channelId = StringLookup.get("");
			cItem.channelName = SpUtils.getStringToSp(activity, StringLookup.get("")) + StringLookup.get("");
			cItem.channelTitle = StringLookup.get("");
			cItem.order = StringLookup.get("");
			mChannelList.add(cItem);
		}else{
			mChannelList.addAll(channel);
		}
		
		addAllTabs();
	}

	private void addAllTabs() {
		for (int i = 0; i < mChannelList.size(); i++) {
			// The tag is the list index, and only the first tab starts with its underline shown,
			// matching setupPager's setCurrentItem(0).
			addTab(mChannelList.get(i), i == 0, i);
		}

		setupPager();
	}

	private void setupPager() {
		FragmentManager manager = activity.getSupportFragmentManager();
		// Fragments are built in the same order as mChannelList, so page N shows the channel of
		// tab N.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(manager, QuestionFragmentFactory.getListFragments(mChannelList));
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	private void addTab(ChannelItem c, boolean selected, final int tag) {
		LayoutInflater minflater = LayoutInflater.from(activity);
		RelativeLayout tabBut = (RelativeLayout) minflater
				.inflate(ResUtil.getResofR(activity).getLayout(StringLookup.get("")), null);

		TextView tabTitle = (TextView) tabBut.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		tabTitle.setText(c.channelTitle);

		View imgLine = (View) tabBut.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
		if (selected) {
			imgLine.setVisibility(View.VISIBLE);
		}

		// The width is window width over five, the same value as tabWidth, so scroll offsets
		// computed from tabWidth line up with tab edges.
		tabContainer.addView(tabBut, CommonUtil.getWindowWidth(activity) / 5, ViewGroup.LayoutParams.FILL_PARENT);

		tabBut.setOnClickListener(this);
		tabBut.setTag(tag);
	}

	@Override
	public void onClick(View v) {
		// Tabs share one layout id, so any tab click lands here and the tag set in addTab picks
		// the page.
		if (v.getId() == ResUtil.getResofR(activity).getId(StringLookup.get(""))) {
			viewPager.setCurrentItem((Integer) v.getTag());
		}
		else if(v.getId() == ResUtil.getResofR(activity).getId(StringLookup.get(""))) {
			onEmptyAction();
		}
		else if(v.getId() == ResUtil.getResofR(activity).getId(StringLookup.get(""))) {
			onAskClicked();
		}
	}
	private void onEmptyAction() {
	}

	/**
	 * A logged-out user is sent to the login screen instead of the voice screen.
	 */
	private void onAskClicked() {
		UserModel userModel = AccountsDbAdapter.getInstance(activity).getActiveAccount();
		if(userModel == null) {
			openLoginActivity();
		}else
			openVoiceFragment();
	}

	private void openVoiceFragment() {
		VoicePublicFragment voiceFragment = VoicePublicFragment.getInstance();

		FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
		// Adding to the back stack lets Back return to this list. commitAllowingStateLoss avoids
		// an exception if the activity state was already saved.
		trans.addToBackStack(StringLookup.get(""));
		trans.replace(ResUtil.getResofR(activity) .getId(StringLookup.get("")) , voiceFragment);
		trans.commitAllowingStateLoss();
	}
	
	private void openLoginActivity() {
		Intent intent = null;
		try {
			// The login activity is resolved by class name at run time through reflection.
			intent = new Intent(activity, Class.forName(StringLookup.get("")));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		activity.startActivity(intent);
	}

	/**
	 * Mutates the given list in place, and only for a logged-in user with a non-empty list. A
	 * synthetic channel is inserted at index 0 unless the first item already has that id. Because
	 * the check looks only at index 0, calling it twice on the same list adds the item once.
	 */
	public static void addSelf(final Context context,List<ChannelItem> channel){
		if(AccountsDbAdapter.getInstance(context).getActiveAccount()!=null){
			if(channel!=null&&channel.size()>0&&!channel.get(0).channelId.equalsIgnoreCase(StringLookup.get(""))){
				ChannelItem cItem = new ChannelItem();
				cItem.channelTitle = StringLookup.get("");
				cItem.channelId = StringLookup.get("");
				channel.add(0, cItem);
			}
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Replaced whole by setFragments; each fragment's arguments must hold its ChannelItem
		 * under the class's simple name, or getItemId fails.
		 */
		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		// Pages are found again by channel, not by position, so a reordered list gets its own pages.
		@Override
		public long getItemId(int position) {
			return ((ChannelItem) fragments.get(position).getArguments()
					.getSerializable(ChannelItem.class.getSimpleName())).channelId.hashCode();
		}

		public void setFragments(List<Fragment> fragments){
			this.fragments = fragments;
			this.notifyDataSetChanged();
		}
		
		// Forces the pager to rebuild its pages after setFragments
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Scrolls so the tab before the selected one stays at the left edge. For position 3
			// with 216 px tabs that is (3-1)*216 = 432. For position 0 the offset is -216, which
			// HorizontalScrollView clamps to 0.
			tabScroll.smoothScrollTo((position - 1) * tabWidth, 0);

			View currentTabLayout = tabContainer.getChildAt(position);
			View C_imgLine = (View) currentTabLayout.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
			if (C_imgLine != null) {
				C_imgLine.setVisibility(View.VISIBLE);
			}

			View view = tabContainer.getChildAt(currentPage);
			// Skipped when the same page is reselected, so the underline just shown is not hidden
			// again.
			if(view!=null&&currentPage != position){ 
				View imgLine = (View) view.findViewById(ResUtil.getResofR(activity).getId(StringLookup.get("")));
				if (imgLine != null) {
					imgLine.setVisibility(View.INVISIBLE);
				}
			}

			currentPage = position;		
			String appKey = SpUtils.getStringToSp(activity, StringLookup.get(""));
			UserModel user = AccountsDbAdapter.getInstance(activity).getActiveAccount();
			// A logged-out user is reported with an empty id, where loadChannelsFromServer passes
			// null instead.
			String userId = user != null ? user.getmUserid() : "";
			StatisticTracker.getInstance().trackEvent(activity,
					StringLookup.get(""), appKey,
					CommonUtil.getVersion(activity), StringLookup.get(""), mChannelList.get(position).channelTitle, "", userId);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK leaves the tabs untouched.
		if(resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode)
		{
			case REQUEST_CODE:{
				tabContainer.removeAllViews();
				ChannelItem current = null;
				int selectedIndex = -1;
				if(mChannelList!=null&&mChannelList.size()>0){
					// The channel showing before the rebuild is remembered so its tab can be
					// reselected by id in the new list.
					current = mChannelList.get(currentPage);
				}
				if(mChannelList==null){
					mChannelList = new ArrayList<ChannelItem>();
				}
				mChannelList.clear();
				List<ChannelItem> channel = HomeQuestionListView.getChannelList(activity,false);
				mChannelList.addAll(channel);
				// If the old channel is not in the new list, the last tab is selected. For
				// example, with old tabs [A,B,C] on B and a new list [A,C], selectedIndex stays 1.
				// With a new list [C,B], B is matched at index 1.
				selectedIndex = mChannelList.size()-1;
				for (int i = 0; i < mChannelList.size(); i++) {
					ChannelItem item = mChannelList.get(i);
					boolean selected = false;
					if(current!=null&&current.channelId.equalsIgnoreCase(item.channelId)){
						selected = true;
						selectedIndex = i;
					}

					addTab(item, selected, i);
				}
				// An existing adapter is given the new fragments, and its POSITION_NONE and
				// channel-based item ids make the pager rebuild its pages.
				if(viewPager.getAdapter()==null){
					setupPager();
				}else{
					((MyFragmentPagerAdapter) viewPager.getAdapter()).setFragments(QuestionFragmentFactory.getListFragments(mChannelList));
				}
				viewPager.setCurrentItem(selectedIndex);
				final int selected = selectedIndex;
				// Posting defers the scroll until after the tabs just added have been laid out, so
				// the offset lands on a measured strip.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						tabScroll.smoothScrollTo((selected-1)*tabWidth,0);
					}
				});
			}
			break;
		}
	}

	private void initImageLoader()
	{
		File cacheDir = StorageUtils.getOwnCacheDirectory(activity.getApplicationContext(), StringLookup.get(""));
		// UIL loads on threads at priority 3 and runs the newest requests first (LIFO). Weakly
		// held bitmaps in memory can be reclaimed under pressure. Disk files are named by MD5 hash
		// in a cache directory under the app's storage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * The key combines a prefix chosen by fromChoose, the app key and a suffix, so each app key
	 * has its own stored lists.
	 */
	public static List<ChannelItem> getChannelList(Context context,boolean fromChoose){
		List<ChannelItem> channel=null;
		String appKey = SpUtils.getStringToSp(context, StringLookup.get(""));
		String channelJson = SpUtils.getStringToSp(context, StringLookup.get(fromChoose?"":"")+appKey+StringLookup.get(""));

		Gson gson = new Gson();

		List<ChannelItem> chjn = (List<ChannelItem>) gson.fromJson(channelJson, new TypeToken<List<ChannelItem>>() {}.getType());

		// Gson yields null for a missing or null preference, so a missing entry becomes an empty
		// list and callers never get null.
		if(chjn==null){
			chjn = new ArrayList<ChannelItem>(1);
		}

		channel = chjn;

		if(!fromChoose){
			HomeQuestionListView.addSelf(context, channel);
		}
		return channel;
	}

	public static void saveChoosen(List<ChannelItem> res,boolean fromManager,Context context){
		Gson gson = new Gson();
		// A null list serializes as JSON null, which getChannelList later reads back as an empty
		// list.
		String jsonIcons = gson.toJson(res, new TypeToken<List<ChannelItem>>() {}.getType());
		String appKey = SpUtils.getStringToSp(context, StringLookup.get(""));
		SpUtils.putValueToSp(context,StringLookup.get(fromManager?"":"")+appKey+StringLookup.get(""),jsonIcons);
	}
}
