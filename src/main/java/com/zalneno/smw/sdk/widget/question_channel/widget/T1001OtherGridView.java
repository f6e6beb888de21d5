/*
 * GridView that measures to the full height of all its rows, since the height spec it passes on is
 * AT_MOST with the largest value a MeasureSpec can hold.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 定制的gridview
 * 
 * 
 *
 */
public class T1001OtherGridView extends GridView {

	public T1001OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
         int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
               MeasureSpec.AT_MOST);
         super.onMeasure(widthMeasureSpec, expandSpec);
    }
	

}
