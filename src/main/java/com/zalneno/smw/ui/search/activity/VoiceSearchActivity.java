/*
 * Runs a voice-search screen whose state is driven by messages to a main-thread Handler. Taps on
 * the centre image post code 4 or 5 to start or stop the ripple, and code 2 drives a repeating
 * shrink-and-grow cycle of random sample phrases while the listening flag is set. Code 1 renders
 * matched ServiceInfo entries, either opening a single match directly or filling a grid with up to
 * three. Opening a service goes through handleClickedListener, which checks an access level and
 * the current user, then launches a web view, a login activity with a stored callback, or a
 * real-name prompt. Network callbacks switch the screen into an error state and back.
 */
package com.zalneno.smw.ui.search.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.UserModelHolder;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.utils.net.NetworkStateReceiver;
import com.zalneno.dfh_sdk.widget.ExtendGridview;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.search.widget.RippleBackground;
import com.google.gson.Gson;
import com.z012.qujing.sc.R;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Registered with the application as a network observer from onCreate until onDestroy.
 */
public class VoiceSearchActivity extends BaseActivity implements NetworkStateReceiver.NetworkObserver {

	ImageView button;
	RippleBackground rippleBackground;
	private TextView inputText;
	private TextView outputText;
	private TextView tintText;
	private TextView subTintText;
	private TextView errorText;
	private TextView startText;

	ScaleAnimation animation1;
	ScaleAnimation animation2;

	/**
	 * True while the sample-phrase cycle should keep running; it is independent of the ripple, and
	 * message 4 clears it while message 5 sets it again.
	 */
	private boolean listening;

	private ResUtil resUtil;

	private StringBuffer buffer = null;

	private Gson gson = new Gson();

	Dialog sDialog = null;

	/**
	 * Matched services rendered by message 1; the grid click listener indexes into this full list,
	 * which lines up with the adapter because the adapter shows its first three entries in order.
	 */
	List<ServiceInfo> servicelist = null;

	ServiceAdapter adapter;

	ExtendGridview serviceGridview = null;

	/**
	 * Twenty-one sample phrases, each ending in a newline so buildRandomTint can join them into
	 * stacked lines; the bound 21 used there must match this length.
	 */
	String[] tintArray = { "我要办理值机\n", "我要去洗车\n", "给车做保养\n", "帮我叫个代驾\n",
			"我需要道路救援\n", "打开实时公交\n", "我要修手机\n", "打开“邻趣”\n", "附近的星巴克\n",
			"我要修手机\n", "预订飞机票\n", "我想看电影\n", "查航班\n", "订个酒店\n", "周末去哪玩\n",
			"帮我找个对象\n", "帮我订个餐\n", "我想喝咖啡\n", "我要打车\n", "最近热映电影\n",
			"可以去哪旅游\n" };

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Codes: 1 shows search results, 2 runs one step of the phrase cycle, 3 hides the
			// phrases, 4 starts the ripple, 5 stops it and resumes the phrases.
			switch (msg.what) {
			case 1:
				// Results are applied only while the ripple is running, so results arriving after
				// the user stopped it are dropped.
				if (rippleBackground.isRippleAnimationRunning()) {
					startText.setText("点一下说话");
					if (servicelist != null && servicelist.size() > 0) {
						// Two or three matches get one column each; more than three are cut to the
						// first three in three columns, and a single match skips the grid and
						// opens directly.
						if (servicelist.size() > 1) {
							if (servicelist.size() > 3) {
								serviceGridview.setNumColumns(3);
							} else {
								serviceGridview.setNumColumns(servicelist.size());
							}
							serviceGridview.setGridMode(2);
							serviceGridview.setGridColor(Color.LTGRAY);
							serviceGridview.setGridLineWidth(1);
							serviceGridview.setSkipFirstRowBorder(true);
							// Item width is a quarter of the window width, e.g. 270 on a
							// 1080-pixel-wide window; the adapter subtracts its padding from that.
							adapter = new ServiceAdapter(
									VoiceSearchActivity.this, servicelist
											.size() > 3 ? servicelist
											.subList(0, 3) : servicelist,
									CommonUtil
											.getWindowWidth(VoiceSearchActivity.this) / 4);
							serviceGridview.setAdapter(adapter);
							serviceGridview
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (servicelist != null) {
												ServiceInfo serviceInfo = servicelist
														.get(position);
												if (serviceInfo != null)
													handleClickedListener(serviceInfo);
											}
										}
									});
							serviceGridview.setTag(servicelist);
							serviceGridview.setVisibility(View.VISIBLE);
							outputText.setVisibility(View.GONE);
						} else {
							handleClickedListener(servicelist.get(0));
						}
						inputText.setVisibility(View.VISIBLE);
						tintText.setVisibility(View.GONE);
						errorText.setVisibility(View.GONE);
						rippleBackground.stopRippleAnimation();
					} else {
						inputText.setVisibility(View.VISIBLE);
						outputText.setVisibility(View.VISIBLE);
						tintText.setVisibility(View.GONE);
						errorText.setVisibility(View.GONE);
						outputText.setText("没找到您需要的服务，我们会继续努力的！");
						rippleBackground.stopRippleAnimation();
					}
				}
				break;
			case 2:
				// While listening, shrinking the phrase starts a step; animation1's end listener
				// swaps the text, grows it back with animation2 and posts code 2 again after 3000
				// ms.
				if (listening) {
					subTintText.startAnimation(animation1);
				} else {
					LogUtil.logD("VoiceSearchActivity", "12222");
					subTintText.setVisibility(View.GONE);
				}
				break;
			case 3:
				subTintText.clearAnimation();
				subTintText.setVisibility(View.GONE);
				LogUtil.logD("VoiceSearchActivity", "122333");
				break;

			case 4:
				startText.setText("点击取消");
				// Cancelling the animations and any pending code 2 keeps the phrase cycle from
				// restarting while the ripple runs.
				if (listening) {
					listening = false;
					if (animation1 != null)
						animation1.cancel();
					if (animation2 != null)
						animation2.cancel();
					if (handler.hasMessages(2))
						handler.removeMessages(2);
					subTintText.setVisibility(View.GONE);
					LogUtil.logD("VoiceSearchActivity", "2213324");
				}
				inputText.setVisibility(View.GONE);
				outputText.setVisibility(View.GONE);
				tintText.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.GONE);
				rippleBackground.startRippleAnimation();
				break;
			case 5:
				startText.setText("点一下说话");
				rippleBackground.stopRippleAnimation();
				// Setting listening before posting code 2 makes that message start the shrink
				// animation rather than hide the phrases.
				listening = true;
				inputText.setVisibility(View.GONE);
				outputText.setVisibility(View.GONE);
				tintText.setVisibility(View.VISIBLE);
				subTintText.setVisibility(View.VISIBLE);
				tintText.setText("你可以这样说");
				handler.sendEmptyMessage(2);
				break;
			}
		};
	};

	/**
	 * Reads the user after refreshing the holder, so the access check uses the latest stored user
	 * model; a service without a URL does nothing.
	 */
	public void handleClickedListener(ServiceInfo serviceInfo) {

		UserModelHolder.getInstance().refreshUserModel(this);
		UserModel user = UserModelHolder.getInstance().getUserModel();

		ServiceInfo service = null;
		service = serviceInfo;
		if (service.serviceUrl == null) {
			return;
		}

		// accessAuthority must be a decimal string, since a non-numeric value makes parseInt throw
		// NumberFormatException; values other than 1 to 4 fall through with no action. Level 1
		// opens for anyone, 2 needs a logged-in user, 3 and 4 also need one of six listed level
		// codes.
		switch (Integer.parseInt(service.accessAuthority)) {
		case 1:
			openWebView(service, user);
			break;
		case 2:
			if (user == null) {
				loginThenOpen(service);
				return;
			} else {
				openWebView(service, user);
			}
			break;
		case 3:
		case 4:
			if (user == null) {
				loginThenOpen(service);
				return;
			}
			// Codes are compared case-insensitively; any level outside these six gets the
			// confirmation dialog instead of the page.
			if (user.getmLevel().equalsIgnoreCase("0201")
					|| user.getmLevel().equalsIgnoreCase("02")
					|| user.getmLevel().equalsIgnoreCase("0203")
					|| user.getmLevel().equalsIgnoreCase("0204")
					|| user.getmLevel().equalsIgnoreCase("0205")
					|| user.getmLevel().equalsIgnoreCase("03")) {
				openWebView(service, user);
			} else {
				sDialog = DialogUtil
						.confirm(this, "",
								"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
								"放弃", "立即去", new View.OnClickListener() {
									// This first listener opens the real-name fragment through
									// initViews before dismissing; the second only records a
									// statistics event and dismisses.
									public void onClick(View v) {
										initViews();
										if (sDialog != null) {
											sDialog.dismiss();
										}
									}
								}, new View.OnClickListener() { // 关闭

									@SuppressLint("NewApi")
									public void onClick(View v) {
										DcStatisticalUtil.OnEvent(VoiceSearchActivity.this, "m051001",
												"拒绝实名制认证", "clk_other");
										if (sDialog != null) {
											sDialog.dismiss();
										}
									}
								});
			}
			break;
		}
	}

	private void initViews() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		// The back stack entry lets Back return from the real-name fragment to this screen;
		// commitAllowingStateLoss lets the commit proceed even after the activity state was saved,
		// at the cost of that transaction not being restored.
		trans.addToBackStack("settingfragment");
		trans.replace(
				ResUtil.getResofR(this).getId("fragment_container"),
				new RealNameFragment());
		trans.commitAllowingStateLoss();
	}

	private void loginThenOpen(ServiceInfo serviceInfo) {

		// The id is the current time in milliseconds plus a random 0 to 9999, turned into a
		// decimal string, parsed back and written in hex; e.g. 3500 becomes dac.
		String randomId = System.currentTimeMillis()
				+ (long) (Math.random() * 10000) + "";
		randomId = Long.toHexString(Long.parseLong(randomId));

		// The service is held in a callback context stored by CallbackManager, and only the
		// returned key travels in the intent to LoginActivity.
		CallbackContext loginCallbackContext = new CallbackContext<>(
				randomId, serviceInfo, this);

		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("LOGIN_CALLBACK_KEY",
				CallbackManager.getInstance().saveCallbackContext(
						loginCallbackContext));
		startActivity(intent);
	}

	private void openWebView(ServiceInfo service, UserModel user) {

		Log.i("Adapter", "Enter the toPluginActivity method!");

		if (user != null) {
			user.getmUserid();
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		String url = service.serviceUrl;
		String title = service.serviceName;
		String description = service.subtitle;
		String imageUrl = service.imageUrl;

		// The web view opens with comment, collect and right-hand controls hidden and no top bar;
		// the service URL, subtitle and title double as share content.
		intent.putExtra("serviceid", "");
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_comment", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra(Constants.SHARED_URL, url);
		intent.putExtra(Constants.SHARED_CONTENT, description);
		intent.putExtra(Constants.SHARED_TITLE, title);
		// The share image is the city image base URL followed by get and the service's imageUrl.
		String logoUrl = CityConfig.getCityImagelUrl() + "get" + imageUrl;
		intent.putExtra(Constants.SHARED_IMAGE, logoUrl);

		startActivity(intent);

		Log.i("Adapter", "toPluginActivity done!");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resUtil = ResUtil.getResofR(this);
		// Starts in listening mode so the first code 2, posted two seconds later, starts the
		// phrase cycle.
		listening = true;
		this.setContentView(resUtil.getLayout("activity_voice_search"));
		rippleBackground = (RippleBackground) findViewById(R.id.content);
		button = (ImageView) findViewById(R.id.centerImage);
		inputText = (TextView) findViewById(R.id.et_search_input);
		outputText = (TextView) findViewById(R.id.et_search_output);
		tintText = (TextView) findViewById(R.id.et_search_tint);
		errorText = (TextView) findViewById(R.id.et_search_error);
		subTintText = (TextView) findViewById(R.id.et_search_sub_tint);
		startText = (TextView) findViewById(R.id.tx_start_iflv);
		serviceGridview = (ExtendGridview) findViewById(ResUtil
				.getResofR(this).getId("service_list_gridview"));
		subTintText.setText(buildRandomTint());

		// animation1 shrinks the phrase to nothing around its centre and animation2 grows it back,
		// each over 600 ms.
		animation1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation1.setDuration(600);
		animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation2.setDuration(600);

		animation1.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				if (listening) {
					subTintText.setText(buildRandomTint());
					subTintText.startAnimation(animation2);
					handler.sendEmptyMessageDelayed(2, 3000);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		});
		handler.sendEmptyMessageDelayed(2, 2000);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ripple's running state decides the action: not running posts 4 to start it,
				// running posts 5 to stop it.
				if (!rippleBackground.isRippleAnimationRunning()) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		});

		ImageView close = (ImageView) findViewById(R.id.bt_close_voice);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rippleBackground.stopRippleAnimation();
				finish();
			}
		});
		// Paired with the unregister in onDestroy.
		AppContext app = (AppContext) getApplicationContext();
		app.registerNetworkObserver(this);
	}

	public void onResume() {
		super.onResume();
		AppContext app = (AppContext) getApplicationContext();
		// Only the offline state is re-applied on resume; when the network is up the current
		// screen is left as it is.
		if (!app.getNetworkAvailable()) {
			this.updateNetworkState(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext app = (AppContext) getApplicationContext();
		app.unregisterNetworkObserver(this);
	}

	@Override
	public void onNetworkChanged(int state) {
		updateNetworkState(state);
	}

	/**
	 * State 0 means offline: everything but the error text is hidden, the button is disabled and
	 * the phrase cycle stopped without clearing listening, so any other state can resume it.
	 */
	private void updateNetworkState(int state) {
		if (state == 0) {
			errorText.setText("网络无法连接，\n请查看网络连接或稍后重试");
			inputText.setVisibility(View.GONE);
			outputText.setVisibility(View.GONE);
			tintText.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			subTintText.setVisibility(View.GONE);
			rippleBackground.stopRippleAnimation();
			startText.setVisibility(View.GONE);
			button.setEnabled(false);
			if (listening) {
				if (animation1 != null)
					animation1.cancel();
				if (animation2 != null)
					animation2.cancel();
				if (handler.hasMessages(2))
					handler.removeMessages(2);
			}
			button.setImageResource(R.drawable.start_voice_btn_disable);
		} else {
			// Removing pending code 2 before sending a fresh one keeps a single phrase cycle
			// running instead of two overlapping ones.
			if (listening) {
				subTintText.setVisibility(View.VISIBLE);
				tintText.setVisibility(View.VISIBLE);
				tintText.setText("你可以这样说");
				if (handler.hasMessages(2))
					handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			} else {
				subTintText.setVisibility(View.GONE);
				tintText.setVisibility(View.GONE);
			}

			inputText.setVisibility(View.GONE);
			outputText.setVisibility(View.GONE);

			errorText.setVisibility(View.GONE);

			rippleBackground.stopRippleAnimation();

			startText.setVisibility(View.VISIBLE);
			startText.setText("点一下说话");
			button.setEnabled(true);
			button.setImageResource(R.drawable.start_voice_btn);
		}
	}

	// Picks five distinct sample phrases at random.
	private String buildRandomTint() {
		// The loop ends once five different indexes from 0 to 20 are drawn, and the phrases come
		// out in the set's iteration order, not the draw order.
		Set<Integer> tintSet = new HashSet<Integer>();
		Random rd = new Random();
		int index = 0;
		do {
			int rdtint = rd.nextInt(21);
			if (!tintSet.contains(rdtint)) {
				index++;
				tintSet.add(rdtint);
			}
		} while (index < 5);

		StringBuilder sb = new StringBuilder();
		for (int i : tintSet) {
			sb.append(tintArray[i]);
		}
		return sb.toString();
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}


	/**
	 * Grid adapter for matched services; it takes its list as given and keeps no selection state.
	 */
	public class ServiceAdapter extends BaseAdapter {
		private float itemPadding = 40;
		private boolean showBorder = false;
		private int itemWidth;
		Context context;
		View.OnClickListener clickListener;
		List<ServiceInfo> services;

		private DisplayImageOptions imageOptions;

		public ServiceAdapter(Context context, List<ServiceInfo> services,
				int itemWidth) {
			this.context = context;
			this.services = services;

			// Loading, empty-URI and failure all show the city's default icon; images are cached
			// in memory and on disk and decoded as RGB_565.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(ResUtil
							.getResofR(context)
							.getDrawable(CityConfig.getDefaultIcon()))
					.showImageForEmptyUri(ResUtil
							.getResofR(context)
							.getDrawable(CityConfig.getDefaultIcon()))
					.showImageOnFail(ResUtil
							.getResofR(context)
							.getDrawable(CityConfig.getDefaultIcon()))
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			this.itemWidth = itemWidth;
		}

		public int getCount() {
			return services != null ? services.size() : 0;
		}

		public Object getItem(int position) {
			return services != null ? services.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows size the image as a square of the item width minus 40 dp, e.g. 270 px minus
			// 120 px at density 3 gives 150 px; recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(ResUtil
						.getResofR(context).getLayout(
								"voice_search_list_item"), null);

				viewHolder.image = (ImageView) convertView
						.findViewById(ResUtil.getResofR(context)
								.getId("gridview_item_service_img"));
				ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
				lp.height = itemWidth
						- UIUtil.dip2px(context, itemPadding);
				lp.width = itemWidth
						- UIUtil.dip2px(context, itemPadding);
				viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				viewHolder.image.setLayoutParams(lp);

				viewHolder.name = (TextView) convertView
						.findViewById(ResUtil.getResofR(context).getId(
								"gridview_item_service_name"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ServiceInfo s = services.get(position);
			// A service with id 88888888 shows the add-more icon centred with its name hidden, and
			// gets clickListener when one is set.
			if (s != null && s.serviceId.equals("88888888")) {
				viewHolder.image.setImageResource(ResUtil
						.getResofR(context).getDrawable(
								"add_more_service_ic"));
				viewHolder.name.setVisibility(View.INVISIBLE);

				ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
				((RelativeLayout.LayoutParams) lp).addRule(
						RelativeLayout.CENTER_IN_PARENT, 1);
				if (clickListener != null) {
					convertView.setOnClickListener(clickListener);
				}
			} else {
				String serviceName = s.serviceName;
				// Names longer than six characters keep their first five plus an ellipsis, e.g.
				// ABCDEFG becomes ABCDE...; a six-character name is left whole.
				if (serviceName != null && serviceName.length() > 6) {
					serviceName = serviceName.substring(0, 5) + "...";
				}
				viewHolder.name.setText(serviceName);

				// Without a serviceImage no load is started and the image view keeps whatever it
				// showed before.
				if (s.serviceImage != null) {
					String imageUrl = s.serviceImage;
					// Built like the share image in openWebView: city image base URL, then get,
					// then the image path.
					imageUrl = CityConfig.getCityImagelUrl()
							+ "get" + s.serviceImage;
					loadImage(viewHolder.image, imageUrl);
				}
			}
			return convertView;
		}

		public void loadImage(ImageView imageView, String url) {
			// Loading runs asynchronously through the shared ImageLoader singleton with this
			// adapter's options.
			ImageLoader.getInstance().displayImage(url, imageView,
					imageOptions);

		}

		class ViewHolder {
			ImageView image;
			TextView name;
		}
	}
}
