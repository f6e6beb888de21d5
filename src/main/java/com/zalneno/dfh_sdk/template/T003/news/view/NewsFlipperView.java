/*
 * Shows a rotating strip of news titles, two per page, in a ViewFlipper, together with a logo and
 * optional thumbnails taken from service-group data. Construction runs initViews, which builds the
 * image options, requests the news list through InformationProxy and reads the cached keywords.
 * When the device is offline or the request fails, the list comes from SharedPreferences instead.
 * Either way the results land in the shared newsList and are passed to uiHandler, which calls
 * showNews to rebuild the pages. fillData later sizes the area and margins and sets the logo and
 * the thumbnail URL that showNews reads, and tapping a title opens its URL in a web view.
 */
package com.zalneno.dfh_sdk.template.T003.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.InformationProxy;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CacheHelper;
import com.zalneno.dfh_sdk.utils.ObjectUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SharedPreferenceUtil;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsFlipperView extends AbsServiceView implements View.OnClickListener  {

	/**
	 * Holds the titles currently shown; both the network callback and the cache loader replace its
	 * contents, and the integer tags on the title views index into it, so onClick depends on it
	 * not changing between showNews and a tap.
	 */
	private List<NewsListResponse> newsList = new ArrayList<NewsListResponse>();
	private int pageIndex = 1;
	private ViewFlipper flipper;     //图片新闻的滚动图
	private LinearLayout areaLayout;

	private View topMarginView = null;
	private View bottomMarginView = null;

	/**
	 * Message codes: 504 shows the offline toast, 0 (fresh network data) makes the root visible
	 * and renders, and 1 (cached data) renders without changing visibility.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 504:
					Toast.makeText(context, StringLookup.get(""), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					NewsFlipperView.this.root.setVisibility(View.VISIBLE);
					showNews(newsList);
					break;
				case 1:
					showNews(newsList);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Gives the host fragment's pull-to-refresh scroll view touch focus; any exception, for
	 * example when the fragment is not an AbsFragment or its scroll view is null, is swallowed so
	 * that fillData still completes.
	 */
	private void focusScrollView(){
		PullToRefreshScrollView mRefreshScrollView;
		try{
			mRefreshScrollView = ((AbsFragment) fragment).mRefreshScrollView;
			mRefreshScrollView.setFocusableInTouchMode(true);
			mRefreshScrollView.requestFocus();
		}catch(Exception e){

		}
	}

	private ImageView logoView;
	private DisplayImageOptions imageOptions;

	public NewsFlipperView(View root, String clickTag) {
		super(root, clickTag);
		initViews();
	}

	public NewsFlipperView(Context context, String clickTag) {
		super(context, clickTag);
		initViews();
	}

	@Override
	protected void initViews() {
		// Every image falls back to the city default icon while loading, for an empty URI and on
		// failure, is cached in memory and on disk, and decodes as RGB_565, which uses two bytes
		// per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	    // If no root view exists yet, the layout is inflated here, because every findViewById
	    // below needs it.
	    if(root == null){
			root = View.inflate(context, R.layout.t003_layout, null);
		}
		flipper = (ViewFlipper) root.findViewById(R.id.twohang_tongzhi_viewflipper);
		logoView = (ImageView) root.findViewById(R.id.jujiao_left_logo);
		logoView.setImageResource(R.drawable.t003_ico);
		// News loading starts before the margin views below are looked up; its result is rendered
		// through uiHandler rather than directly.
		loadNews(53);
		loadCachedKeywords();

		topMarginView = root.findViewById(R.id.top_margin);
		bottomMarginView = root.findViewById(R.id.bottom_margin);
		areaLayout = (LinearLayout) root.findViewById(R.id.ll_area);
	}

	private ArrayList<String> cachedKeywords;

	// 读取缓存关键词
	private void loadCachedKeywords() {
		CacheHelper cacheHelper = new CacheHelper(context.getApplicationContext(), "");
		if (TextUtils.isEmpty(cacheHelper.getValue())) {
			cachedKeywords = new ArrayList<String>();
		} else {
			Type type = new TypeToken<List<String>>() {
			}.getType();
			cachedKeywords = new Gson().fromJson(cacheHelper.getValue(), type);
		}
	}


	/**
	 * Rebuilds every page from scratch: old pages are removed and flipping stops before the
	 * animations and the 3000 ms interval are set again, so repeated calls do not stack pages.
	 */
	private void showNews(List<NewsListResponse> dataList) {
		itemIndex = 0;
		flipper.removeAllViews();
		flipper.removeAllViewsInLayout();
		flipper.destroyDrawingCache();
		flipper.stopFlipping();
		//定义动画效果
		Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.in_animation);
		Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.out_animation);
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
		flipper.setFlipInterval(3000);

		// Both callers pass newsList itself, so an odd count appends the list to itself, e.g. 5
		// titles become 10, and the pairing loop below then does not drop the last title.
		if(dataList.size()%2 != 0){
			newsList.addAll(dataList);
		}

		// Each page pairs the titles at 2*i and 2*i+1 (itemIndex equals i here), e.g. 6 titles
		// give the pages (0,1), (2,3) and (4,5).
		for (int i = 0; i <(newsList.size()/2); i++){
			int pos1 = 2 * itemIndex;
			int pos2 = pos1 + 1;
			View view = LayoutInflater.from(context).inflate(R.layout.t003_item, null);
			TextView textView1 = (TextView) view.findViewById(R.id.two_item_textview1);
			TextView textView2 = (TextView) view.findViewById(R.id.two_item_textview2);
			ImageView imageview1 = (ImageView) view.findViewById(R.id.two_item_imageview1);
			ImageView imageview2 = (ImageView) view.findViewById(R.id.two_item_imageview2);


			// Both thumbnails on every page show the same secondImageUrl set by fillData; until
			// fillData sets it, the thumbnails stay hidden.
			if (!StringUtil.isEmpty(secondImageUrl)) {
				imageview1.setVisibility(View.VISIBLE);
				imageview2.setVisibility(View.VISIBLE);
				loadImage(imageview1, secondImageUrl);
				loadImage(imageview2, secondImageUrl);
			} else {
				imageview1.setVisibility(View.GONE);
				imageview2.setVisibility(View.GONE);
			}
			// The tags hold each title's index in newsList, which onClick reads back.
			textView1.setTag(pos1);
			textView2.setTag(pos2);
			NewsListResponse data1 = newsList.get(pos1);
			NewsListResponse data2 = newsList.get(pos2);
			textView1.setText(""+data1.getTitle());
			textView2.setText(""+data2.getTitle());
			textView1.setOnClickListener(this);
			textView2.setOnClickListener(this);
			flipper.addView(view);
			itemIndex++;
		}

		if(newsList.size() > 1){
			flipper.startFlipping();
		}
	}

	/**
	 * Page counter for showNews, reset to 0 at its start and matching the loop index while pages
	 * are built.
	 */
	int itemIndex = 0;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.two_item_textview1 ){
			int position = (Integer)v.getTag();
			NewsListResponse data = newsList.get(position);
			TemplateOnClickListener.toWebViewActiviry((BaseActivity)context, data.getUrl());
		}else if(v.getId() == R.id.two_item_textview2){
			int position = (Integer)v.getTag();
			NewsListResponse data = newsList.get(position);
			TemplateOnClickListener.toWebViewActiviry((BaseActivity)context, data.getUrl());
		}
	}

	private String pageSize = StringLookup.get("");
	private String pageNo = StringLookup.get("");

	@Override
	public void onResume() {
		loadCachedKeywords();
	}

	private String secondImageUrl;

	@Override
	public void fillData(Object dataItem, int position) {
		// Expects a GroupResponse; a height above 0 is read as dip and converted to pixels for the
		// area, and otherwise the layout height is left as it is.
		QueryServiceGroupResponse.GroupResponse response = (QueryServiceGroupResponse.GroupResponse) dataItem;
		if (response.height > 0) {
			ViewGroup.LayoutParams layoutParams =areaLayout.getLayoutParams();
			layoutParams.height = UIUtil.dip2px(this.context, response.height);
			areaLayout.setLayoutParams(layoutParams);
		}

		if(StringLookup.get("").equals(response.isShowTopMargin)){
			topMarginView.setVisibility(View.VISIBLE);
			// Half of topMargin, passed through ObjectUtil.parseInt, is converted from dp to
			// pixels as the spacer height, e.g. 20 gives 10.0 before parsing.
			int height = UIUtil.dp2px(context, ObjectUtil.parseInt(response.topMargin * 0.5));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			topMarginView.setLayoutParams(params);
		}else{
			topMarginView.setVisibility(View.GONE);
		}
		if(StringLookup.get("").equals(response.isShowBottomMargin)){
			bottomMarginView.setVisibility(View.VISIBLE);
			int height = UIUtil.dp2px(context, ObjectUtil.parseInt(response.bottomMargin * 0.5));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			bottomMarginView.setLayoutParams(params);
		}else{
			bottomMarginView.setVisibility(View.GONE);
		}

		// The first content item supplies the logo image; a second item, when present, supplies
		// the thumbnail URL for later showNews calls, and a missing second item keeps the previous
		// value.
		if (response.contents.size() > 0) {
			QueryServiceGroupResponse.GroupResponse content1 = response.contents.get(0);
			loadImage(logoView, content1.contentImage);
			if (response.contents.size() > 1) {
				QueryServiceGroupResponse.GroupResponse content2 = response.contents.get(1);
				secondImageUrl = content2.contentImage;
			}
		}
		focusScrollView();
	}


	/**
	 * 加载新闻列表，无网络或失败时读取缓存
	 */
	private void loadNews(int catId) {
		// When offline, the cached list is read on a background thread, the toast is posted and no
		// request is made.
		if (!isNetworkAvailable((BaseContext) context.getApplicationContext())) {
			new Thread() {
				@Override
				public void run() {
					loadCachedNews();
				}
			}.start();
			uiHandler.sendEmptyMessage(504);
			return;
		}
		// Paging comes from the pageNo and pageSize fields, which are fixed when the view is
		// created.
		NewsListRequest request = new NewsListRequest();
		request.setSiteId(StringLookup.get(""));
		request.setPageNo(pageNo);
		request.setPageSize(pageSize);
		request.setTopFlag(StringLookup.get(""));

		InformationProxy.getInstance(context).getNewsList(request, new InformationProxy.NewsListCallback() {


			@Override
			public void onSuccess(List<NewsListResponse> list) {
				// A null or empty result is ignored and the list on screen stays; a non-empty one
				// replaces newsList, triggers a render with the root made visible, and is saved
				// for the offline path.
				if (list != null && list.size() > 0) {
					newsList.clear();
					newsList.addAll(list);
					uiHandler.sendEmptyMessage(0);
					SharedPreferenceUtil.setBean(context, list, StringLookup.get(""), StringLookup.get(""));
				}
			}

			@Override
			public void onFailed(int errorCode) {
				// On failure the view falls back to whatever list an earlier success saved.
				loadCachedNews();
			}
		});
	}

	private final String cacheKey = StringLookup.get("");
	private final String cacheName = StringLookup.get("");

	/**
	 * Reads the saved list; nothing is rendered when it is absent or empty, and a hit replaces
	 * newsList and posts message 1 so that rendering happens on the handler's thread.
	 */
	private void loadCachedNews() {
		List<NewsListResponse> list = (List<NewsListResponse>) SharedPreferenceUtil.getBean(context, cacheKey, cacheName);
		if (list != null && list.size() > 0) {
			newsList.clear();
			newsList.addAll(list);
			uiHandler.sendEmptyMessage(1);
		}
	}

	private boolean isNetworkAvailable(BaseContext appContext) {
		return appContext.getNetworkAvailable();
	}

	/**
	 * Builds the full URL by prefixing the city image base and a lookup string, then lets
	 * ImageLoader load it asynchronously with the shared options.
	 */
	public void loadImage(ImageView imageView, String imageUrl) {
		imageUrl = CityConfig.getCityImagelUrl() + com.zalneno.dfh_sdk.StringLookup.get("") + imageUrl;
		ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions);
	}
}
