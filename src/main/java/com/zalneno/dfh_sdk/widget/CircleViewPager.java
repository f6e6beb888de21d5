package com.zalneno.dfh_sdk.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.template.T004.ui.widget.T004CircleViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Endless carousel: T004CircleViewPager's looping, with an adapter that binds a list of
 * elements to views the way a list adapter does (getView).
 */
public class CircleViewPager extends T004CircleViewPager {

    public CircleViewPager(Context context) {
        super(context);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index of the shown element in the adapter's list.
     */
    public int getFixPosition() {
        return getCurrentItem();
    }

    /**
     * Pages for a list of elements; subclasses make each page's view in getView and may reuse
     * a page view that was taken out.
     */
    public abstract static class CirclePageAdapter<T> extends PagerAdapter {

        private List<T> elements = new ArrayList<T>();
        private final LinkedList<View> recycled = new LinkedList<View>();

        public CirclePageAdapter() {
        }

        public void setElements(List<T> elements) {
            this.elements = elements != null ? elements : new ArrayList<T>();
        }

        public T getElement(int position) {
            return elements.get(position);
        }

        @Override
        public int getCount() {
            return elements.size();
        }

        public abstract View getView(int position, View convertView, ViewGroup parent);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(position, recycled.poll(), container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            recycled.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every page is made again after a change of the elements.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
