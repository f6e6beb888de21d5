/*
 * Shows recommendList rows first and plainList rows after them as one sequence. article maps a
 * flat index onto the two lists and articleCount sums their sizes, with a null list counting as
 * empty. Subclasses build on these two protected methods and on articleView to add rows of their
 * own.
 */
package com.zalneno.dfh_sdk.common.ui.question.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.template.model.ArticleBasicVo;

import java.util.List;

/**
 * 资讯列表：先推荐文章，后普通文章。每行标题、摘要、发布时间和封面（封面地址以逗号分隔时取第一张）
 */
public class VoiceBaseListAdapter extends BaseAdapter {

    protected FragmentActivity context;
    private List<ArticleBasicVo> recommendList;
    private List<ArticleBasicVo> plainList;

    public VoiceBaseListAdapter(FragmentActivity context, Fragment fragment, int containerWidth) {
        this.context = context;
    }

    public void setRecommendList(List<ArticleBasicVo> recommendList) {
        this.recommendList = recommendList;
    }

    public void setPlainList(List<ArticleBasicVo> plainList) {
        this.plainList = plainList;
    }

    /** 尚无普通列表时直接持有传入的列表 */
    public void appendPlainList(List<ArticleBasicVo> list) {
        if (plainList == null) {
            plainList = list;
        } else {
            // addAll changes the held list in place, so the list first given to setPlainList or
            // appendPlainList grows as well.
            plainList.addAll(list);
        }
    }

    protected int articleCount() {
        return (recommendList == null ? 0 : recommendList.size()) + (plainList == null ? 0 : plainList.size());
    }

    /**
     * With 2 recommended and 3 plain articles, index 1 gives recommendList[1] and index 2 gives
     * plainList[0], while index 5 or any negative index gives null.
     */
    protected ArticleBasicVo article(int index) {
        int recommendSize = recommendList == null ? 0 : recommendList.size();
        if (index < 0) {
            return null;
        }
        if (index < recommendSize) {
            return recommendList.get(index);
        }
        if (plainList != null && index - recommendSize < plainList.size()) {
            return plainList.get(index - recommendSize);
        }
        return null;
    }

    @Override
    public int getCount() {
        return articleCount();
    }

    @Override
    public ArticleBasicVo getItem(int position) {
        return article(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem must return an article here, because articleView reads its fields without a null
        // check.
        return articleView(getItem(position), convertView, parent);
    }

    protected View articleView(ArticleBasicVo item, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view without tv_title, such as a row of another layout, is not reused; a
        // fresh item layout is inflated instead.
        if (view == null || view.findViewById(R.id.tv_title) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.voice_info_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tv_summary)).setText(item.getSummary());
        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getPublishdate());
        ImageView cover = (ImageView) view.findViewById(R.id.iv_cover);
        if (TextUtils.isEmpty(item.getImgUrl())) {
            // Visibility is set in both branches because a recycled row may still carry the cover
            // state of the article it showed before.
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getImgUrl().split(",")[0], cover);
        }
        return view;
    }
}
