/*
 * Supplies rows for a list widget from a list of news models. The list grows via addItems or is
 * emptied via clearItems, and each call refreshes the list. getView inflates item_news only when
 * no recycled row is offered, and keeps its subviews in a ViewHolder stored as the row's tag. It
 * fills the title, date, source and optional picture, then sets a click listener that opens
 * WebViewActivity with the news link and the extras used for sharing.
 */
package com.zalneno.smw.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.http.model.NewsModel;
import com.z012.qujing.sc.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps its own list, so addItems copies the given elements in and later changes
     * to the caller's list do not show here.
     */
    private List<NewsModel> items = new ArrayList<NewsModel>();

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<NewsModel> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after clearItems followed by addItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder tag, so inflation and view lookup happen
        // only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsModel model = items.get(position);
        holder.titleView.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        // Only the text before the first space is kept, so a value "A B" shows as "A".
        holder.dateView.setText(TextUtils.isEmpty(model.getPublishdate()) ? "" : model.getPublishdate().split(" ")[0]);
        holder.sourceView.setText(TextUtils.isEmpty(model.getSource()) ? "" : model.getSource());
        String url = model.getImgUrl();
        // A null or empty image link hides the picture, so a recycled row does not keep showing
        // space for an image.
        if (!TextUtils.isEmpty(url)) {
            holder.picView.setVisibility(View.VISIBLE);
            // The default icon is shown while the image loads and stays there if loading fails.
            Glide.with(context).load(url).placeholder(R.drawable.service_default_icon).error(R.drawable.service_default_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.picView);
        } else {
            holder.picView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row opens the news item now bound
        // to it, captured through the final model.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", model.getPubPath());                                                       //链接
                intent.putExtra("title", "详情");                                                                                 //标题
                // These extras keep the first right-hand button visible and hide the second.
                intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_ONE_KEY, false);
                intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, true);

                // The share extras reuse the same link, along with the news title, content and
                // image link.
                intent.putExtra(WebViewConstants.WV_SHARED_URL, model.getPubPath());                                                       //链接
                intent.putExtra(WebViewConstants.WV_SHARED_TITLE, model.getName());                                                 //新闻标题
                intent.putExtra(WebViewConstants.WV_SHARED_CONTENT, model.getContent());                                                  //新闻内容
                intent.putExtra(WebViewConstants.WV_SHARED_IMAGE, model.getImgUrl());                                                 //图片地址

                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Subviews are found by resource name through ResUtil rather than through compiled ids.
     */
    static class ViewHolder {
        TextView titleView, dateView, sourceView;
        ImageView picView;

        ViewHolder(Context context, View view) {
            titleView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvTitle"));
            dateView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvDate"));
            sourceView = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvSource"));
            picView = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivPic"));
        }
    }
}
