/*
 * Fills a grid with service entries. Each tile's image is sized to fit the screen width for the
 * current column count, the service name is shown, and the image is loaded through Glide from the
 * city image host. A click listener built from the owning fragment, the entry and the click source
 * is attached to each tile. addItems appends entries and clear empties them, and both refresh the
 * grid. setColumnCount must run before layout for widths and ratios to match.
 */
package com.zalneno.dfh_sdk.template.T012.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupServiceAdapter extends BaseAdapter {
    Context context;
    List<QueryServiceGroupResponse.GroupResponse> items = new ArrayList<>();
    /**
     * The grid defaults to two columns with a width-to-height ratio of 2.125; only counts above
     * two change the ratio.
     */
    private int columnCount = 2;
    private float imageRatio = 2.125f;
    private final int spacing;
    BaseFragment fragment;
    String clickSource;

    public GroupServiceAdapter(Context context, BaseFragment fragment, String clickSource) {
        this.context = context;
        // The gap between tiles, 10dp converted to pixels once.
        this.spacing = UIUtil.dip2px(context, 10f);
        this.fragment = fragment;
        this.clickSource = clickSource;
    }

    /**
     * Appends rather than replaces, so reloading needs clear first.
     */
    public void addItems(List<QueryServiceGroupResponse.GroupResponse> resList) {
        items.addAll(resList);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setColumnCount(int count) {
        columnCount = count;
        // Once the count goes above two, the ratio stays 22/16 even if a later count is two or
        // less.
        if (columnCount > 2) {
            imageRatio = 22f / 16f;
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused: a new view and holder are made only when none is recycled; otherwise
        // the holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
            holder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
            holder.nameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Subtracts columnCount + 1 gaps from the screen width and divides the rest. For example,
        // a 1080px screen, two columns and 30px spacing give (1080 - 3*30) / 2 = 495px, and a
        // height of 495 / 2.125 = 232px.
        int imageWidth = (UIUtil.getScreenWidth(context) - (columnCount + 2 - 1) * spacing) / columnCount;
        QueryServiceGroupResponse.GroupResponse group = items.get(position);
        holder.nameView.setText(group.contentName);
        holder.imageView.getLayoutParams().width = imageWidth;
        holder.imageView.getLayoutParams().height = (int) ((imageWidth) / imageRatio);

        // The listener is set on every bind so that a recycled view acts on its current entry.
        convertView.setOnClickListener(TemplateOnClickListener.create(fragment, group, clickSource));
        loadImage(holder.imageView, group.contentImage);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameView;
    }

    /**
     * Joins the city image base, a looked-up string and the entry's image path. Glide caches both
     * the source and decoded images on disk, and shows a placeholder while loading and an error
     * drawable on failure.
     */
    public void loadImage(final ImageView imageView, String url) {
        StringBuilder imgUrlSb = new StringBuilder();
        String cityImgUrl = CityConfig.getCityImagelUrl();
        imgUrlSb.append(cityImgUrl).append(StringLookup.get(""))
                .append(url);
        Glide.with(context).load(imgUrlSb.toString()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ResUtil.getResofR(context).getDrawable(StringLookup.get(""))).error(ResUtil.getResofR(context).getDrawable(StringLookup.get(""))).into(imageView);
    }
}
