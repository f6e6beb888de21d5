/*
 * Text field whose right-hand compound drawable acts as a clear button: a release inside that
 * drawable's horizontal band empties the text. The icon is taken from the right drawable set in
 * XML, or from a default resource, at construction and starts hidden. setClearIconVisible swaps it
 * in or out while keeping the other three drawables, and touch handling only reacts while it is
 * showing.
 */
package com.zalneno.smw.template.T1000.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.dfh_sdk.utils.ResUtil;

public class ClearEditText extends EditText {
    // 删除按钮的引用
    private Drawable clearIcon;

    private Context context;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,并隐藏按钮
        initClearIcon();
    }

    /**
     * 初始化clearIcon图标
     */
    private void initClearIcon() {
    	clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
        	clearIcon = getResources().getDrawable(ResUtil.getResofR(context).getDrawable("delete_all_content_icon"));
        }
        // setCompoundDrawables, which shows the icon, draws with bounds already set, so the icon
        // is sized once here to its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

       	// 默认隐藏
       	setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                    // The hit band runs from the left edge of the right drawable to the inner edge
                    // of the right padding; e.g. width 500, total right padding 60 and right
                    // padding 10 accept x between 440 and 490.
                    boolean touchable = getCompoundDrawables()[2] != null
                                    && event.getX() > (getWidth() - getTotalPaddingRight())
                                    && (event.getX() < ((getWidth() - getPaddingRight())));

                    if (touchable) {
                        // 点击了右侧的清除图标
                    	this.setText("");
                    }
            }

        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    public void setClearIconVisible(boolean didispaly) {
        Drawable right = didispaly ? clearIcon : null;

        setCompoundDrawables(getCompoundDrawables()[0],
                       getCompoundDrawables()[1], right,
                       getCompoundDrawables()[3]);
    }
}
