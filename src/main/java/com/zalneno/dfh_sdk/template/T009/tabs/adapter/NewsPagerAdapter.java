/*
 * Feeds a ViewPager with one page per news channel, each a vertical list of news rows filled from
 * a locally stored copy and then from the network. Pages are inflated once in instantiateItem,
 * cached in pageViews and loaded there or through loadPage; loadChannel fetches the data and every
 * result goes through deliverResult, which posts to the handler. Message 1 builds or refreshes the
 * rows of one page, message 3 tells the host NewsTabHolder whether the visible page finished
 * loading. Tapping a row opens its URL in WebViewActivity.
 */
package com.zalneno.dfh_sdk.template.T009.tabs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.NewsListRequest;
import com.zalneno.dfh_sdk.manager.proxy.model.response.NewsListResponse;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.InformationProxy;
import com.zalneno.dfh_sdk.template.T009.model.T009ChannelItem;
import com.zalneno.dfh_sdk.template.T009.tabs.view.NewsTabHolder;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 新闻需要分页适配器
 * 
 * 
 */
public class NewsPagerAdapter extends PagerAdapter {
	
	public interface ResultCallback {
		public void onResult(boolean result);
	}

	/**
	 * Set by loadPage and invoked on each deliverResult, so a stored result and a fresh network
	 * result each trigger it.
	 */
	ResultCallback resultCallback;
	Context context;
	List<T009ChannelItem> channels;
	/**
	 * These three arrays are indexed by channel position and sized once in the constructor, so the
	 * channel list must not change size afterwards.
	 */
	View pageViews[];
	int pageItemCounts[];
	/**
	 * True once any result, success or failure, has been delivered for that page.
	 */
	boolean pageLoaded[];
	NewsTabHolder host;
	VoiceInformationAgent voiceAgent;
	private QueryServiceGroupResponse.GroupResponse group;
	DisplayImageOptions imageOptions;
	
	public NewsPagerAdapter(List<T009ChannelItem> channels, NewsTabHolder host, QueryServiceGroupResponse.GroupResponse group) {
		this.channels = channels;
		this.host = host;
		this.context = host.getContext();
		this.group = group;
		this.voiceAgent = new VoiceInformationAgent();
		pageViews = new View[channels.size()];
		pageItemCounts = new int[channels.size()];
		pageLoaded = new boolean[channels.size()];
		
		// 初始化图片加载选项对象
		int res = ResUtil.getResofR(context).getDrawable(
				StringLookup.get(""));
		// A single placeholder drawable, resolved by name through ResUtil, covers loading, an
		// empty URL and failure; covers fade in over 300 ms.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res)
				.showImageOnFail(res)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	
	/**
	 * 跳转新闻详情页面
	 * @param item
	 */
	private void openNews(NewsListResponse item) {
		UserModel user = AccountsDbAdapter.getInstance(context)
				.getActiveAccount();
		String userid = "";
		if(null != user){
			userid = user.getmUserid();
		}
		String newsUrl = item.getUrl();
		
		// Rows without a URL do nothing on tap; otherwise a statistics event with the title is
		// logged before the web page opens.
		if(newsUrl != null){
			DcStatisticalUtil.OnEvent(context, StringLookup.get(""), item.getTitle(), StringLookup.get(""));
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(StringLookup.get(""), newsUrl);
			intent.putExtra(StringLookup.get(""), StringLookup.get(""));
			context.startActivity(intent);
		}
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	public T009ChannelItem getChannel(int pos) {
		return channels.get(pos);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; pageViews keeps it, so instantiateItem reattaches it later
		// without inflating or loading again.
		if (pageViews[position] != null) {
			container.removeView(pageViews[position]);
		}
	}

	public int getItemCount(int pos) {
		return pageItemCounts[pos];
	}

	public boolean isLoaded(int pos) {
		return pageLoaded[pos];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		// Loading starts only when the page is first created; later refreshes go through loadPage.
		if (pageViews[pos] == null) {
			pageViews[pos] = View.inflate(context,
					R.layout.t009_active_adapter_view, null);
			loadChannel(pos);
		}
		container.addView(pageViews[pos]);
		return pageViews[pos];
	}

	/**
	 * 加载特定页
	 * @param pos 页面
	 * @param callback 回调
	 */
	public void loadPage(int pos, ResultCallback callback) {
		// With no channels the callback reports success at once and nothing loads.
		if (this.getCount() == 0) {
			if (callback != null)
				callback.onResult(true);
			return;
		}

		this.resultCallback = callback;
		loadChannel(pos);
	}

	//
	// HANDLER to handle views related stuff
	//

	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Results for a position past the channel count, or for a page not yet inflated,
				// are dropped.
				if(msg.arg1 >= getCount()){
					return;
				}
				ResUtil.getResofR(context);
				List<NewsListResponse> items = (List<NewsListResponse>) msg.obj;
				LinearLayout _page = (LinearLayout) pageViews[msg.arg1];
				if(_page == null){
					return;
				}
				pageItemCounts[msg.arg1] = items.size();
				int t009_active_adapter_item = R.layout.t009_active_adapter_item1;
				for(int i=0; i<items.size(); i++){
					final NewsListResponse response = items.get(i);
					
					View newsitem = null;
					// Existing rows are reused by index and only missing ones are inflated, so a
					// refresh rewrites the rows in place.
					if(_page.getChildCount() > i){
						newsitem = _page.getChildAt(i); 
					}else{
						newsitem = View.inflate(context, t009_active_adapter_item, null);
					}
			
					final TextView titleView = (TextView) newsitem.findViewById(R.id.tv_title);
					TextView summerView = (TextView) newsitem.findViewById(R.id.tv_summer);
					TextView dateView = (TextView) newsitem.findViewById(R.id.tv_date);
					final ImageView coverView = (ImageView) newsitem.findViewById(R.id.iv_image);
					// The third row, index 2, hides its border view.
					if(i == 2){
						newsitem.findViewById(R.id.id_border).setVisibility(View.GONE);
					}
					final int paddingPx = UIUtil.dip2px(context, 10);
					titleView.setText(response.getTitle().replace(StringLookup.get(""), ""));
					summerView.setText(response.getDescribe());
					dateView.setText(response.getPubDate());
					
					if (!StringUtil.isEmpty(response.getCover())) {
						// The cover holds one or more image URLs joined by a looked-up separator;
						// only the first is shown.
						String[] imgs = response.getCover().split(StringLookup.get(""));
						ImageLoader.getInstance().displayImage(imgs[0], coverView, imageOptions, new SimpleImageLoadingListener() {
							
							// A failed cover hides the image and pads the title on the right by
							// 10dp in pixels; a loaded one shows the image and drops that padding.
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason reason) {
								coverView.setVisibility(View.GONE);
								titleView.setPadding(0, 0, paddingPx, 0);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								coverView.setVisibility(View.VISIBLE);
								titleView.setPadding(0, 0, 0, 0);
							}
						});
					}else{
						coverView.setVisibility(View.GONE);
						titleView.setPadding(0, 0, paddingPx, 0);
					}					
					
					// Only freshly inflated rows lack a parent and get added; reused rows are
					// already in the page.
					if(newsitem.getParent() == null){
						_page.addView(newsitem);
					}
					newsitem.setOnClickListener(new View.OnClickListener() {
								
						@Override
						public void onClick(View v) {
							openNews(response);
						}
					});
				}
			} else if (msg.what == 3) {
				// deliverResult sends a null object for success and 1 for failure, so the host
				// receives true or false.
				host.onLoadFinished(msg.obj == null ? false : true);
			}
		}
	};

	/**
	 * 加载指定频道的新闻
	 * @param position 页面位置
	 */
	private void loadChannel(final int position) {
		if(channels.isEmpty()){
			deliverResult(1, false, null, position);
			return;
		}
		// The stored copy is keyed by channel name and city code; when present it is shown first,
		// and the network request below still runs.
		String cachekey = buildCacheKey(channels.get(position).channelName, CityConfig.getCityCode());
		String cachedata = SpUtils.getStringToSp(context, cachekey);
		if(cachedata.length() > 0){
			Gson gson = new Gson();
			Type contentstype = new TypeToken<List<NewsListResponse>>() {}.getType();
			List<NewsListResponse> news = gson.fromJson(cachedata, contentstype);
			deliverResult(1, true, news, position);
		}

		Integer channelid = host.getChannelId();
		String channelidstr = Integer.toString(channelid);
		
		NewsListRequest request = new NewsListRequest();
		UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
		String siteid = "";
		// Site id choice: a signed-in user whose site id has at least six characters, or no
		// signed-in user, gets a fixed looked-up value; otherwise a stored preference is used,
		// falling back to the user's own site id when that preference is empty.
		if(null != user && user.getmSiteId().length() >= 6){
			siteid = StringLookup.get("");
			request.setSiteId(siteid);
		}else if(null == user){
			siteid = StringLookup.get("");
			request.setSiteId(siteid);
		}else{
			siteid = SpUtils.getStringToSp(context, StringLookup.get(""));
			if(StringUtil.isEmpty(siteid)){
				request.setSiteId(user.getmSiteId());
			}else{
				request.setSiteId(siteid);
			}
		}
			
		request.setChannelId(channels.get(position).channelId);
		request.setPageNo(StringLookup.get(""));
		// Page size comes from the group's showRowNum, while the page number is a fixed looked-up
		// value, so each call asks for the same page.
		request.setPageSize(""+group.showRowNum);
		InformationProxy.getInstance(context).getNewsList(request,
				new InformationProxy.NewsListCallback() {
					
					@Override
					public void onSuccess(List<NewsListResponse> newsList) {
						// A null or empty list counts as a failure.
						if(newsList != null && newsList.size() > 0){
							deliverResult(1, true, newsList, position);
						}else{
							deliverResult(1, false, null, position);
						}
					}
					
					@Override
					public void onFailed(int retcode) {
						deliverResult(1, false, null, position);
					}
				});
	}
	
	/**
	 * 接口回调处理结果
	 * @param msg_what
	 * @param success
	 * @param data
	 * @param position
	 */
	private void deliverResult(int msg_what, boolean success, Object data, int position){
		// Only the page currently shown in the host's ViewPager reports completion to the host.
		int currentItem = host.getViewPager().getCurrentItem();
		if(success){
			handler.obtainMessage(msg_what, position, 0, data).sendToTarget();
			if (currentItem == position) {
				handler.obtainMessage(3, null).sendToTarget();
			}
		}else{
			// A failure reaches the host only if the page had no earlier result, so a failed
			// network call after a stored copy leaves that copy on screen without an error.
			if (!pageLoaded[position]) {
				if (currentItem == position) {
					handler.obtainMessage(3, 1).sendToTarget();
				}
			}
		}
		pageLoaded[position] = true;
		if (resultCallback != null)
			resultCallback.onResult(success);
	}
	
	private String buildCacheKey(String channelName, String cityCode) {
		// Keys differ per channel and per city, so each city keeps its own stored copy of each
		// channel.
		return StringLookup.get("") + channelName + StringLookup.get("") + cityCode;
	}
}
