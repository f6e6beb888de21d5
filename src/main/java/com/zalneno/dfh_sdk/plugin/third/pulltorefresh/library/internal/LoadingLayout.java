/*
 * Builds a horizontal row with a spinner and a column of two labels, used as the header or footer
 * of a pull-to-refresh list. The header flag picks the texts for the pull, release and refreshing
 * states. reset, pullToRefresh, releaseToRefresh and refreshing switch the label between those
 * texts, and only reset and refreshing touch the spinner. The constructor ends by calling reset,
 * so a new layout shows the pull text with the spinner hidden.
 */
package com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.ILoadingLayout;

/**
 * Header or footer of a pull-to-refresh view: a spinner, a state label and a last-updated line.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    /**
     * These three texts are fixed once in the constructor from the header flag, so the header and
     * the footer use different wording.
     */
    private final String pullLabel;
    private final String releaseLabel;
    private final String refreshingLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载";
        refreshingLabel = header ? "正在刷新..." : "正在加载...";

        float density = context.getResources().getDisplayMetrics().density;
        // Converts 24dp to the nearest whole pixel: at density 1.5 this gives 36 + 0.5, which
        // truncates to 36.
        int size = (int) (24 * density + 0.5f);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        // The spinner is invisible rather than gone, so it keeps its space and the labels don't
        // shift when it appears.
        progress.setVisibility(View.INVISIBLE);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (10 * density + 0.5f);
        addView(progress, lp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(14);
        subLabel = new TextView(context);
        subLabel.setTextColor(Color.GRAY);
        subLabel.setTextSize(12);
        // The line stays hidden until setLastUpdatedLabel receives non-empty text.
        subLabel.setVisibility(View.GONE);
        texts.addView(label);
        texts.addView(subLabel);
        addView(texts);
        reset();
    }

    public void reset() {
        label.setText(pullLabel);
        progress.setVisibility(View.INVISIBLE);
    }

    public void pullToRefresh() {
        // The spinner is left as it is, so a spinner shown by refreshing stays visible until
        // reset.
        label.setText(pullLabel);
    }

    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        label.setText(refreshingLabel);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        // Null or empty text hides the line, so the state label sits alone in the centre.
        subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
