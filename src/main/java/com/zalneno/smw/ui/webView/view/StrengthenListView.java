/*
 * A ListView that adds a hidden header and footer which the user can drag into view to ask for a
 * refresh at the top or more data at the bottom. Each panel is hidden by a negative padding equal
 * to its own measured height, and a drag shrinks that padding by half the finger's travel.
 * onScroll records which rows are on screen, and onTouchEvent uses that to decide whether a drag
 * may start. onTouchEvent then moves each panel through its own state machine, and
 * updateHeaderState or updateFooterState redraws the panel. Releasing past the threshold calls the
 * registered listener, and the caller must then call the matching complete method to hide the
 * panel and unlock the drag again.
 */
package com.zalneno.smw.ui.webView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.webView.adapter.SelectableAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StrengthenListView extends ListView implements AbsListView.OnScrollListener{
	private LinearLayout headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTipsText;
	private TextView headerUpdatedText;
	private RotateAnimation headerFlipUp;
	private RotateAnimation headerFlipDown;
	private RefreshListener refreshListener;
	
	private LinearLayout footerView;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerTipsText;
	private TextView footerUpdatedText;
	private RotateAnimation footerFlipUp;
	private RotateAnimation footerFlipDown;
	private BottomRefreshListener bottomRefreshListener;

	private LayoutInflater inflater;
	
	/**
	 * Header states use values 0 to 4 and footer states use 5 to 9, so a value in one machine can
	 * never match a constant from the other.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int RELEASE_To_REFRESH_PULL = 4;
	private int headerState;
	
	private final static int RELEASE_To_REFRESH_BOTTOM = 5;
	private final static int PULL_To_REFRESH_BOTTOM = 6;
	private final static int REFRESHING_BOTTOM = 7;
	private final static int DONE_BOTTOM = 8;
	
	private final static int FINISHING = 9;
	/**
	 * Current footer state, checked against the *_BOTTOM constants and FINISHING; it starts at
	 * DONE_BOTTOM.
	 */
	private int bottomState;
	private boolean refreshEnabled; 
	private boolean bottomRefreshEnabled; 
	private boolean scrollBottomFlag;
	private boolean bottomLoadEnabled;
	/**
	 * Stores the flag that gates every footer drag branch in onTouchEvent; passing false stops the
	 * footer from starting, moving or firing a load.
	 */
	public void setDataNull(boolean dataNull){
		this.bottomLoadEnabled = dataNull;
	}
	/**
	 * The value set here lasts only until the next onScroll, which recomputes the flag.
	 */
	public void setSrollBottom(boolean scrollBottom){
		this.scrollBottomFlag = scrollBottom;
	}
	
	private int touchSlop;
	/**
	 * True once a header drag start Y has been recorded for the current gesture; ACTION_UP clears
	 * it.
	 */
	private boolean headerTouching; 
	private boolean footerTouching; 
	private int headerHeight;
	private int footerHeight;
	/**
	 * Set on entering a release state, so that the next return to the pull state plays the
	 * flip-back animation once and clears the flag.
	 */
	private boolean headerFlipped;
	private boolean footerFlipped;
	private int headerTouchStartY;
	private int footerTouchStartY;
	private int lastVisibleItem;
	private int firstVisibleItem;
	/**
	 * totalItemCount from onScroll counts header and footer rows as well, so this index is the
	 * footer row's position.
	 */
	private int lastItemIndex;//当前ListView中最后一个Item的索引 
	private SelectableAdapter adapter;
	
	private Context context;
	
	public StrengthenListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public StrengthenListView(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		this.context = context;
		initView(context);
	}
	
	/**
	 * Builds both panels, measures them so their heights are known before any layout pass, and
	 * prepares the arrow animations. Layouts, ids and drawables are looked up by name through
	 * ResUtil.
	 */
	private void initView(Context context){
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(ResUtil.getResofR(this.context).getLayout("head"), null);
		headerArrow = (ImageView) headerView.findViewById(ResUtil.getResofR(this.context).getId("head_arrowImageView"));
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(ResUtil.getResofR(this.context).getId("head_progressBar"));
		headerTipsText = (TextView) headerView.findViewById(ResUtil.getResofR(this.context).getId("head_tipsTextView"));
		headerUpdatedText = (TextView) headerView.findViewById(ResUtil.getResofR(this.context).getId("head_lastUpdatedTextView"));
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the measured height pushes the header fully above the list. For
		// example, a header 60 px tall gets padding -60.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Header is added as a non-selectable row at position 0, so firstVisibleItem == 0 means
		// the header row is on screen.
		addHeaderView(headerView, null, false);
		

		inflater = LayoutInflater.from(context);
		footerView = (LinearLayout) inflater.inflate(ResUtil.getResofR(this.context).getLayout("footer"), null);
		footerArrow = (ImageView) footerView.findViewById(ResUtil.getResofR(this.context).getId("footer_arrowImageView"));
		footerArrow.setMinimumWidth(70);
		footerArrow.setMinimumHeight(50);
		footerProgress = (ProgressBar) footerView.findViewById(ResUtil.getResofR(this.context).getId("footer_progressBar"));
		footerTipsText = (TextView) footerView.findViewById(ResUtil.getResofR(this.context).getId("footer_tipsTextView"));
		footerUpdatedText = (TextView) footerView.findViewById(ResUtil.getResofR(this.context).getId("footer_lastUpdatedTextView"));
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The footer is hidden the same way, using a negative bottom padding.
		footerView.setPadding(0, 0, 0, -1 * footerHeight);
		footerView.invalidate();
		addFooterView(footerView, null, false);
		
		// The list listens to its own scroll events so firstVisibleItem and lastVisibleItem stay
		// current for onTouchEvent.
		this.setOnScrollListener(this);
		headerFlipUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		headerFlipUp.setInterpolator(new LinearInterpolator());
		headerFlipUp.setDuration(250);
		// fillAfter keeps the arrow rotated after the animation ends, so it stays flipped while
		// the state holds.
		headerFlipUp.setFillAfter(true);

		headerFlipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		headerFlipDown.setInterpolator(new LinearInterpolator());
		headerFlipDown.setDuration(200);
		headerFlipDown.setFillAfter(true);
		
		footerFlipDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		footerFlipDown.setInterpolator(new LinearInterpolator());
		footerFlipDown.setDuration(250);
		footerFlipDown.setFillAfter(true);

		footerFlipUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		footerFlipUp.setInterpolator(new LinearInterpolator());
		footerFlipUp.setDuration(200);
		footerFlipUp.setFillAfter(true);

		// Both machines start idle, and both refresh features stay off until a listener is
		// registered.
		headerState = DONE;
		bottomState = DONE_BOTTOM;
		refreshEnabled = false;
		bottomRefreshEnabled = false;
		scrollBottomFlag = true;
		bottomLoadEnabled = true;
		// touchSlop is read here but only used in a log line below.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		lastItemIndex = totalItemCount - 1; 
		this.lastVisibleItem = arg0.getLastVisiblePosition();
		// The flag is false while the last visible position is still inside the first screenful.
		// For example, with 8 rows visible and last visible position 7, the list is at its top and
		// the flag becomes false.
		if(lastVisibleItem <= visibleItemCount-1){
			scrollBottomFlag = false;
		}else{
			scrollBottomFlag = true;
		}
	}
	
	/**
	 * 供上层使用，用来获取上层滑动事件
	 */
	public void childInvokeOnScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		onScroll(arg0, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// While the list moves, the adapter is put into select mode. When scrolling goes idle, the
		// mode is turned off and notifyDataSetChanged rebinds the visible rows. Without an adapter
		// set through setAdapter(SelectableAdapter), nothing happens here.
		if(adapter != null){
			switch (scrollState) { 
			case OnScrollListener.SCROLL_STATE_IDLE:// 停止
				adapter.setSelectMode(false);
				adapter.notifyDataSetChanged();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后且滑动
				adapter.setSelectMode(true);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:// 滑动
				adapter.setSelectMode(true);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { 

		// Header handling runs only after setonRefreshListener has been called. It never consumes
		// the event, because super.onTouchEvent always runs at the end so normal scrolling still
		// works.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.logD("listview", "在down时候记录当前位置");
				// A drag start is recorded only when the header row is visible, so a pull that
				// begins mid-list does not open the header.
				if (firstVisibleItem == 0 && !headerTouching) {
					headerTouching = true;
					headerTouchStartY = (int)event.getY();
					LogUtil.logD("listview", "在down时候记录当前位置");
				} else {
					LogUtil.logD("listview", "在down时候什么都不干");
				}
				break;
			case MotionEvent.ACTION_UP: 
				LogUtil.logD("listview", "在ACTION_UP");
				// A release while the header is already refreshing is ignored, so a second refresh
				// cannot start until onRefreshComplete resets the state.
				if (headerState != REFRESHING && headerState != RELEASE_To_REFRESH_PULL) { 
					if (headerState == DONE) {
						// 什么都不做

						LogUtil.logD("listview", "在ACTION_UP  state == DONE");
					}
					if (headerState == PULL_To_REFRESH) {
						headerState = DONE;
						updateHeaderState();
						LogUtil.logD("listview", "在ACTION_UP  由下拉刷新状态，到done状态");
					}
					if (headerState == RELEASE_To_REFRESH) {
						headerState = REFRESHING;  
						updateHeaderState();
						// The listener is called after updateHeaderState, so the header is already
						// fully shown with its progress bar when onRefresh runs.
						invokeRefreshListener();
						LogUtil.logD("listview", "由松开刷新状态，到done状态");
					}
				}
				headerTouching = false;
				headerFlipped = false; 
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If ACTION_DOWN came before the header was visible, the start point is taken from
				// the first move that sees the header, so the pull is measured from there.
				if (!headerTouching && firstVisibleItem == 0) {
					LogUtil.logD("listview", "在move时候记录下位置");
					headerTouching = true;
					headerTouchStartY = tempY;
				}
				LogUtil.logD("listview", "在move时候 state="+headerState);
				// Checks run in the order release, pull, done, and then padding. A single move can
				// therefore take DONE to PULL_To_REFRESH and set the padding in the same event.
				if (headerState != REFRESHING && headerTouching
						&& headerState != RELEASE_To_REFRESH_PULL) { 
					if (headerState == RELEASE_To_REFRESH) {
						// setSelection(0) pins the list to its top while the header is being
						// stretched.
						setSelection(0);
						// Travel is halved before it is compared with the header height. For
						// example, with headerHeight 60 and a drag of 110 px, 55 < 60, so the
						// state drops back to pull. Moving back to or above the start point resets
						// it to DONE.
						if (((tempY - headerTouchStartY) / 2 < headerHeight)
								&& (tempY - headerTouchStartY) > 0) {
							headerState = PULL_To_REFRESH;
							updateHeaderState();
						} else if (tempY - headerTouchStartY <= 0) {
							headerState = DONE;
							updateHeaderState(); 
						}
					}

					if (headerState == PULL_To_REFRESH) { 
						setSelection(0);
						// Crossing the threshold flips the arrow. For example, with headerHeight
						// 60 and a drag of 130 px, 130/2 = 65 >= 60, so the state becomes
						// RELEASE_To_REFRESH.
						if ((tempY - headerTouchStartY) / 2 >= headerHeight) {
							headerState = RELEASE_To_REFRESH;
							headerFlipped = true;
							updateHeaderState();
						} else if (tempY - headerTouchStartY <= 0) { 
							headerState = DONE;
							updateHeaderState();
						}
					}

					if (headerState == DONE) {
						if (tempY - headerTouchStartY > 0) {
							headerState = PULL_To_REFRESH;
							updateHeaderState();
						}
					}

					if (headerState == PULL_To_REFRESH) {
						// Padding is -headerHeight + travel/2, using integer division. For
						// example, 60 and 70 px give -60 + 35 = -25, so 35 px of the header shows.
						headerView.setPadding(0, -1 * headerHeight + (tempY - headerTouchStartY) / 2, 0, 0); 
					}

					if (headerState == RELEASE_To_REFRESH) {
						// Past the threshold the padding turns positive. For example, 130 px
						// travel gives 65 - 60 = 5 px of space above the header.
						headerView.setPadding(0, (tempY - headerTouchStartY)  / 2 - headerHeight, 0, 0); 
					}
				}
				break;
			default:
				break;
			}
		}
		
		// Footer handling mirrors the header, with upward travel. A drag may start only when the
		// footer row is visible and bottomLoadEnabled is true.
		if(bottomRefreshEnabled){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (lastVisibleItem == lastItemIndex && !footerTouching && bottomLoadEnabled){
					footerTouching = true; 
					footerTouchStartY = (int)event.getY();   
					LogUtil.logD("listview", "在down时候记录当前位置");
				}
				break;
			case MotionEvent.ACTION_UP:
				LogUtil.logD("listview", "在ACTION_UP statebottom is " + bottomState);
				// A release during REFRESHING_BOTTOM or FINISHING is ignored; only
				// onRefreshBottomComplete brings the footer back to DONE_BOTTOM.
				if (bottomState != REFRESHING_BOTTOM && bottomState != FINISHING && bottomLoadEnabled) {
					if (bottomState == PULL_To_REFRESH_BOTTOM) {
						bottomState = DONE_BOTTOM;
						updateFooterState();
					}
					if (bottomState == RELEASE_To_REFRESH_BOTTOM) {
						LogUtil.logD("listview", " statebottom == RELEASE_To_REFRESH_BOTTOM 在ACTION_UP");
						bottomState = REFRESHING_BOTTOM;
						updateFooterState();
						invokeBottomRefreshListener();
					}
				}
				footerTouching = false;
				footerFlipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtil.logD("listview", "在ACTION_MOVE statebottom is " + bottomState);
				int tempY = (int)event.getY();
				if (!footerTouching &&
						lastVisibleItem == lastItemIndex && bottomLoadEnabled){ 
					footerTouching = true;
					footerTouchStartY = tempY;
				}
				LogUtil.logD("listview", "tempY_bottom-startYBottom ####" + (tempY-footerTouchStartY) 
						+" and ：："+touchSlop);
				if (bottomState != REFRESHING_BOTTOM && footerTouching
						&& bottomState != FINISHING && bottomLoadEnabled){
					if (bottomState == RELEASE_To_REFRESH_BOTTOM) {
						// Upward travel is footerTouchStartY - tempY. For example, with
						// footerHeight 50, a start at 800 and a move to 720, 80/2 = 40 < 50, so
						// the state returns to pull. Moving back down to or below the start resets
						// it to done.
						if (((footerTouchStartY- tempY) / 2 < footerHeight)
								&& (tempY - footerTouchStartY) < 0) {
							bottomState = PULL_To_REFRESH_BOTTOM;
							updateFooterState();
							LogUtil.logD("listview", " statebottom != REFRESHING_BOTTOM   ACTION_MOVE");
						} else if (tempY - footerTouchStartY >= 0) {
							bottomState = DONE_BOTTOM;
							updateFooterState();
						}
					}

					if (bottomState == PULL_To_REFRESH_BOTTOM && bottomLoadEnabled) {
						// For example, moving from 800 to 690 gives 110/2 = 55 >= 50, so the state
						// becomes RELEASE_To_REFRESH_BOTTOM and the arrow is marked flipped.
						if ((footerTouchStartY - tempY) / 2 >= footerHeight) {
							bottomState = RELEASE_To_REFRESH_BOTTOM;
							footerFlipped = true;
							updateFooterState();
						} else if (tempY - footerTouchStartY >= 0) {   
							bottomState = DONE_BOTTOM;
							updateFooterState();
						}
					}
					if(bottomState == DONE_BOTTOM && bottomLoadEnabled){
						if(tempY - footerTouchStartY < 0){
							bottomState = PULL_To_REFRESH_BOTTOM;
							updateFooterState(); 
						}
					}
					if (bottomState == PULL_To_REFRESH_BOTTOM && bottomLoadEnabled){  
						 // Bottom padding is -footerHeight minus half the signed travel. For
						 // example, 800 to 720 gives -50 - (-80/2) = -10.
						 footerView.setPadding(0, 0, 0, -1 * footerHeight - (tempY - footerTouchStartY)/2  );
					}

					if (bottomState == RELEASE_To_REFRESH_BOTTOM && bottomLoadEnabled){
						// For example, 800 to 690 gives 55 - 50 = 5 px of space below the footer.
						footerView.setPadding(0,  0, 0,      -(tempY - footerTouchStartY)/2 - footerHeight     );
					}
					
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Redraws the header for headerState. Only REFRESHING and DONE change the padding; the pull
	 * and release states leave it to onTouchEvent.
	 */
	private void updateHeaderState() { 
		switch (headerState) {
		case RELEASE_To_REFRESH: 
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTipsText.setVisibility(View.VISIBLE);
			headerUpdatedText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			// clearAnimation before startAnimation restarts the flip from its start even if the
			// previous flip was still running.
			headerArrow.startAnimation(headerFlipUp);
			headerTipsText.setText("松开刷新");  
			break;
			
		case PULL_To_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerTipsText.setVisibility(View.VISIBLE);
			headerUpdatedText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE); 
			if (headerFlipped) {
				headerFlipped = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(headerFlipDown);
				headerTipsText.setText("下拉刷新");
			} else {
				headerTipsText.setText("下拉刷新"); 
			}
			break;
			
		case REFRESHING: 
			// Zero padding shows the whole header while the refresh is in progress.
			headerView.setPadding(0, 0, 0, 0); 
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE); 
			headerTipsText.setText("正在刷新...");
			headerUpdatedText.setVisibility(View.VISIBLE);
			break;
			
		case DONE:  
			// Hides the header again and resets the arrow image, so the next pull starts from the
			// same look.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(ResUtil.getResofR(this.context).getDrawable("arrow_down")); 
			headerTipsText.setText("下拉刷新");
			headerUpdatedText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the footer for bottomState in the same way as updateHeaderState.
	 */
	private void updateFooterState() {
		switch (bottomState) {
		case RELEASE_To_REFRESH_BOTTOM: 
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerTipsText.setVisibility(View.VISIBLE);
			footerUpdatedText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(footerFlipUp);
			footerTipsText.setText("松开加载更多数据");
			break;
		case PULL_To_REFRESH_BOTTOM:
			footerProgress.setVisibility(View.GONE);
			footerTipsText.setVisibility(View.VISIBLE);
			footerUpdatedText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE); 
			if (footerFlipped) {
				footerFlipped = false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(footerFlipDown);
				footerTipsText.setText("上拉加载更多数据");
			} else {
				footerTipsText.setText("上拉加载更多数据");
			} 
			break;
			
		case REFRESHING_BOTTOM:
			// Zero padding keeps the whole footer visible while more data loads.
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerTipsText.setText("正在获取数据...");
			footerUpdatedText.setVisibility(View.VISIBLE); 
			break;
			
		case DONE_BOTTOM:   
			footerView.setPadding(0, 0, 0, -1 * footerHeight);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(ResUtil.getResofR(this.context).getDrawable("arrow_up"));
			footerTipsText.setText("下拉加载更多数据");
			footerUpdatedText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registering a listener is the only way to turn on the header drag. Passing null still turns
	 * it on but makes the release fire nothing.
	 */
	public void setonRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	public interface RefreshListener {
		public void onRefresh(); 
	}

	/**
	 * Must be called after onRefresh finishes. Until then headerState stays REFRESHING and all
	 * header drags are ignored. It also stamps the update time before hiding the header.
	 */
	public void onRefreshComplete(){   
		headerState = DONE; 
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		headerUpdatedText.setText("最近更新:" + date);
		updateHeaderState(); 
	}
	
	private void invokeRefreshListener() {
		if (refreshListener != null) { 
			refreshListener.onRefresh();  
		} 
	}
	
	/**
	 * Turns on the footer drag, as setonRefreshListener does for the header.
	 */
	public void setonRefreshBottomListener(BottomRefreshListener bottomRefreshListener) {
		this.bottomRefreshListener = bottomRefreshListener;
		bottomRefreshEnabled = true;
	}

	public interface BottomRefreshListener {
		public void onLoadMore();
	}

	/**
	 * Ends a load started by onLoadMore. It returns the footer to DONE_BOTTOM, hides it and stamps
	 * the update time.
	 */
	public void onRefreshBottomComplete(){    
		bottomState = DONE_BOTTOM; 
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		footerUpdatedText.setText("最近更新:" + date);
		updateFooterState();
	}
	
	private void invokeBottomRefreshListener() {
		if (bottomRefreshListener != null) {  
			bottomRefreshListener.onLoadMore();
		} 
	}
	

	/**
	 * Measures a detached view so its height is known before layout. Width comes from an
	 * unspecified parent spec of size 0. Height is exact when the layout gives a positive value
	 * and unspecified otherwise, so a wrap_content panel reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * This overload takes a SelectableAdapter, stores it for select-mode changes, and sets the
	 * header's update text. A call made through a plain ListAdapter reference goes straight to
	 * ListView and skips both steps.
	 */
	public void setAdapter(SelectableAdapter adapter) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date()); 
		headerUpdatedText.setText("最近更新:" + date);
		this.adapter = adapter; 
		super.setAdapter(adapter); 
	}
}
