/*
 * Shifts every article down one row: getCount adds the carousel row and getItem maps position p to
 * article(p - 1), so position 0 yields null and position 1 gives the first recommended article.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.template.model.ArticleBasicVo;

/**
 * 带轮播头的资讯列表：第 0 行为轮播视图，其后为文章
 */
public class VoiceInformationListAdapter extends VoiceBaseListAdapter {

    private View carouselView;

    public VoiceInformationListAdapter(FragmentActivity context, Fragment fragment, int containerWidth) {
        super(context, fragment, containerWidth);
    }

    public void setCarouselView(View carouselView) {
        this.carouselView = carouselView;
    }

    @Override
    public int getCount() {
        return articleCount() + 1;
    }

    @Override
    public ArticleBasicVo getItem(int position) {
        return article(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep ListView from handing the carousel view to an article row as
        // convertView, or an article view to row 0.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The view is returned as set, so setCarouselView must be called before the list is
            // shown.
            return carouselView;
        }
        return articleView(getItem(position), convertView, parent);
    }
}
