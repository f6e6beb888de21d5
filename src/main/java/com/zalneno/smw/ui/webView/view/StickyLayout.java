/*
 * A vertical LinearLayout whose child with id sticky_header shrinks and grows as the user drags
 * over the child with id sticky_content. onInterceptTouchEvent takes over a vertical drag when it
 * should collapse or expand the header. onTouchEvent then changes the header height by each move's
 * delta and, on release, snaps it to 0 or to originalHeaderHeight. setHeaderHeight clamps every
 * height to the range 0 to originalHeaderHeight and keeps status in step with it.
 * smoothSetHeaderHeight animates the height from a background thread that posts each frame to the
 * UI thread.
 */
package com.zalneno.smw.ui.webView.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

public class StickyLayout extends LinearLayout {

	private View headerView;
	private View contentView;

	/**
	 * Set on ACTION_DOWN; interception compares the whole drag against these values, while
	 * onTouchEvent uses lastTouchX and lastTouchY for the change since the previous move.
	 */
	private int downX, downY;
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * 当前头部高度
	 */
	private int currentHeaderHeight;
	/**
	 * 最初测量到的高度
	 */
	private int originalHeaderHeight;
	/**
	 * Smallest vertical drag, in pixels, that can start an interception.
	 */
	private int touchSlop;
	private OnGiveUpTouchEventListener giveUpListener;

	private boolean stickyEnabled = true;

	public static final int STATUS_EXPANDED = 1;
	public static final int STATUS_COLLAPSED = 2;

	private int status = STATUS_EXPANDED;

	/**
	 * Becomes true only once the header has a measured height above 0, so setHeaderHeight keeps
	 * calling initHeader until then.
	 */
	private boolean initialized = false;
	/**
	 * While true, moves whose y lies within the current header height are never intercepted.
	 */
	private boolean disallowInterceptOnHeader = true;

	/**
	 * Implemented by the host to report whether its scrolling child is at its top.
	 */
	public interface OnGiveUpTouchEventListener {
		public boolean shouldGiveUpTouchEvent(MotionEvent event);
	}

	public StickyLayout(Context context) {
		super(context);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views are looked up once the window has focus, because by then the header has been
		// measured.
		if (hasFocus && (headerView == null || contentView == null)) {
			initHeader();
		}
	}

	public void initStatus() {
		status = STATUS_EXPANDED;
		currentHeaderHeight = originalHeaderHeight;
	}

	private void initHeader() {

		// The ids are resolved by name at runtime; getIdentifier returns 0 for a missing name,
		// which triggers the exception.
		int sticky_header_ID = getResources().getIdentifier("sticky_header",
				"id", getContext().getPackageName());
		int sticky_content_ID = getResources().getIdentifier("sticky_content",
				"id", getContext().getPackageName());
		if (sticky_header_ID == 0 || sticky_content_ID == 0) {
			throw new NoSuchElementException(
					"Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
		}
		headerView = findViewById(sticky_header_ID);
		contentView = findViewById(sticky_content_ID);

		// If the header has not been measured yet this reads 0, and initialized stays false.
		originalHeaderHeight = headerView.getMeasuredHeight();
		currentHeaderHeight = originalHeaderHeight;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		if (currentHeaderHeight > 0) {
			initialized = true;
		}

		Log.d("StickyLayout", "mTouchSlop = " + touchSlop
				+ "mHeaderHeight = " + currentHeaderHeight);
	}

	public void setOnGiveUpTouchEventListener(
			OnGiveUpTouchEventListener giveUpTouchEventListener) {
		this.giveUpListener = giveUpTouchEventListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			intercepted = false;
			downX = x;
			downY = y;
			lastTouchX = x;
			lastTouchY = y;

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int dx = x - downX;
			int dy = y - downY;

			if (disallowInterceptOnHeader) {
				int headerHeight = getHeaderHeight();
				if (y <= headerHeight) {
					intercepted = false;
					break;
				}
			}

			// Mostly horizontal drags are left to the children; for example, dx 3 and dy -10
			// counts as vertical and goes on to the checks below.
			if (Math.abs(dy) <= Math.abs(dx)) {// 水平方向上的滑动不拦截
				intercepted = false;
				break;
			}

			// status为Expanded，需要关注向上的滑动来将layout关闭 ，不拦截点击事件
			if (status == STATUS_EXPANDED && dy <= -touchSlop) {
				intercepted = true;
			}

			// 滑动监听，根据子View是否在顶部重写shouldGiveUpTouchEvent，一般事返回其内部first child的getTop>=0
			else if (giveUpListener != null
					&& giveUpListener.shouldGiveUpTouchEvent(event)) {

				// 当dy为正值，即用户向下滑动，此时需要开启layout，所以拦截（之所以为正值，见上面MotionEvent.ACTION_DOWN部分）
				if (dy >= touchSlop) {
					intercepted = true;
				}
			}

			break;
		}
		// ACTION_UP clears the down position and falls through to default, so it is never
		// intercepted.
		case MotionEvent.ACTION_UP:
			downX = 0;
			downY = 0;
		default: {

			intercepted = false;
			break;
		}
		}

		Log.d("StickyLayout", "intercepted=" + intercepted);

		// 如果disable粘性，强制不拦截
		return stickyEnabled && intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With sticky mode off, every event is consumed and the header does not move.
		if (!stickyEnabled)
			return true;
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE: {
			int lastX = lastTouchX;
			int deltaY = y - lastTouchY;

			Log.d("StickyLayout", "mHeaderHeight=" + currentHeaderHeight
					+ "  deltaY=" + deltaY + "  mlastY=" + lastTouchY);

			// For example, a header of 200 with the last y at 300 and the new y at 280 gives
			// deltaY -20 and a height of 180, which setHeaderHeight then clamps.
			currentHeaderHeight += deltaY;
			setHeaderHeight(currentHeaderHeight);

			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps at half the original height; with an original of 200, a height of 90 collapses
			// to 0 and 120 returns to 200.
			if (currentHeaderHeight <= originalHeaderHeight * 0.5) {
				smoothSetHeaderHeight(currentHeaderHeight, 0, 500);
				status = STATUS_COLLAPSED;
			} else {
				int height = currentHeaderHeight;
				smoothSetHeaderHeight(height, originalHeaderHeight,
						500);
				status = STATUS_EXPANDED;
			}
			break;
		default:
			break;

		}

		// Updated after every event, so the next move's delta is measured from this one.
		lastTouchX = x;
		lastTouchY = y;

		return true;
	}

	public void smoothSetHeaderHeight(final int fromHeight,
			final int toHeight, final long duration) {
		smoothSetHeaderHeight(fromHeight, toHeight, duration, false);
	}

	/**
	 * 平滑改变头部高度
	 * 
	 * @param fromHeight
	 *            开始时的高度
	 * @param toHeight
	 *            最终的高度
	 * @param duration
	 *            持续时间(ms)
	 * @param setOriginalView
	 *            结束后是否把toHeight设为originalHeaderHeight
	 */
	public void smoothSetHeaderHeight(final int fromHeight,
			final int toHeight, final long duration, final boolean setOriginalView) {
		// About 30 frames per second of duration; 500 ms gives 15 + 1 = 16 frames, and going from
		// 90 to 0 gives steps of -5.625.
		final int frameCount = (int) (duration / 1000f * 30) + 1;
		final float partation = (toHeight - fromHeight) / (float) frameCount;
		// Raising the original height first keeps setHeaderHeight's clamp from cutting the frames
		// short.
		if (setOriginalView && toHeight > originalHeaderHeight) {
			setOriginalHeaderHeight(toHeight);
		}

		new Thread("Thread#smoothSetHeaderHeight") {
			@Override
			public void run() {
				for (int i = 0; i < frameCount; i++) {
					final int height;
					// The last frame uses toHeight exactly, so rounding in the float steps cannot
					// leave the header short.
					if (i == frameCount - 1) {
						height = toHeight;
					} else {
						height = (int) (fromHeight + partation * i);
					}
					// Layout changes must happen on the UI thread, so each frame is posted; frames
					// are 10 ms apart, so 16 frames take about 160 ms whatever the duration.
					post(new Runnable() {
						public void run() {
							setHeaderHeight(height);
						}
					});
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (setOriginalView) {
					// Posted after all frames, so it runs on the UI thread once they have run.
					post(new Runnable() {
						public void run() {
							setOriginalHeaderHeight(toHeight);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Only the stored value changes; the current header height is not clamped again here.
	 */
	public void setOriginalHeaderHeight(int originalHeaderHeight) {
		this.originalHeaderHeight = originalHeaderHeight;
	}

	/**
	 * 设置头部高度,setOriginalView为true时同时把originalHeaderHeight设为该高度
	 */
	public void setHeaderHeight(int height, boolean setOriginalView) {
		if (setOriginalView) {
			setOriginalHeaderHeight(height);
		}	
		setHeaderHeight(height);
	}

	/**
	 * 设置头部高度
	 */
	public void setHeaderHeight(int height) {
		// The first call can also be what looks up the header views.
		if (!initialized) {
			initHeader();
		}
		Log.d("StickyLayout", "setHeaderHeight height=" + height);
		if (height <= 0) {
			height = 0;
		} else if (height > originalHeaderHeight) {
			height = originalHeaderHeight;
		}

		if (height == 0) {
			status = STATUS_COLLAPSED;
		} else {
			status = STATUS_EXPANDED;
		}

		// currentHeaderHeight changes only when the header and its layout params exist; otherwise
		// only status changes.
		if (headerView != null && headerView.getLayoutParams() != null) {
			headerView.getLayoutParams().height = height;
			headerView.requestLayout();
			currentHeaderHeight = height;
		} else {
			Log.e("StickyLayout", "null LayoutParams when setHeaderHeight");
		}

	}

	/**
	 * 获取当前头部的高度
	 */
	public int getHeaderHeight() {
		return currentHeaderHeight;
	}

	/**
	 * 是否开启粘性头部
	 */
	public void setSticky(boolean sticky) {
		stickyEnabled = sticky;
	}

	public void requestDisallowInterceptTouchEventOnHeader(boolean disallow) {
		disallowInterceptOnHeader = disallow;
	}
}
