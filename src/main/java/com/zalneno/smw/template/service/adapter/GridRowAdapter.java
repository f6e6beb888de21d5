/*
 * Adapts a flat list of services into rows of three, each row showing one left tile and two
 * stacked right tiles with a name, description and icon. getCount turns the item count into a row
 * count. getView reads the three items for a row and binds them into a holder kept on the row
 * view, and loadImage fetches each icon from the image server through Glide. Tapping an icon opens
 * that service's web view.
 */
package com.zalneno.smw.template.service.adapter;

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
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.util.Navigator;
import com.z012.qujing.sc.R;

import java.util.List;

/**
 * 九宫格样式的服务列表适配器，每行三个服务
 */

public class GridRowAdapter extends BaseAdapter {
    Context context;
    List<QueryServiceGroupResponse.GroupResponse> groups;

    public GridRowAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> groups, int row) {
        super();
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // Integer division drops a partial last row: 7 services give 2 rows, and the seventh
        // service is never shown.
        return groups == null ? 0 : groups.size() / 3;
    }

    @Override
    public Object getItem(int position) {
        return groups == null ? null : groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        // A row is inflated only when no view is recycled; its holder is stored as the tag, so a
        // reused view skips the id lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("item_t1003_view"), null);
            holder.leftIcon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivLeftService"));
            holder.rightTopIcon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivRightTopService"));
            holder.rightBottomIcon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivRightBottomService"));
            holder.leftName = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvLeftServiceName"));
            holder.leftDesc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvLeftServiceDesc"));
            holder.rightTopName = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvRightTopServiceName"));
            holder.rightTopDesc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvRightTopServiceDesc"));
            holder.rightBottomName = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvRightBottomServiceName"));
            holder.rightBottomDesc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvRightBottomServiceDesc"));
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 每行对应三个服务
        int start = position * 3;
        // Row n starts at item 3n, and the row is hidden when fewer than three items remain from
        // that start. For row 1 of a six-item list, start is 3 and start + 2 = 5, which is within
        // the list, so the row is shown.
        if (start + 2 >= groups.size()) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        // Final copies let the click listeners below capture this row's items.
        final QueryServiceGroupResponse.GroupResponse response0 = groups.get(start);
        final QueryServiceGroupResponse.GroupResponse response1 = groups.get(start + 1);
        final QueryServiceGroupResponse.GroupResponse response2 = groups.get(start + 2);

        holder.leftName.setText(response0.contentName);
        holder.leftDesc.setText(response0.contentDesc);
        holder.rightTopName.setText(response1.contentName);
        holder.rightTopDesc.setText(response1.contentDesc);
        holder.rightBottomName.setText(response2.contentName);
        holder.rightBottomDesc.setText(response2.contentDesc);


        // Listeners are set again on every bind, so a recycled view always opens the services of
        // its current row; only the icons respond to taps, not the names.
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 做跳转
                Navigator.openServiceWebView(context, response0);
            }

        });
        holder.rightTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 做跳转
                Navigator.openServiceWebView(context, response1);
            }

        });
        holder.rightBottomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 做跳转
                Navigator.openServiceWebView(context, response2);
            }

        });

        loadImage(holder.leftIcon, response0.contentImage);
        loadImage(holder.rightTopIcon, response1.contentImage);
        loadImage(holder.rightBottomIcon, response2.contentImage);

        return convertView;
    }

    /**
     * 用glide加载网络图片
     */
    public void loadImage(ImageView iv, String image) {
        // contentImage is a path appended to the server's image base URL.
        image = ServerUrls.getImageUrl() + image;
        // Glide caches both the original and the transformed image on disk, and shows the default
        // service icon while loading and when the load fails.
        Glide.with(context)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.service_default_icon)
                .error(R.drawable.service_default_icon)
                .into(iv);
    }

    /**
     * Holds a row's three icons and their name and description labels, found once per inflated
     * view.
     */
    class ViewHolder {
        ImageView leftIcon, rightTopIcon, rightBottomIcon;
        TextView leftName, leftDesc, rightTopName, rightTopDesc, rightBottomName, rightBottomDesc;
    }

}
