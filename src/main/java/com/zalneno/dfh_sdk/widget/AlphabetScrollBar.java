/*
 * Draws a column of looked-up labels, each in an equal horizontal slice of the view's height, and
 * turns a touch into a label choice. onMeasure must run before draw and touch handling, because it
 * sets the slice height and text size that both use. A down or move event maps the finger's y to a
 * slice, shows that label in a popup centered on the window, and tells the listener when the label
 * differs from the last one. Lifting the finger calls reset, which hides the popup and clears the
 * current label.
 */
package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * 右侧字母滚动条控件
 * 
 */
public class AlphabetScrollBar extends View {
	/**
	 * Shared by every label; centered alignment makes the x passed to drawText the middle of each
	 * label.
	 */
	private Paint mPaint;

	/**
	 * Derived in onMeasure and also used in draw to place each baseline.
	 */
	private float mTextSize = 0;

	/**
	 * 单个字母所占高度
	 */
	private float mSingleHeight = 0;
	/**
	 * 当前触摸到的字母
	 */
	private String mCurrentAlphabet = null;

	/**
	 * 字母弹框
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Content of the popup; moveToPostion replaces its text with the touched label.
	 */
	private TextView mTextView;

	/**
	 * 数据变化监听器
	 */
	private OnAlphabetTouchedListener mListener;

	/**
	 * Array order is both the top-to-bottom drawing order and the index that moveToPostion maps a
	 * y position to; the array length sets the slice height.
	 */
	private String[] mAlphabetArray = new String[] { StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup(""),
			StringLookup.lookup("") };

	public AlphabetScrollBar(Context context) {
		super(context);
		init(context);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		int color = context.getResources().getColor(ResUtil.getResofR(context).getColor(
				StringLookup.lookup("")));
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		mTextView = (TextView) inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup
				.lookup("")), null);
		int size = context.getResources().getDimensionPixelSize(
				ResUtil.getResofR(context).getDimen(StringLookup
						.lookup("")));
		// The popup is a square whose side is the pixel size of the looked-up dimension resource.
		mPopupWindow = new PopupWindow(mTextView, size, size);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getMeasuredWidth();

		
		for (int i = 0; i < mAlphabetArray.length; i++) {
			// The baseline sits at (slice + text size) / 2 within each slice; with a 20 px slice
			// the text size is about 14.29 px, so label i is drawn at about 17.14 + 20 * i,
			// roughly centered in its slice.
			canvas.drawText(mAlphabetArray[i], width / 2f, (mSingleHeight + mTextSize) / 2f
					+ i * mSingleHeight, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a 540 px tall view split across 27 labels gives 20 px per slice.
		mSingleHeight = getMeasuredHeight() / (float) mAlphabetArray.length;
		mTextSize = mSingleHeight / 1.4f;
		mPaint.setTextSize(mTextSize);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Down falls through to the move case with no break, so a single tap also selects a
			// label and shows the popup.
			setBackgroundResource(0);
			invalidate();
		case MotionEvent.ACTION_MOVE:
			moveToPostion(event.getY());
			mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
			break;
		case MotionEvent.ACTION_UP:
			reset();
			break;
		default:
			break;
		}
		// Returning true for every action keeps this view receiving the move and up events of the
		// gesture.
		return true;
	}

	private void moveToPostion(float currentY) {
		// 获取总高度
		int viewHeight = getMeasuredHeight();

		// A y outside [0, height) keeps the previous label; y equal to the height would floor to
		// the array length, one past the last index.
		if (currentY < 0 || currentY >= viewHeight) {
			return;
		}

		// Example: with 20 px slices, y = 45 gives floor(2.25) = 2, the third label.
		int index = (int) Math.floor(currentY / mSingleHeight);

		String alphabet = mAlphabetArray[index];
		mTextView.setText(alphabet);
		setCurrentTouchedAlphabet(alphabet);
	}

	/**
	 * 设置当前选中的Alphabet
	 * 
	 */
	private void setCurrentTouchedAlphabet(String selectedAlphabet) {
		// 如果不是同一个字母，通知监听器
		if (selectedAlphabet != null && !selectedAlphabet.equals(mCurrentAlphabet)) {
			// The listener fires only when the label changes, so dragging within one slice gives
			// no repeated callbacks; passing null clears the state without a callback, so the next
			// touch on any label notifies again.
			if (mListener != null) {
				mListener.onAlphabetTouched(selectedAlphabet);
			}
		}

		mCurrentAlphabet = selectedAlphabet;
	}

	/**
	 * 重置为初始状态
	 */
	public void reset() {
		setBackgroundResource(0);
		// Public, so callers can also close the popup and clear the selection outside a touch
		// gesture.
		mPopupWindow.dismiss();
		setCurrentTouchedAlphabet(null);
		invalidate();
	}

	public void setListener(OnAlphabetTouchedListener listener) {
		mListener = listener;
	}

	public interface OnAlphabetTouchedListener {
		public void onAlphabetTouched(String selectedAlphabet);
	}
}
