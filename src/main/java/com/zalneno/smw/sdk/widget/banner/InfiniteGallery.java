/*
 * Extends Gallery so a fling moves one item, as a D-pad key press would. When that lands on the
 * first item, it jumps to the index held in galleryCount so browsing can keep looping.
 */
package com.zalneno.smw.sdk.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 可无限滑动的Gallery
 */
public class InfiniteGallery extends Gallery {
    /**
     * Gallery中项目的个数
     */
    private int galleryCount;

    public InfiniteGallery(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public InfiniteGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteGallery(Context context) {
        super(context);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        if (this.isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // Sending a key instead of calling super.onFling limits each fling to one step, whatever
        // the velocity.
        onKeyDown(keyCode, null);

        //当切换到第一张时，快速切换到最后一张
        if (getSelectedItemPosition() == 0 && galleryCount > 1) {
            // Jumping to position galleryCount needs the adapter to hold more than galleryCount
            // items, and any exception is printed.
            try {
                setSelection(galleryCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 判断用户是否为左滑
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // A finger moving right counts as scrolling left, which brings in the previous item.
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);

    }

    public int getGalleryCount() {
        return galleryCount;
    }


    public void setGalleryCount(int galleryCount) {
        this.galleryCount = galleryCount;
    }
}
