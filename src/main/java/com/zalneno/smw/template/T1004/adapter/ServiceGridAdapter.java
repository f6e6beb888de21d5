/*
 * Supplies the cells of a grid of service groups. Each cell shows the group's name and an image
 * sized from the screen width, the column count and an aspect ratio, and a tap opens the group in
 * a service web view. addItems appends and clear empties, and both refresh the grid.
 * setColumnCount has to run before cells are drawn, because getView reads columnCount and ratio on
 * every call.
 */
package com.zalneno.smw.template.T1004.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.util.DisplayUtil;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {

    /**
     * Starts empty and is only appended to or cleared, never replaced.
     */
    List<QueryServiceGroupResponse.GroupResponse> items = new ArrayList<>();

    Context context;
    private int columnCount = 2;
    private final int spacing;
    /**
     * Image width-to-height ratio: 17:8 for the default two columns.
     */
    private float ratio = 17f / 8;

    public ServiceGridAdapter(Context context) {
        this.context = context;
        spacing = UIUtil.dip2px(context, 10);
    }

    /**
     * Appends to the existing items rather than replacing them, so callers clear first to avoid
     * repeating entries.
     */
    public void addItems(List<QueryServiceGroupResponse.GroupResponse> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The ratio only moves to 11:8 when there are more than two columns; it is never set back to
     * 17:8, even if the column count drops again later.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (columnCount > 2) {
            ratio = 11 / 8f;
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
        View itemView;
        // A recycled view already carries its holder in its tag, so inflating and lookups happen
        // only for new cells.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("item_t1004_view"), null);
            holder.icon = (ImageView) itemView.findViewById(ResUtil.getResofR(context).getId("ivService"));
            holder.desc = (TextView) itemView.findViewById(ResUtil.getResofR(context).getId("tvServiceDesc"));
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
            itemView = convertView;
        }
        // Leaves columnCount + 1 gaps of spacing. For example, with a 1080 px screen, 30 px
        // spacing and 2 columns: (1080 - 90) / 2 = 495 px wide, and 495 / (17/8) gives 232 px
        // high.
        int itemWidth = (DisplayUtil.getScreenWidth(context) - spacing * (columnCount + 2 - 1)) / columnCount;

        final QueryServiceGroupResponse.GroupResponse group = items.get(position);

        holder.desc.setText(group.contentName);
        holder.icon.getLayoutParams().width = itemWidth;
        holder.icon.getLayoutParams().height = (int)(itemWidth / ratio);
        loadImage(holder.icon, group.contentImage);
        // The listener is set again on each bind so that a recycled cell opens its current group,
        // not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openServiceWebView(context, group);
            }
        });
        return itemView;
    }

    public void loadImage(ImageView iv, String url) {

        // The group's image path is relative and is appended to the server's image base. The
        // default icon shows while loading and stays if loading fails.
        String imageUrl = ServerUrls.getImageUrl() + url;

        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.service_default_icon).error(R.drawable.service_default_icon).into(iv);
    }

    class ViewHolder {
        ImageView icon;
        TextView desc;
    }
}
