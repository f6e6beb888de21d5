/* Small replacement for QMUI 1.x's QMUITabSegment (the served QMUI 2.x is androidx-based and has another Tab API):
 * a row of text tabs that selects pages of a ViewPager and tells its listeners. */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout container;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final Rect textBounds = new Rect();

    private OnTabClickListener clickListener;
    private ViewPager viewPager;
    private int mode = MODE_FIXED;
    private int itemSpace;
    private int normalColor = 0xFF666666;
    private int selectedColor = 0xFF1E88E5;
    private int textSize;
    private boolean hasIndicator = true;
    private boolean indicatorTop;
    private boolean indicatorWidthAdjustContent = true;
    private int indicatorHeight;
    private int selectedIndex = -1;
    private int lastClickIndex = -1;
    private long lastClickTime;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    /**
     * Only attrs from the XML reach the HorizontalScrollView here; none of QMUI's own tab
     * attributes are read, unlike QMUI, whose constructor applies them. So mode, colours, text
     * size, indicator and item space keep the defaults set in these fields until their setters are
     * called.
     */
    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        textSize = (int) (16 * density);
        indicatorHeight = (int) (2 * density + 0.5f);
        applyMode();
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        rebuild();
        return this;
    }

    public void notifyDataChanged() {
        if (selectedIndex >= tabs.size()) {
            selectedIndex = tabs.isEmpty() ? -1 : tabs.size() - 1;
        }
        rebuild();
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selectedIndex) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabReselected(index);
            }
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        refreshColors();
        if (previous >= 0) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
            listener.onTabSelected(index);
        }
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getCurrentItem() != index
                && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, false);
        }
        View tabView = container.getChildAt(index);
        if (tabView != null && mode == MODE_SCROLLABLE) {
            smoothScrollTo(Math.max(0, tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2), 0);
        }
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        clickListener = listener;
    }

    /** Pages follow the selected tab and the selected tab follows the pages. */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        // Titles are read from the adapter only once, here, and a later change to the adapter does
        // not rebuild the tabs. QMUI instead watches the adapter by default and repopulates its
        // tabs when the adapter changes.
        if (useAdapterTitle && pager.getAdapter() != null) {
            tabs.clear();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                CharSequence title = pager.getAdapter().getPageTitle(i);
                tabs.add(new Tab(title == null ? "" : title));
            }
            rebuild();
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (viewPager == pager) {
                    selectTab(position);
                }
            }
        });
        if (selectedIndex >= 0 && pager.getAdapter() != null && selectedIndex < pager.getAdapter().getCount()) {
            pager.setCurrentItem(selectedIndex, false);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyMode();
        rebuild();
    }

    public void setItemSpaceInScrollMode(int itemSpace) {
        this.itemSpace = itemSpace;
        rebuild();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        refreshColors();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        refreshColors();
        invalidate();
    }

    public void setTabTextSize(int textSizePx) {
        textSize = textSizePx;
        rebuild();
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    /** true puts the indicator above the text, false below it. */
    public void setIndicatorPosition(boolean top) {
        indicatorTop = top;
        invalidate();
    }

    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        indicatorWidthAdjustContent = adjustContent;
        invalidate();
    }

    private void applyMode() {
        setFillViewport(mode == MODE_FIXED);
    }

    private void rebuild() {
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).text);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LinearLayout.LayoutParams lp;
            if (mode == MODE_FIXED) {
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp.leftMargin = i == 0 ? 0 : itemSpace;
            }
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            container.addView(view, lp);
        }
        refreshColors();
        invalidate();
    }

    private void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = index == lastClickIndex && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClickIndex = index;
        lastClickTime = now;
        selectTab(index);
        if (clickListener != null) {
            clickListener.onTabClick(index);
        }
        if (doubleTap) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onDoubleTap(index);
            }
        }
    }

    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex ? selectedColor : normalColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!hasIndicator || selectedIndex < 0 || selectedIndex >= container.getChildCount()) {
            return;
        }
        TextView tab = (TextView) container.getChildAt(selectedIndex);
        int left = tab.getLeft();
        int right = tab.getRight();
        if (indicatorWidthAdjustContent) {
            CharSequence text = tab.getText();
            tab.getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
            int center = (left + right) / 2;
            left = center - textBounds.width() / 2;
            right = center + textBounds.width() / 2;
        }
        int top = indicatorTop ? 0 : getHeight() - indicatorHeight;
        indicatorPaint.setColor(selectedColor);
        canvas.drawRect(left + container.getLeft(), top, right + container.getLeft(), top + indicatorHeight, indicatorPaint);
    }

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
