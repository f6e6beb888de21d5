/*
 * Wraps a ViewPager so a finite adapter appears to scroll without end. setAdapter wraps the
 * caller's adapter in LoopAdapter, which reports a very large virtual page count and maps every
 * virtual index back to a real one by remainder. Public position calls (setCurrentItem,
 * getCurrentItem and the forwarded page-change callbacks) convert between real and virtual
 * indices, so callers only see real positions. A DataSetObserver on the wrapped adapter recomputes
 * the virtual range whenever the real data changes.
 */
package com.zalneno.dfh_sdk.template.T004.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.StringLookup;

/**
 * @描述  使用ViewPager实现循环滚动相关功能
 */
public class T004CircleViewPager extends ViewPager{
    /**
     * The active wrapper around the caller's adapter, or null before setAdapter; every position
     * conversion in this class reads it.
     */
    private LoopAdapter loopAdapter;//ViewPager适配器
    /**
     * The caller's listener; the listener installed on the superclass in the constructors forwards
     * to it after converting positions.
     */
    private OnPageChangeListener pageChangeListener;//翻页监听器

    // 构造函数
    public T004CircleViewPager(Context paramContext) {
        super(paramContext);
        // Installs the internal listener on the superclass directly, since this class's own
        // setOnPageChangeListener only stores the caller's listener.
        initPageListener();
    }

    public T004CircleViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initPageListener();
    }

    /**
     * 实例化完成页面监听器OnPageChangeListener，转换成实际Position并分发监听事件
     */
    private void initPageListener() {
        // Calling super here matters: the overridden setter would only replace pageChangeListener,
        // and the superclass would never report page changes.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    // Only the position is converted; the offset and pixel values describe the
                    // motion between pages and stay the same in virtual and real space.
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }
        });
    }

    /**
     * 将位置值转换为具体的Position值。
     */
    int toRealPosition(int paramInt) {
        //适配器为null时，直接返回原值
        if (loopAdapter != null) {
            //获取适配器数量，若没有值，则返回0
            int count = loopAdapter.wrappedAdapter.getCount();
            // With an empty wrapped adapter the remainder would divide by zero, so 0 is returned
            // instead.
            if (count == 0) {
                return 0;
            }
            //执行取余运算，获取position
            return paramInt % count;
        }
        return paramInt;
    }

    /**
     * 滚动到下一个Position位置，顺带执行动画
     */
    public void scrollToNext() {
        // Uses the raw virtual index, so moving to i + 1 continues past the last real page instead
        // of jumping back to index 0; for example, with 3 pages, raw index 1073741825 (real 2)
        // goes to 1073741826 (real 0).
        int i = super.getCurrentItem();
        super.setCurrentItem(i + 1);
    }

    /**
     * 设置当前ViewPager显示视图，若为无限滚动，设置数据集起始位置为实际的起始位置
     * @param position
     */
    public void setCurrentItem(int position) {
        //赋值并通知回调方法刷新页面位置
        if (loopAdapter != null) {
            // Shifts the real position into the middle of the virtual range: with 3 pages,
            // startPosition is 1073741823, so position 2 becomes raw 1073741825, and 1073741825 %
            // 3 = 2.
            setRawCurrentItem(loopAdapter.startPosition + position);
        }else {
            setRawCurrentItem(position);
        }
    }

    /**
     * Does the same shift as setCurrentItem(int), and also lets the caller choose whether the move
     * is animated.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (loopAdapter != null) {
            setRawCurrentItemAnimated(loopAdapter.startPosition + position, smoothScroll);
        }else {
            setRawCurrentItemAnimated(position, smoothScroll);
        }

    }

    /**
     * 获取当前实际显示的Position位置
     */
    public int getCurrentItem() {
        // Converts the raw virtual index back to a real one, so callers never see the large
        // internal indices.
        return toRealPosition(super.getCurrentItem());
    }

    /**
     * 设置当前ViewPager的适配器
     * @param adapter
     */
    public void setAdapter(PagerAdapter adapter) {
        // Detaches the old wrapper's observer so changes in the previously set adapter can no
        // longer reset positions or notify a wrapper that is no longer in use.
        if (loopAdapter != null) {
            loopAdapter.unregisterObserver();
        }
        //实例化内部类加适配器
        loopAdapter = new LoopAdapter(adapter);
        // The superclass gets the wrapper, not the caller's adapter; setCurrentItem(0) then lands
        // on startPosition, which maps to real page 0.
        super.setAdapter(loopAdapter);
        //设置当前滚动到第0个位置
        setCurrentItem(0);
    }

    /**
     * 获取ViewPager的适配器
     */
    public PagerAdapter getAdapter() {
        PagerAdapter localPagerAdapter = null;
        if (this.loopAdapter != null) {
            // Returns the caller's adapter instead of the wrapper, so outside code only sees the
            // adapter it passed in.
            localPagerAdapter = this.loopAdapter.wrappedAdapter;
        }
        return localPagerAdapter;
    }

    /**
     * 设置ViewPager的页面改变监听器
     * @param name 一个函数调用，当一个页面选择改变时候调用此函数
     */
    public void setOnPageChangeListener(OnPageChangeListener name) {
        //赋值
        this.pageChangeListener = name;
    }

    /**
     * 真正设置当前ViewPager滚动到指定Position
     * @param position      the position to display
     */
    void setRawCurrentItem(int position) {
        // Bypasses the startPosition offset; callers must already pass a virtual index.
        super.setCurrentItem(position);
    }

    /**
     * 真正设置当前ViewPager滚动到指定Position，并调用执行动画
     * @param position      the position to display
     * @param animated      is animated
     */
    void setRawCurrentItemAnimated(int position, boolean animated) {
        super.setCurrentItem(position, animated);
    }

    /**
     * 内部适配器类实现
     */
    private final class LoopAdapter extends PagerAdapter {
        /**
         * The caller's adapter; page creation, destruction and state calls are forwarded to it
         * with real positions.
         */
        PagerAdapter wrappedAdapter;//源适配器
        /**
         * A multiple of the real count near the middle of the int range, so real page 0 sits there
         * with room to scroll both ways.
         */
        int startPosition;          //起始位置
        /**
         * The count reported to ViewPager, kept as a multiple of the real count so the last
         * virtual index maps to the last real page.
         */
        int virtualCount;           //虚拟数据集长度
        public LoopAdapter(PagerAdapter adapter) {
            wrappedAdapter = adapter;
            //注册数据集改变事件监听器
            adapter.registerDataSetObserver(dataObserver);
            resetPositions();
        }

        /**
         * Keeps the virtual range in step with the wrapped data; without it a changed real count
         * would leave the remainder mapping misaligned.
         */
        final DataSetObserver dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                //数据集更该调用此方法，重新设置起始值和虚拟数据集长度
                resetPositions();
                // Only the wrapper currently held by the pager notifies it, so a wrapper replaced
                // by a later setAdapter does not refresh the pager.
                if (loopAdapter == LoopAdapter.this) {
                    loopAdapter.notifyDataSetChanged();
                }
            }
        };

        /**
         * 将虚拟位置值转换成实际值
         * @param paramInt
         */
        int toRealPosition(int paramInt) {
            //获取数据集长度值
            int realPosition = this.wrappedAdapter.getCount();
            //若为0，返回0，否则返回paramInt对realPosition取余值
            if (realPosition == 0) {
                return 0;
            }
            // The same remainder mapping as the outer toRealPosition, for example virtual
            // 1073741824 % 3 = 1; it is used for every call forwarded to the wrapped adapter.
            return paramInt % realPosition;
        }

        /**
         * 分离数据变更监听器
         */
        void unregisterObserver() {
            // Called from setAdapter before this wrapper is replaced.
            this.wrappedAdapter.unregisterDataSetObserver(this.dataObserver);
        }

        /**
         * 更改数据集改变时调用此方法，重新设置起始值和虚拟数据集长度
         */
        void resetPositions() {
            //获取数据集长度值
            int realCount = this.wrappedAdapter.getCount();
            int toCount;
            //若小于0，抛出异常
            if (realCount < 0) {
                throw new IllegalArgumentException(StringLookup.get(""));
            }
            // Worked case with 3 pages: 0x7FFFFFFF is 2147483647, and 2147483647 % 3 = 1, so
            // virtualCount is 2147483646; 0x3FFFFFFF is 1073741823, which divides by 3 evenly, so
            // startPosition is 1073741823.
            if (realCount > 1) {
                //若大于1，设置virtualCount为最大整数值减去最大整数值对realCount的取余
                this.virtualCount = (0x7FFFFFFF - 0x7FFFFFFF % realCount);
                //设置startPosition为0x3FFFFFFF减去0x3FFFFFFF对realCount的取余
                this.startPosition = (0x3FFFFFFF - 0x3FFFFFFF % realCount);
            } else if (realCount == 0) {
                //若等于0，设置virtualCount和startPosition都为0
                toCount = 0;
                // An empty adapter reports no pages and starts at 0.
                this.startPosition = toCount;
                this.virtualCount = toCount;
            } else {
                //若一个数据，设置startPosition为0，virtualCount为1
                this.startPosition = 0;
                // A single page is not looped: the pager sees exactly one item, so the user cannot
                // swipe.
                this.virtualCount = 1;
            }
            //当当前ViewPager的适配器读接口为获取到的适配器对象时调用
            if (T004CircleViewPager.this.getAdapter() == this) {
                //设置当前ViewPager滚动到startPosition位置
                T004CircleViewPager.this.setRawCurrentItem(this.startPosition);
            }
        }

        /**
         * 返回无限长度数值
         */
        public int getCount() {
            return this.virtualCount;
        }

        public void destroyItem(View paramView, int paramInt, Object paramObject) {
            // Forwards a real position, so the wrapped adapter only ever receives indices in the
            // range 0 to getCount() - 1.
            this.wrappedAdapter.destroyItem(paramView, toRealPosition(paramInt), paramObject);
        }

        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            this.wrappedAdapter.destroyItem(paramViewGroup, toRealPosition(paramInt), paramObject);
        }

        public boolean equals(Object paramObject) {
            return this.wrappedAdapter.equals(paramObject);
        }

        public void finishUpdate(View paramView) {
            this.wrappedAdapter.finishUpdate(paramView);
        }

        public void finishUpdate(ViewGroup paramViewGroup) {
            this.wrappedAdapter.finishUpdate(paramViewGroup);
        }

        public int getItemPosition(Object paramObject) {
            // Passed through unchanged because the result describes an object, not a virtual
            // index.
            return this.wrappedAdapter.getItemPosition(paramObject);
        }

        public CharSequence getPageTitle(int paramInt) {
            return this.wrappedAdapter.getPageTitle(toRealPosition(paramInt));
        }

        public float getPageWidth(int paramInt) {
            return this.wrappedAdapter.getPageWidth(toRealPosition(paramInt));
        }

        public Object instantiateItem(View paramView, int paramInt) {
            return this.wrappedAdapter.instantiateItem(paramView, toRealPosition(paramInt));
        }

        public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
            return this.wrappedAdapter.instantiateItem(paramViewGroup, toRealPosition(paramInt));
        }

        public boolean isViewFromObject(View paramView, Object paramObject) {
            return this.wrappedAdapter.isViewFromObject(paramView, paramObject);
        }

        public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
            this.wrappedAdapter.restoreState(paramParcelable, paramClassLoader);
        }

        public Parcelable saveState() {
            return this.wrappedAdapter.saveState();
        }

        public void setPrimaryItem(View paramView, int paramInt, Object paramObject) {
            this.wrappedAdapter.setPrimaryItem(paramView, toRealPosition(paramInt), paramObject);
        }

        public void setPrimaryItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            this.wrappedAdapter.setPrimaryItem(paramViewGroup, toRealPosition(paramInt), paramObject);
        }

        public void startUpdate(View paramView) {
            this.wrappedAdapter.startUpdate(paramView);
        }

        public void startUpdate(ViewGroup paramViewGroup) {
            this.wrappedAdapter.startUpdate(paramViewGroup);
        }

        public String toString() {
            return this.wrappedAdapter.toString();
        }

        public void unregisterDataSetObserver(DataSetObserver paramDataSetObserver) {
            // Forwards removal to the wrapped adapter; registration is not overridden, so
            // observers registered on this wrapper go to the base PagerAdapter.
            this.wrappedAdapter.unregisterDataSetObserver(paramDataSetObserver);
        }
    }
}
