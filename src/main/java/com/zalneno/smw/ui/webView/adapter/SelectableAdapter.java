/*
 * An abstract BaseAdapter that only holds a selectMode flag, defaulting to false, for subclasses
 * to read in their own view code.
 */
package com.zalneno.smw.ui.webView.adapter;

import android.widget.BaseAdapter;

/**
 * 可选择模式的Adapter基类
 * 
 */
public abstract class SelectableAdapter extends BaseAdapter {
    /** 标记当前是否处于选择模式，默认没有 */
    protected boolean   selectMode;

    /**
     * 设置选择模式
     * 
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        // Only the flag changes; nothing here calls notifyDataSetChanged to redraw the views.
        this.selectMode = selectMode;
    }
}
