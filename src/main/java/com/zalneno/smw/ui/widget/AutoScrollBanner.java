/*
 * Cycles item views inside a ScrollView as a vertical ticker: after a 5-second start delay, each
 * cycle scrolls down one item height in ten 50 ms steps, then waits 4.5 seconds. One Handler
 * drives it through Run, Swap and Scroll messages that share currentIndex and scrollCount. When
 * the last item reaches the top, Swap moves it to the front of both the list and the container and
 * resets the scroll to zero, so the loop continues without a visible jump. Cycling starts once an
 * item height is known, either from setItemHeight or from layout measurement.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalneno.dfh_sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯滚动banner
 *
 */
public class AutoScrollBanner implements View.OnLayoutChangeListener {
	Context context;
	
	ScrollView scrollView;
	LinearLayout container;
	
	List<View> items = new ArrayList<View>();

	/**
	 * Index of the item scrolled to the top, from 0 up to items.size()-1.
	 */
	int currentIndex;
	int scrollCount;
	
	boolean started;
	
	int[] childHeights;
	boolean measured;
	int itemHeight;
	float scaledHeight;
	
	boolean stopped = false;

	public AutoScrollBanner(View root) {
		context = root.getContext();
		
		ResUtil res = ResUtil.getResofR(context);
		
		scrollView = (ScrollView) root.findViewById(res.getId("sv_content"));
		container = (LinearLayout) root.findViewById(res.getId("ll_container"));
	}
	
	public LinearLayout getContainer() {
		return container;
	}
	
	public void addItem(View item) {
		items.add(item);
	}
	
	/**
	 * Setting stopped makes messages still queued return without effect, so the cycle halts
	 * although they are not removed.
	 */
	public void release() {
		stopped = true;
		started = false;
		currentIndex = 0;
		scrollCount = 0;
		scrollView.scrollTo(0, 0);
		items.clear();
		container.removeAllViews();
	}
	
	public void attachItems() {
		measured = true;
		
		for (int i=0; i<items.size(); i++) {
			View item = items.get(i);
			container.addView(item);
		}
	}
	
	/**
	 * Resizes every attached child, then on first use clears stale messages and queues Run after
	 * DELAY_TIME.
	 */
	public void setItemHeight(int height) {
		int count = container.getChildCount();
		for (int i=0; i<count; i++) {
			View child = container.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			lp.height = height;
			child.setLayoutParams(lp);
		}
		
		itemHeight = height;
		scaledHeight = itemHeight / 0.5f;
		
		if (!started) {
			stopped = false;
			started = true;
			
			handler.removeMessages(Run);
			handler.removeMessages(Swap);
			handler.removeMessages(Scroll);
			
			handler.sendEmptyMessageDelayed(Run, DELAY_TIME);
		}
	}
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		
		if (measured) {
			return;
		}
		
		int index = items.indexOf(v);
		
		// The index comes from items, so v must be one of the added views.
		childHeights[index] = Math.abs(bottom - top);
		
		int max = -1;
		int count = 0;
		for (int i=0; i<childHeights.length; i++) {
			if (childHeights[i] > 0) {
				count++;
				max = Math.max(max, childHeights[i]);
			}
		}
		
		// Only once every entry is positive does the tallest become the shared height, so items of
		// 40 and 60 pixels both become 60.
		if (count == childHeights.length) {
			measured = true;
			itemHeight = max;
			scaledHeight = itemHeight / 0.5f;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, max);
			
			for (int i=0; i<count; i++) {
				View item = items.get(i);
				item.removeOnLayoutChangeListener(this);
				item.setLayoutParams(lp);
			}
			
			scrollView.setLayoutParams(lp);
			
			if (!started) {
				started = true;
				
				handler.removeMessages(Run);
				handler.removeMessages(Swap);
				handler.removeMessages(Scroll);
				
				handler.sendEmptyMessageDelayed(Run, DELAY_TIME);
			}
		}
		
	}
	
	final static int Run = 1;
	final static int Swap = 2;
	final static int Scroll = 3;
	
	final static int DELAY_TIME = 5000;
	final static int DELAY_TIME2 = 50;
	final static float SCROLL_STEP = 50.0f;
	final static int SCROLL_COUNT = 10;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stopped) {
				return;
			}
			
			switch (msg.what) {
			case Run:
				int count = items.size();
				// Returning queues nothing, so with one item the cycle ends while started stays
				// true.
				if (count <= 1) {//公告少于等于1条，无需滚动
					return;
				}
				
				if (currentIndex == count-1) {//滚动到尾项，将最后一项移到队首
					handler.sendEmptyMessage(Swap);
				} else {
					handler.sendEmptyMessage(Scroll);
				}
				
				break;
				
			case Swap:
				count = items.size();
				if (count <= 1) {//公告少于等于1条，无需滚动
					return;
				}
				
				// With items A, B, C and C on top, the list becomes C, A, B and the scroll resets
				// to 0, so C stays in view and the next Scroll reveals A.
				View last = items.remove(count-1);//去掉最后一条
				items.add(0, last);//添加到第一条
				
				container.removeView(last);
				container.addView(last, 0);
				scrollView.invalidate();
				
				last.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				last.getLayoutParams().height = itemHeight;
				
				currentIndex = 0;
				scrollView.scrollTo(0, 0);
				scrollCount = 0;
				
				handler.sendEmptyMessage(Scroll);
				
				break;
				
			case Scroll:
				count = items.size();
				if (count <= 1) {//公告少于等于1条，无需滚动
					return;
				}
				
				// After the tenth step the position snaps to itemHeight times currentIndex,
				// absorbing rounding in the step size.
				if (scrollCount == SCROLL_COUNT) {
					//滚动完毕
					currentIndex++;
					//状态矫正
					scrollView.scrollTo(0, itemHeight * currentIndex);

					scrollCount = 0;
					
					//4.5s后滚动下一条
					handler.sendEmptyMessageDelayed(Run, 4500);
					
				} else {
					//每次滚动一项高度的1/10
					int step = (int) (itemHeight * SCROLL_STEP / 500.0f + 0.5f);
					// The step is itemHeight/10 rounded: 95 gives (int)(9.5+0.5)=10, so ten steps
					// reach 100 and the snap returns to 95.
					scrollView.scrollBy(0, step);
					scrollCount++;
					//50ms后继续滚动
					handler.sendEmptyMessageDelayed(Scroll, DELAY_TIME2);
					
				}
				
				break;
				
			}
		};
	};
	

}
