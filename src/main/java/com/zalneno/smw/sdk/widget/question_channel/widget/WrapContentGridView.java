/*
 * GridView that measures to the height of all its rows, passing an AT_MOST height spec of
 * Integer.MAX_VALUE >> 2, the largest a MeasureSpec can hold, so it can sit inside a list.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 解决gridview作为子组件，嵌套在ListView中高度不适配的问题
 * 
 *
 */
public class WrapContentGridView extends GridView {
	public WrapContentGridView(Context context) {
		super(context);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	

}
