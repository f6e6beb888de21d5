/*
 * A news list screen: a swipeable carousel header, a recommended section and a paged plain list.
 * On creation it first shows the JSON cached in SharedPreferences, then after 3 s it fires three
 * independent requests through the agent. Each callback parses the reply with Gson and posts a
 * message (what 1–3) to the fragment's handler. The handler updates the adapters and writes the
 * raw JSON back to the cache, and hides the spinner only once all three done flags are set.
 * Pull-up paging (what 4) uses plainCount as the offset. A Timer posts what 5 every 5 s to advance
 * the carousel while it is not paused.
 */
package com.zalneno.dfh_sdk.common.ui.question.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.imageloader.lib.core.CacheManager;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.question.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.dfh_sdk.common.ui.question.activity.VoiceInfoImageArticleDetailActivity;
import com.zalneno.dfh_sdk.common.ui.question.adapter.NewCarouselPagerAdapter;
import com.zalneno.dfh_sdk.common.ui.question.adapter.VoiceInformationListAdapter;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.ILoadingLayout;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal.CircleView;
import com.zalneno.dfh_sdk.sdkutils.statistic.StatisticTracker;
import com.zalneno.dfh_sdk.template.model.ArticleBasicVo;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.CircleViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * 职责：最新资讯列表页面
 */
public class VoiceInformationFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener {
	/**
	 * Error views reused for the offline message and the no-data message; taps on them retry only
	 * while they have click listeners, which onCreateView adds and onClick removes.
	 */
	private TextView errorText;
	private ImageView errorImage;
	private LinearLayout errorLayout;
	/**
	 * Holds the CircleView spinner, which is added in onCreateView and started or stopped together
	 * with this view's visibility.
	 */
	private LinearLayout loadingView; // 正在加载数据视图
	// Fragment实例,为最新资讯菜单服务
	private static VoiceInformationFragment mVoiceInformationFragment = null;
	// 最新资讯列表数据适配器
	private VoiceInformationListAdapter listAdapter = null;
	// 列表控件
	private PullToRefreshListView listView = null;
	// 封装最新资讯列表数据请求类
	private VoiceInformationAgent agent = new VoiceInformationAgent();
	// 数据持久化的sharepreferences
	// 键名
	public static final String SHARE_KEY = StringLookup.decode("");
	/**
	 * Stores the city id seen at the last refresh; checkCityChange compares it with the current
	 * one to decide whether the cached carousel and recommend JSON still apply.
	 */
	public static final String SHARE_CITY_ID_KEY = StringLookup.decode("");
	/**
	 * These three keys hold, in the SHARE_KEY preferences file, the raw JSON array text of the
	 * last response for each section; loadCachedData parses them back into lists.
	 */
	public static final String CAROUSEL_LIST_KEY = StringLookup.decode("");
	public static final String RECOMMEND_LIST_KEY = StringLookup.decode("");
	public static final String PLAIN_LIST_KEY = StringLookup.decode("");

	// Json工具
	private Gson gson = new Gson();

	// 视图
	private NewCarouselPagerAdapter carouselAdapter = null;
	/**
	 * Filled by createCarouselView; each resetAdapter call replaces its views with those of a
	 * newly inflated header.
	 */
	private CarouselViewHolder carouselHolder = new CarouselViewHolder();

	/**
	 * Set once on first inflation; its width sizes both the list adapter and the carousel height.
	 */
	private DisplayMetrics displayMetrics;

	/**
	 * Last measured size of the carousel pager, written by onLayoutChange and read through
	 * getParentWidth and getParentHeight.
	 */
	private int layoutWidth, layoutHeight;

	// 最近一次刷新时间,用于显示刷新时间
	private long lastRefreshTime = 0;

	/**
	 * Set to true only in onResume and cleared by the first tap in gotoArticleDetail, so later
	 * taps are ignored until the fragment resumes, normally after the opened page closes.
	 */
	private boolean canOpenDetail; // 避免多次连续点击打开多个详情页

	// 广告轮播控制
	static boolean adEnabled = true;
	/**
	 * A new Timer is created on every start because java.util.Timer cannot schedule tasks after it
	 * has been cancelled.
	 */
	private Timer adTimer;
	/**
	 * True while no timer is running. It starts true so that the first startAD creates one, and
	 * the what-5 handler case drops ticks that arrive while it is true.
	 */
	private boolean adPaused = true;

	/**
	 * Static switch: when true, onCreateView clears the image caches and the carousel is fed from
	 * pendingArticles instead of the parsed server JSON.
	 */
	private static boolean useLocalCache = false;

	private final int carouselLimit = 5;
	/**
	 * Number of plain articles now in the adapter, used as the server offset for the next page;
	 * for example, after a 20-item refresh and an 18-item page it is 38.
	 */
	private int plainCount = 0;

	/**
	 * The row last tapped in the list; an activity result with request code 1 updates this
	 * object's comment count in place.
	 */
	private ArticleBasicVo selectedArticle = null;
	/**
	 * The same list object is handed to the carousel adapter each time; showCarousel clears and
	 * refills it rather than replacing it.
	 */
	private final List<ArticleBasicVo> carouselItems = new ArrayList<ArticleBasicVo>();

	/**
	 * Queue used only when useLocalCache is set: loadCachedData fills it, and each carousel
	 * request appends its head to the current items.
	 */
	private List<ArticleBasicVo> pendingArticles;

	/**
	 * Inflated once and kept across onCreateView calls on the reused instance.
	 */
	private LinearLayout rootView;

	private int listWidth;

	/**
	 * Each flag is reset when its request starts and set when the handler receives that section's
	 * result, whether it succeeded or failed; the loading view is hidden only when all three are
	 * true.
	 */
	private boolean carouselDone, recommendDone, plainDone;
	/**
	 * Item counts from the last delivered list per section; updateEmptyState treats the screen as
	 * empty only when all three are zero. They are not updated when a success arrives with a null
	 * list.
	 */
	private int carouselResultCount, recommendResultCount, plainResultCount;

	public VoiceInformationFragment() {
	}

	/**
	 * Lazily creates one shared instance and returns it on later calls. That instance can
	 * therefore get onCreateView again with rootView already set, which takes the re-attach
	 * branch.
	 */
	public static VoiceInformationFragment getInstance() {
		if (mVoiceInformationFragment == null) {
			mVoiceInformationFragment = new VoiceInformationFragment();
		}
		return mVoiceInformationFragment;
	}

	@Override
	protected void findView() {

	};

	@Override
	protected void setListener() {

	};

	/**
	 * 主线程接收子线程返回的新闻列表数据
	 */
	private Handler handler = new Handler() {
		// Receives every message posted by sendResult and the ad timer; what 1–3 are section
		// results, 4 is an extra page and 5 is a carousel tick.
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull-to-refresh animation, including a failed result and a
			// timer tick.
			if (listView != null)
				listView.onRefreshComplete();

			switch (msg.what) {

			case 1:
				// 轮播返回数据
				boolean ok = msg.getData().getBoolean(StringLookup.decode(""), false);
				if (ok) {
					// A success with a null list changes nothing except marking the section done.
					if (msg.obj != null) {
						LogUtil.logE(StringLookup.decode(""), StringLookup.decode(""));
						List<ArticleBasicVo> vos = (List<ArticleBasicVo>) msg.obj;
						showCarousel(vos);
						// The raw JSON is attached only for non-empty lists; for an empty list
						// getString returns null and that null is what gets saved.
						String outStr = msg.getData().getString(StringLookup.decode(""));
						saveToPrefs(StringLookup.decode(""), outStr);

						// This counts all received items, while showCarousel displays at most six
						// of them.
						carouselResultCount = vos.size();
						carouselLoaded = true;
					}
				} else {
					carouselLoaded = false;
				}
				carouselDone = true;
				// Results can arrive in any order, so each section case repeats the all-done
				// check, and only the last one to arrive reveals the list.
				if (carouselDone && recommendDone && plainDone) {
					if (loadingView != null) {
						if (mCircleView != null)
							mCircleView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					updateEmptyState();
				}
				break;
			case 2:
				// 推荐列表
				ok = msg.getData().getBoolean(StringLookup.decode(""), false);
				if (ok) {
					if (msg.obj != null) {
						List<ArticleBasicVo> vos = (List<ArticleBasicVo>) msg.obj;
						if (vos.size() > 0) {
							// An empty result clears the section by passing null rather than an
							// empty list.
							listAdapter.setRecommendList(vos);
							listAdapter.notifyDataSetChanged();
						} else {
							listAdapter.setRecommendList(null);
							listAdapter.notifyDataSetChanged();
						}
						String outStr = msg.getData().getString(StringLookup.decode(""));
						saveToPrefs(StringLookup.decode(""), outStr);

						recommendResultCount = vos.size();
						recommendLoaded = true;
					}
				} else {
					recommendLoaded = false;
				}
				recommendDone = true;
				if (carouselDone && recommendDone && plainDone) {
					updateEmptyState();
					if (loadingView != null) {
						if (mCircleView != null)
							mCircleView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				// 普通列表
				ok = msg.getData().getBoolean(StringLookup.decode(""), false);
				if (ok) {
					if (msg.obj != null) {
						List<ArticleBasicVo> vos = (List<ArticleBasicVo>) msg.obj;
						if (vos.size() > 0) {
							// A fresh first page resets the paging offset to its own size; for
							// example, 20 items make the next page request start at 20.
							plainCount = vos.size();
							listAdapter.setPlainList(vos);
							listAdapter.notifyDataSetChanged();
						} else {
							plainCount = 0;
							listAdapter.setPlainList(null);
							listAdapter.notifyDataSetChanged();
						}
						String outStr = msg.getData().getString(StringLookup.decode(""));
						saveToPrefs(StringLookup.decode(""), outStr);

						plainResultCount = vos.size();
						plainLoaded = true;
					}
				} else {
					plainLoaded = false;
				}
				plainDone = true;
				if (carouselDone && recommendDone && plainDone) {
					// After the last section arrives, the stored carouselItems are bound to the
					// pager, creating the carousel adapter if showCarousel has not yet built one.
					showCarouselFromList();
					if (loadingView != null) {
						if (mCircleView != null)
							mCircleView.stopRender();
						loadingView.setVisibility(View.INVISIBLE);
						listView.setVisibility(View.VISIBLE);
					}
					updateEmptyState();
				}
				break;
			case 4:
				// 加载更多
				ok = msg.getData().getBoolean(StringLookup.decode(""), false);
				// A failed page is dropped silently; the footer spinner has already been stopped
				// above.
				if (ok) {
					if (msg.obj != null) {
						List<ArticleBasicVo> vos = (List<ArticleBasicVo>) msg.obj;
						if (vos.size() > 0) {
							// Advances the offset by the page size, for example from 20 to 40
							// after a full 20-item page.
							plainCount += vos.size();
							listAdapter.appendPlainList(vos);
							listAdapter.notifyDataSetChanged();
						} else {
							// no more result
							DialogUtil.toast(getActivity(), StringLookup.decode(""));
						}
					}
				}
				break;
			case 5:
				// 轮播自动翻页
				if (adPaused) {
					return;
				}
				if (carouselHolder.carouselPager == null || carouselAdapter == null) {
					return;
				}
				int curPage = carouselHolder.carouselPager.getCurrentItem();
				int count = carouselAdapter.getCount();
				// The page wraps to the start: with a count of 3, page 2 becomes 3 % 3 = 0. With a
				// single page nothing moves.
				if (count > 1) {
					curPage++;
					curPage %= count;
					carouselHolder.carouselPager.setCurrentItem(curPage);
				}
				if (!adEnabled) {
					handler.sendEmptyMessageDelayed(5, 5000);
				}
				break;
			}
		}
	};

	/**
	 * 重新创建列表的适配器
	 */
	public void refreshData() {
		// Rebuilds the list adapter and carousel header and drops the old carousel adapter, so the
		// next carousel result creates a fresh one.
		resetAdapter();
		LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Marks the carousel timer as stopped so that the startAD in onResume creates a new Timer
		// for this view.
		adPaused = true;

		// In this mode the image caches are wiped and pendingArticles is reset before the cached
		// carousel is read into it.
		if (useLocalCache) {
			this.pendingArticles = new ArrayList<ArticleBasicVo>();
			CacheManager.getInstance().clearMemoryCache();
			CacheManager.getInstance().clearDiskCache();
		}

		LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
		// 加载布局
		if (rootView == null) {
			// First creation: inflate the layout, look up the views, and build the list with its
			// carousel header.
			rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), container,
					false);

			// 获取Display宽度
			displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
			loadingView = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
			// 创建旋转进度条
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The spinner uses the city-specific refresh icon and fills the loading container.
			mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(CityConfig.getCityRefreshIco()), null);
			mCircleView.setLayoutParams(lp);
			loadingView.addView(mCircleView);

			errorLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
			errorImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
			errorText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));

			// Must be set before initListView, because resetAdapter passes listWidth to the new
			// adapter.
			listWidth = displayMetrics.widthPixels;
			initListView();

		} else {

			// On a reused instance the kept root view must be detached from its old parent before
			// being returned, because an Android view can have only one parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			refreshData();
		}

		// 读取缓存的数据
		String jsCarousel = readCachedString(CAROUSEL_LIST_KEY);
		String jsRecommend = readCachedString(RECOMMEND_LIST_KEY);
		String jsPlain = readCachedString(PLAIN_LIST_KEY);

		boolean hasNetwork = ((BaseContext) getActivity().getApplicationContext())
				.getNetworkAvailable();

		// The spinner or the offline message is shown only when no section has cached data;
		// otherwise the cached content is displayed immediately without a spinner.
		if (jsCarousel.isEmpty() && jsRecommend.isEmpty() && jsPlain.isEmpty()) {
			/*
			 * 没有缓存时显示加载中或无网络提示
			 */
			if (hasNetwork) {
				errorLayout.setVisibility(View.INVISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				if (mCircleView != null)
					mCircleView.startRender();
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				errorImage.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
				errorText.setText(StringLookup.decode(""));
			}
		}

		// Cached lists are rendered regardless of network state, so the last content is visible
		// offline.
		loadCachedData();

		// Retry taps are wired only when the network was available at creation.
		if (hasNetwork) {
			errorLayout.setOnClickListener(this);
			errorImage.setOnClickListener(this);
			errorText.setOnClickListener(this);
		}

		// The network refresh runs 3000 ms later through the handler; makeRefreshRequest returns
		// early if the fragment has been detached by then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				makeRefreshRequest();
			}
		}, 3000);

		return rootView;
	}

	/**
	 * Writes synchronously with commit on the calling thread; it does nothing when the fragment
	 * has no activity.
	 */
	private void saveToPrefs(String key, String value) {

		Activity activity = getActivity();

		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Compares the stored city with the current one. A first run counts as a change, because
	 * equalsIgnoreCase(null) is false. On a change it records the new city and blanks the carousel
	 * and recommend caches.
	 */
	private void checkCityChange() {

		Activity activity = getActivity();

		if (activity != null) {
			SharedPreferences sp = activity.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
			String share_city = sp.getString(SHARE_CITY_ID_KEY, null);
			String current_city = SpUtils.getStringToSp(activity,
					StringLookup.decode(""));
			if (!current_city.equalsIgnoreCase(share_city)) {
				// clean all local cache
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(SHARE_CITY_ID_KEY, current_city);
				editor.putString(CAROUSEL_LIST_KEY, "");
				editor.putString(RECOMMEND_LIST_KEY, "");
				editor.commit();
			}
		}
	}

	/**
	 * Returns "" when detached or when the key is absent, so callers need no null check.
	 */
	private String readCachedString(String key) {

		if (getActivity() == null) {
			return "";
		}

		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * Returns null when the fragment is detached, the entry is empty, or the JSON fails to parse;
	 * parse exceptions are only printed.
	 */
	private List<ArticleBasicVo> loadCachedList(String key) {

		if (getActivity() == null) {
			return null;
		}

		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
		String json = sp.getString(key, "");
		List<ArticleBasicVo> list = null;
		if (!"".equals(json)) {
			try {
				Type listtype = new TypeToken<List<ArticleBasicVo>>() {
				}.getType();
				list = gson.fromJson(json, listtype);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Keeps at most the first six items; for example, 9 items in gives 6 shown. The first call
	 * creates the pager adapter and header texts, and every call then rebinds the items and keeps
	 * the current page if it is still in range.
	 */
	private void showCarousel(List<ArticleBasicVo> items) {
		NewCarouselPagerAdapter.PRINT_LOG = items.size() != carouselItems.size();
		carouselItems.clear();
		if (items != null && items.size() > 0) {
			int maxCount = Math.min(6, items.size());
			for (int i = 0; i < maxCount; i++) {
				carouselItems.add(items.get(i));
			}

			// 如果adapter为空则创建
			if (carouselAdapter == null && getActivity() != null && carouselItems.size() > 0) {
				carouselAdapter = new NewCarouselPagerAdapter(this);
				carouselAdapter.setElements(carouselItems);
				carouselHolder.carouselPager.setAdapter(carouselAdapter);
				carouselAdapter.notifyDataSetChanged();
				carouselHolder.carouselPager.setCurrentItem(1);

				ArticleBasicVo mArticleBasicVo = carouselItems.get(0);
				carouselHolder.indexText.setText(StringLookup.decode(""));
				carouselHolder.countText.setText(StringLookup.decode("") + carouselItems.size());
				carouselHolder.titleText.setText(mArticleBasicVo.getName());

			}
		}

		if(carouselAdapter != null){

			carouselAdapter.setElements(carouselItems);
			carouselHolder.countText.setText(StringLookup.decode("") + carouselItems.size());
			carouselAdapter.notifyDataSetChanged();

			// Reapplies the current page after notifyDataSetChanged, but only when the new count
			// still contains it.
			int np = carouselHolder.carouselPager.getCurrentItem();
			if (np < carouselAdapter.getCount()) {
				carouselHolder.carouselPager.setCurrentItem(np);
			}
		}
	}

	/**
	 * 用已有的轮播数据刷新轮播视图
	 * */
	private void showCarouselFromList() {
		// Does nothing when no carousel items are held. Otherwise it builds the adapter if it is
		// missing, using the same setup as showCarousel, and then rebinds the items and the count
		// text.
		if (carouselItems.size() > 0) {

			// 还没有adapter的时候
			if (carouselAdapter == null && getActivity() != null) {

				carouselAdapter = new NewCarouselPagerAdapter(this);

				carouselAdapter.setElements(carouselItems);

				carouselHolder.carouselPager.setAdapter(carouselAdapter);

				carouselHolder.carouselPager.setCurrentItem(1);
				ArticleBasicVo mArticleBasicVo = carouselItems.get(0);
				carouselHolder.indexText.setText(StringLookup.decode(""));
				carouselHolder.countText.setText(StringLookup.decode("") + carouselItems.size());
				carouselHolder.titleText.setText(mArticleBasicVo.getName());

			}

			// 有adapter
			if (carouselAdapter != null) {

				carouselAdapter.setElements(carouselItems);

				carouselHolder.countText.setText(StringLookup.decode("") + carouselItems.size());
				carouselAdapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Inflates the carousel header and records its views in carouselHolder. The container is as
	 * wide as the display and CommonUtil.COURSE_RATIO() times as tall; for example, a 1080 px
	 * width with a ratio of 0.5 gives 540 px.
	 */
	private View createCarouselView() {
		// 轮播view
		View v = LayoutInflater.from(getActivity()).inflate(
				ResUtil.getResofR(mContext).getLayout(StringLookup.decode("")), null);

		carouselHolder.carouselContainer = v.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		ViewGroup.LayoutParams p = carouselHolder.carouselContainer.getLayoutParams();

		int width = displayMetrics.widthPixels;
		p.height = (int) (width * CommonUtil.COURSE_RATIO());
		p.width = width;
		carouselHolder.carouselContainer.setLayoutParams(p);

		carouselHolder.carouselPager = (ViewPager) v.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		carouselHolder.titleText = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		carouselHolder.indexText = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		carouselHolder.countText = (TextView) v.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
		// The title comes from the adapter element at raw page n, while the index label uses
		// CircleViewPager.getFixPosition() + 1, so the pager in the layout must be a
		// CircleViewPager.
		carouselHolder.carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int n) {
				ArticleBasicVo vo = (ArticleBasicVo) carouselAdapter.getElement(n);
				CircleViewPager circleViewPager = (CircleViewPager) carouselHolder.carouselPager;
				carouselHolder.indexText.setText(StringLookup.decode("") + (circleViewPager.getFixPosition()+1) );
				carouselHolder.countText.setText(StringLookup.decode("") + carouselItems.size());
				carouselHolder.titleText.setText(vo.getName());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging stops auto-advance and returning to idle starts a new timer, so a
				// manual swipe restarts the 5 s interval.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					cancelAD();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startAD();
				}
			}
		});

		carouselHolder.carouselPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(StringLookup.decode("") + v.getClass());
			}
		});

		// Lets onLayoutChange record the pager's size each time it is laid out.
		carouselHolder.carouselPager.addOnLayoutChangeListener(this);

		return v;
	}

	private class CarouselViewHolder {
		private ViewPager carouselPager = null; // 轮播图
		private TextView titleText = null; // 标题
		private TextView indexText = null; // 页码
		private TextView countText = null;
		private View carouselContainer = null;
	}

	private class CarouselRunnable implements Runnable {
		VoiceInformationFragment father;

		@Override
		public void run() {

			if (father.carouselAdapter != null) {

				int n = father.carouselHolder.carouselPager.getCurrentItem();
				int count = father.carouselAdapter.getCount();
				if (count > 0) {
					n++;
					n = n % count;
					father.carouselHolder.carouselPager.setCurrentItem(n);
				}
			}

			father.handler.postDelayed(this, 5000);
		}
	}

	/**
	 * 进入详情页
	 * 
	 * @param vo
	 */
	public void gotoArticleDetail(ArticleBasicVo vo) {
		// 如果当前不可以点击
		if (!canOpenDetail) {
			return;
		}
		// The gate is closed before anything is launched. Outer articles with a URL open in
		// WebViewActivity with sharing extras; other articles open the image detail page if their
		// business type contains the marker string, or the article detail page otherwise.
		canOpenDetail = false;

		if (vo.isOuter()) {
			if (vo.getOuterUrl() != null) {

				//点击进入外部url链接
				UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
				String userId = "";
				if (user != null) {
					userId = user.getmUserid();
				}
				String cityCode = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
				StatisticTracker.getInstance().trackEvent(getActivity(),
						StringLookup.decode(""), 
						cityCode,
						CommonUtil.getVersion(getActivity()), 
						StringLookup.decode(""), 
						vo.getName(), 
						"",
						userId);

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(StringLookup.decode(""), vo.getOuterUrl());
				intent.putExtra(StringLookup.decode(""), vo.getName());

				LogUtil.logD(StringLookup.decode(""), vo.getName() + StringLookup.decode(""));

				intent.putExtra(StringLookup.decode(""), true);
				intent.putExtra(StringLookup.decode(""), false);
				intent.putExtra(StringLookup.decode(""), "");
				intent.putExtra(StringLookup.decode(""), vo.getPubPath());
				intent.putExtra(StringLookup.decode(""), vo.getSummary());
				intent.putExtra(StringLookup.decode(""), vo.getName());
				// Passes a boolean that is true when superState equals the compared string.
				intent.putExtra(StringLookup.decode(""), StringLookup.decode("").equals(vo.superState));

				intent.putExtra(StringLookup.decode(""), vo.serviceSuperUrl);

				if(vo.getImgUrl() != null) {
					// Only the first piece of the image URL string after splitting is passed on;
					// this is skipped when the URL is null.
					intent.putExtra(StringLookup.decode(""), vo.getImgUrl().split(StringLookup.decode(""))[0]);
				}
				intent.putExtra(StringLookup.decode(""), vo.serviceSuperNav);
				intent.putExtra(StringLookup.decode(""), vo.serviceSuperShareDes);
				if(vo.getImgUrl() != null) {
					intent.putExtra(StringLookup.decode(""), vo.getImgUrl().split(StringLookup.decode(""))[0]);
				}
				startActivity(intent);
				LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
			}
		} else {
			if (vo.getBusinesstype().indexOf(StringLookup.decode("")) >= 0) {
				//点击进入图文详情
				UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
				String userId = "";
				if (user != null) {
					userId = user.getmUserid();
				}

				// 统计点击
				String cityCode = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
				StatisticTracker.getInstance().trackEvent(getActivity(),
						StringLookup.decode(""), 
						cityCode,
						CommonUtil.getVersion(getActivity()), 
						StringLookup.decode(""), 
						vo.getName(), 
						"",
						userId);

				Intent intent = new Intent(getActivity(), VoiceInfoImageArticleDetailActivity.class);
				intent.putExtra(StringLookup.decode(""), vo.getId());
				intent.putExtra(StringLookup.decode(""), vo.getCommentCount());
				intent.putExtra(StringLookup.decode(""), vo.getPubPath());
				intent.putExtra(StringLookup.decode(""), vo.getSummary());
				intent.putExtra(StringLookup.decode(""), vo.getName());
				intent.putExtra(StringLookup.decode(""), false);
				// Request code 1 routes the returned comment count to selectedArticle in
				// onActivityResult.
				startActivityForResult(intent, 1);
				LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
			} else {
				// 直接跳转到文章详情页面
				UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
				String userId = "";
				if (user != null) {
					userId = user.getmUserid();
				}

				// 统计点击
				String cityCode = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
				StatisticTracker.getInstance().trackEvent(getActivity(),
						StringLookup.decode(""), 
						cityCode,
						CommonUtil.getVersion(getActivity()), 
						StringLookup.decode(""), 
						vo.getName(), 
						"",
						userId);

				Intent intent = new Intent(getActivity(), VoiceInfoArticleDetailActivity.class);
				intent.putExtra(StringLookup.decode(""), vo.getPubPath());
				intent.putExtra(StringLookup.decode(""), vo.getSummary());
				intent.putExtra(StringLookup.decode(""), vo.getName());
				intent.putExtra(StringLookup.decode(""), vo.getId());
				intent.putExtra(StringLookup.decode(""), vo.getCommentCount());
				startActivityForResult(intent, 1);
				LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));
			}
		}
	}

	// 详情页返回后更新评论数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 updates the tapped row. Code 6 instead locates the row by an index extra through
		// listAdapter.getItem, skipping when the index is -1. Either way the list is redrawn only
		// when the count string actually changed.
		if (data != null) {
			if (requestCode == 1 && selectedArticle != null) {
				String cc = data.getStringExtra(StringLookup.decode(""));
				if (cc != null) {
					if (!cc.equals(selectedArticle.getCommentCount())) {
						selectedArticle.setCommentCount(cc);
						listAdapter.notifyDataSetChanged();
					}
				}
			}

			else if (requestCode == 6 && data != null) {
				String commentCount = data.getStringExtra(StringLookup.decode(""));
				if (commentCount != null) {
					int selectedArticleIndex = data.getIntExtra(StringLookup.decode(""), -1);
					if (selectedArticleIndex >= 0) {
						ArticleBasicVo vo = (ArticleBasicVo) listAdapter.getItem(selectedArticleIndex);
						if (vo != null) {
							if (!commentCount.equals(vo.getCommentCount())) {
								vo.setCommentCount(commentCount);
								listAdapter.notifyDataSetChanged();
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 先读取缓存中的数据显示
	 * */
	private void loadCachedData() {
		// 加载轮播数据
		List<ArticleBasicVo> carouselList = loadCachedList(CAROUSEL_LIST_KEY);
		// With useLocalCache set, every cached carousel item moves to pendingArticles and only the
		// last is shown; for example, 4 cached items leave 3 pending and 1 displayed.
		if (carouselList != null) {
			if (useLocalCache) {
				pendingArticles.addAll(carouselList);
				carouselList.clear();
				carouselList.add(pendingArticles.remove(pendingArticles.size() - 1));
			}
			showCarousel(carouselList);
		}

		// Lets both list sections be applied with a single notifyDataSetChanged.
		boolean dataChanged = false;
		// 加载推荐数据
		List<ArticleBasicVo> recommendList = loadCachedList(RECOMMEND_LIST_KEY);
		if (recommendList != null) {
			listAdapter.setRecommendList(recommendList);
			dataChanged = true;
		}

		// 加载列表
		List<ArticleBasicVo> plainList = loadCachedList(PLAIN_LIST_KEY);
		if (plainList != null) {
			listAdapter.setPlainList(plainList);
			// Makes the next page start after the cached rows.
			plainCount = plainList.size();
			dataChanged = true;
		}

		if (dataChanged) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * True when a section's latest response succeeded with a list. updateEmptyState swaps in the
	 * no-data image only when all three are true, so a failed section leaves the current error
	 * image in place.
	 */
	private boolean carouselLoaded = false, recommendLoaded = false, plainLoaded = false;

	/**
	 * 刷新全部列表，所有列表的起始位置都是0
	 * */
	public void makeRefreshRequest() {

		// The delayed or pull-triggered call can arrive after the fragment is detached; the
		// spinner is stopped and nothing is requested.
		if (getActivity() == null) {
			listView.onRefreshComplete();
			return; // sometimes getActivity() return null
		}

		// Runs before the requests so that caches from another city are blanked before new results
		// are saved.
		checkCityChange();

		boolean hasNetwork = isNetwrokAvaiable();
		if (hasNetwork) {
			lastRefreshTime = System.currentTimeMillis();
			// The three requests are independent and not ordered; the plain list starts at offset
			// 0 with 20 items.
			requestCarousel();
			requestRecommend();
			requestPlainList(20);
		} else {
			// Offline: the spinner stops and the cached lists are re-rendered.
			listView.onRefreshComplete();
			loadCachedData();
		}
	}

	/**
	 * 清空列表并重新请求数据
	 * */
	public void refreshRequest() {
		// Unlike makeRefreshRequest, this empties both list sections and shows the spinner over a
		// hidden list before requesting, and it does not check for a city change.
		boolean hasNetwork = ((BaseContext) getActivity().getApplicationContext())
				.getNetworkAvailable();
		if (!hasNetwork) {
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
			errorText.setText(StringLookup.decode(""));
		} else {
			listView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			if (mCircleView != null)
				mCircleView.startRender();
			if (listAdapter != null) {
				listAdapter.setPlainList(null);
				plainCount = 0;
				listAdapter.setRecommendList(null);
				listAdapter.notifyDataSetChanged();
			}
			lastRefreshTime = System.currentTimeMillis();
			requestCarousel();
			requestRecommend();
			requestPlainList(20);
		}
	}

	private void sendResult(int type, boolean ok, Object json) {
		// Wraps a result so that agent callbacks, whatever thread they arrive on, are applied on
		// the handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.obj = json;
		Bundle data = new Bundle();
		data.putBoolean(StringLookup.decode(""), ok);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void sendResultWithCache(int type, boolean ok, Object json, String outStr) {
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.obj = json;
		Bundle data = new Bundle();
		data.putBoolean(StringLookup.decode(""), ok);
		// The raw JSON is attached only when non-empty, so the handler caches only responses that
		// had items.
		if (outStr != null && !"".equals(outStr)) {
			data.putString(StringLookup.decode(""), outStr);
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 轮播图数据 */
	private void requestCarousel() {
		// Keeps the all-done check false until this section's message is handled.
		carouselDone = false;

		final String circyId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));

		agent.getVoiceInformationList(new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int id, JSONObject json) {
				// Any response code other than 200, a null body, a non-matching status string or a
				// parse exception is reported as ok false.
				if (id == 200) {
					if (json != null) {

						JSONObject jResult = json.optJSONObject(StringLookup.decode(""));
						String opar = jResult.optString(StringLookup.decode(""));
						if (opar.equalsIgnoreCase(StringLookup.decode(""))) {

							String outStr = json.optString(StringLookup.decode(""));

							try {
								List<ArticleBasicVo> list;

								if (useLocalCache) {
									// In local-cache mode the server JSON is ignored: the reply is
									// the current carousel items plus one item taken from the head
									// of pendingArticles.
									list = new ArrayList<ArticleBasicVo>(carouselItems);
									if (pendingArticles.size() > 0) {
										list.add(pendingArticles.remove(0));
									}
								} else {
									Type listtype = new TypeToken<List<ArticleBasicVo>>() {
									}.getType();
									list = gson.fromJson(outStr, listtype);
								}
								// A null list is reported as a success with a null object, which
								// leaves the section count unchanged.
								if (list != null) {
									if (list.size() > 0) {
										// 有数据时把原始json一并返回，用于保存到sp中
										sendResultWithCache(1, true, list, outStr);
									} else {
										sendResult(1, true, list);
									}
								} else {
									sendResult(1, true, null);
								}

							} catch (Exception ex) {
								// 得到的数据不正确
								sendResult(1, false, null);
								ex.printStackTrace();
							}

						} else {
							// 服务器返回失败
							sendResult(1, false, null);
						}
					} else {
						// 得到的json是空
						sendResult(1, false, null);

					}
				} else {
					// 返回的值code不是200,链接失败
					sendResult(1, false, null);
				}
			}
		}, StringLookup.decode(""), StringLookup.decode(""),
				StringLookup.decode(""), circyId);

	}

	private void requestRecommend() {
		// Same response handling as the carousel request, but the list is always parsed from the
		// server JSON and delivered as what 2.
		recommendDone = false;

		final String circyId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));

		agent.getVoiceInformationList(new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int id, JSONObject json) {
				if (id == 200) {
					if (json != null) {

						JSONObject jResult = json.optJSONObject(StringLookup.decode(""));
						String opar = jResult.optString(StringLookup.decode(""));
						if (opar.equalsIgnoreCase(StringLookup.decode(""))) {

							String outStr = json.optString(StringLookup.decode(""));

							try {
								Type listtype = new TypeToken<List<ArticleBasicVo>>() {
								}.getType();
								List<ArticleBasicVo> list = gson.fromJson(outStr, listtype);
								if (list != null) {
									if (list.size() > 0) {
										// 有数据时把原始json一并返回，用于保存到sp中
										sendResultWithCache(2, true, list, outStr);
									} else {
										// 数据是空的没有返回值
										sendResult(2, true, list);
									}
								} else {
									sendResult(2, true, null);
								}

							} catch (Exception ex) {
								// 得到的数据不正确
								sendResult(2, false, null);
								ex.printStackTrace();
							}

						} else {
							// 服务器返回失败
							sendResult(2, false, null);
						}
					} else {
						// 得到的json是空
						sendResult(2, false, null);

					}
				} else {
					// 返回的值code不是200,链接失败
					sendResult(2, false, null);
				}
			}
		}, StringLookup.decode(""), StringLookup.decode(""),
				StringLookup.decode(""), circyId);
	}

	private void requestPlainList(int count) {
		// Same handling, delivered as what 3; the offset is always "0" and count sets the page
		// size.
		plainDone = false;
		final String circyId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));

		agent.getVoiceInformationList(new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int id, JSONObject json) {
				if (id == 200) {
					if (json != null) {

						JSONObject jResult = json.optJSONObject(StringLookup.decode(""));
						String opar = jResult.optString(StringLookup.decode(""));
						if (opar.equalsIgnoreCase(StringLookup.decode(""))) {

							String outStr = json.optString(StringLookup.decode(""));

							try {
								Type listtype = new TypeToken<List<ArticleBasicVo>>() {
								}.getType();
								List<ArticleBasicVo> list = gson.fromJson(outStr, listtype);
								if (list != null) {
									if (list.size() > 0) {
										// 有数据时把原始json一并返回，用于保存到sp中
										sendResultWithCache(3, true, list, outStr);
									} else {
										// 数据是空的没有返回值
										sendResult(3, true, list);
									}
								} else {
									sendResult(3, true, null);
								}

							} catch (Exception ex) {
								// 得到的数据不正确
								sendResult(3, false, null);
								ex.printStackTrace();
							}

						} else {
							// 服务器返回失败
							sendResult(3, false, null);
						}
					} else {
						// 得到的json是空
						sendResult(3, false, null);

					}
				} else {
					// 返回的值code不是200,链接失败
					sendResult(3, false, null);
				}
			}
		}, StringLookup.decode(""), "0", "" + count,
				circyId);
	}

	/**
	 * Requests count items starting at offset plainCount; for example, with 20 rows present it
	 * asks for offset "20" and count "20". Unlike the section requests, a null list counts as a
	 * failure here, while an empty list is a success that makes the handler show the no-more-data
	 * toast.
	 */
	private void loadMorePlain(int count) {

		final String circyId = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));

		agent.getVoiceInformationList(new BaseAgent.AgentCallback() {

			@Override
			public void onObjectReceived(int id, JSONObject json) {
				if (id == 200) {
					if (json != null) {

						JSONObject jResult = json.optJSONObject(StringLookup.decode(""));
						String opar = jResult.optString(StringLookup.decode(""));
						if (opar.equalsIgnoreCase(StringLookup.decode(""))) {
							String outStr = json.optString(StringLookup.decode(""));
							System.out.println(StringLookup.decode("") + outStr);
							try {
								Type listtype = new TypeToken<List<ArticleBasicVo>>() {
								}.getType();
								List<ArticleBasicVo> list = gson.fromJson(outStr, listtype);
								if (list != null)
									sendResult(4, true, list);
								else {
									sendResult(4, false, null);
								}
							} catch (Exception ex) {
								sendResult(4, false, null);
								ex.printStackTrace();
							}

						} else {
							sendResult(4, false, null);
						}
					} else {
						sendResult(4, false, null);
					}
				} else {
					sendResult(4, false, null);
				}
			}

		}, StringLookup.decode(""), "" + plainCount, "" + count,
				circyId);
	}

	private PullToRefreshListView initListView() {

		// Removes the inner ListView's dividers and fading edge.
		ListView rv = (ListView) listView.getRefreshableView();
		rv.setDivider(null);
		rv.setFadingEdgeLength(0);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh is run through runOnUiThread so that it always touches views on the
				// UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						makeRefreshRequest();
					}
				});
			}

			// 上拉更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshCiew) {
				// Offline: a toast is shown and the footer is stopped instead of requesting.
				if (CommonUtil.isNetworkAvailable(getActivity())) {
					loadMorePlain(20);

				} else {
					DialogUtil.toast(getActivity(),
							StringLookup.decode(""));
					listView.onRefreshComplete();
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Asks the AdapterView for the item at the clicked position, so the position is
				// resolved the same way as the click; rows that are not articles are ignored.
				Object selected = parent.getAdapter().getItem(position);
				if (selected != null && selected instanceof ArticleBasicVo) {
					selectedArticle = (ArticleBasicVo) selected;
					gotoArticleDetail(selectedArticle);
				}
			}

		});

		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {
				if (event == PullToRefreshBase.State.PULL_TO_REFRESH) {
					if (direction == PullToRefreshBase.Mode.PULL_FROM_START) {
						if (lastRefreshTime != 0) {
							Date currentTime = new Date();
							Date lastTime = new Date(lastRefreshTime);
							// Elapsed minutes are rounded to the nearest whole minute: 90 s gives
							// 1.5 + 0.5 = 2, and 29 s gives about 0.98, which truncates to 0 and
							// uses the under-a-minute text.
							double f = ((double) (currentTime.getTime() - lastRefreshTime) / 60000.0) + 0.5;
							long mins = (long) (f);
							ILoadingLayout layoutLoaded = refreshView.getLoadingLayoutProxy(true,
									false);
							String refreshText = StringLookup.decode("");
							// Labels by age: under 1 minute, minutes under an hour, then under a
							// day, then older. The last two choose the date format depending on
							// whether the last refresh was in the current year.
							if (mins < 1) {
								refreshText += StringLookup.decode("");
							} else if (mins < 60) { // 60min.
								refreshText += mins + StringLookup.decode("");
							} else if (mins < 24 * 60) { // 24hour,
								if (lastTime.getYear() == currentTime.getYear())
									refreshText += DateUtil.dateToStr(lastTime,
											StringLookup.decode(""));
								else
									refreshText += StringLookup.decode("");
							} else {
								if (lastTime.getYear() == currentTime.getYear())
									refreshText += DateUtil.dateToStr(lastTime,
											StringLookup.decode(""));
								else
									refreshText += DateUtil.dateToStr(lastTime,
											StringLookup.decode(""));
							}
							layoutLoaded.setLastUpdatedLabel(refreshText);
						}
					}
				}
			}
		});

		// 设置adapter
		resetAdapter();
		return listView;

	}

	void resetAdapter() {
		listAdapter = new VoiceInformationListAdapter(getActivity(), this, listWidth);
		// The new header must exist before the old carousel adapter is dropped, so that the next
		// showCarousel binds to the new pager held in carouselHolder.
		View cv = createCarouselView();
		listAdapter.setCarouselView(cv);

		carouselAdapter = null; // 排除旧adapter的引用
		listView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {

		boolean hasNetwork = ((BaseContext) getActivity().getApplicationContext())
				.getNetworkAvailable();

		// Offline: the error is shown and its click listeners are removed, so further taps do
		// nothing until they are wired again.
		if (!hasNetwork) {
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
			errorText.setText(StringLookup.decode(""));
			errorLayout.setOnClickListener(null);
			errorImage.setOnClickListener(null);
			errorText.setOnClickListener(null);
		} else {
			if (loadingView == null)
				loadingView = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(StringLookup.decode("")));
			// Online: the spinner is shown and all three sections are refetched.
			loadingView.setVisibility(View.VISIBLE);

			if (mCircleView != null)
				mCircleView.startRender();
			makeRefreshRequest();
		}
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
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false, so this fragment does not consume key presses.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtil.log(StringLookup.decode(""), StringLookup.decode(""));

		if (getActivity() == null) {
			return;
		}
		// 设置可以点击详情页
		canOpenDetail = true;

		// 数据统计-功能版本信息
		UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		String userId = "";
		if (user != null) {
			userId = user.getmUserid();
		}

		long keepTime = System.currentTimeMillis();
		String universityID = SpUtils.getStringToSp(getActivity(), StringLookup.decode(""));
		// Records a page view with the stored id, app version and user id ("" when not logged in).
		StatisticTracker.getInstance().trackPage(getActivity(), 
				StringLookup.decode(""),
				universityID,
				CommonUtil.getVersion(getActivity()),
				"",
				userId,
				StringLookup.decode(""),
				StringLookup.decode(""));

		// Starts the carousel timer each time the fragment resumes; onPause stops it.
		startAD();
	}

	/**
	 * 滚动广告开始
	 * */
	public void startAD() {
		// Does nothing when ads are disabled or a timer is already running. Otherwise it creates a
		// timer that first fires after 5000 ms and then every 5000 ms, and each tick only posts
		// what 5 so the pager is changed on the handler's thread.
		if (!adEnabled)
			return;
		if (adPaused) {
			adTimer = new Timer();
			adTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(5);
				}
			}, 5000, 5000);
			adPaused = false;
		}
	}

	/**
	 * 滚动广告结束
	 * */
	public void cancelAD() {
		if (!adEnabled)
			return;
		// Cancels only a running timer and marks the carousel paused.
		if (!adPaused) {
			adTimer.cancel();
			adPaused = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the carousel timer while the fragment is not visible.
		cancelAD();
	}

	private void updateEmptyState() {
		// The error layout replaces the list only when all three counts are zero. For example,
		// counts of 0, 0 and 3 keep the list visible.
		if (carouselResultCount == 0 && recommendResultCount == 0 && plainResultCount == 0) {
			errorLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			// Only when all three sections responded successfully does the error view switch to
			// the no-data image and stop responding to clicks.
			if (carouselLoaded && recommendLoaded && plainLoaded) {
				errorImage.setImageResource(ResUtil.getResofR(mContext).getDrawable(StringLookup.decode("")));
				errorImage.setClickable(false);
				errorLayout.setClickable(false);
				errorText.setText(StringLookup.decode(""));
			}
		} else {
			errorLayout.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	// 加载中的旋转动画
	protected CircleView mCircleView;

	// 记录轮播控件的宽高
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {

		// Records the pager's size in pixels from its new bounds; for example, left 0 and right
		// 1080 give a width of 1080.
		layoutWidth = right - left;
		layoutHeight = bottom - top;
	}

	public int getParentWidth() {
		return layoutWidth;
	}

	public int getParentHeight() {
		return layoutHeight;
	}
}
