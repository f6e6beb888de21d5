/*
 * Lists point-history entries, each showing a name, a date and a signed point count. setDetails
 * sorts the given list in place using PointDetailModel's natural ordering and stores it, and it
 * must be called before getItem or getView, which do not check for null. The exchange flag chooses
 * the sign, colour and icon of each count.
 */
package com.zalneno.smw.ui.webView.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.webView.model.PointDetailModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {
    private SimpleDateFormat    dateFormat;
    private Context             context;
    private List<PointDetailModel> details;

    public PointDetailAdapter(Context context){
        this.context = context;
        // Formats dates as month and day only, using the default locale and time zone.
        this.dateFormat = new SimpleDateFormat("MM月dd日");
    }
    
    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, unlike getCount, so this relies on setDetails having been
        // called first.
        return details.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointDetailModel model = details.get(position);
        PointDetailViewHolder holder;
        if(convertView != null){
            holder = (PointDetailViewHolder) convertView.getTag();
        }else{
            convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("point_detail_item_view"), null);
            holder = new PointDetailViewHolder();
            holder.nameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_name"));
            holder.nameView.setOnClickListener(null);
            holder.dateView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_date"));
            holder.dateView.setOnClickListener(null);
            holder.pointCountView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_point_count"));
            holder.pointCountView.setOnClickListener(null);
            convertView.setTag(holder);
        }
        holder.nameView.setText(model.getPoints_name());
        // points_createtime is parsed as epoch milliseconds. A non-numeric or null value throws
        // instead of showing a placeholder.
        holder.dateView.setText(dateFormat.format(new Date(Long.parseLong(model.getPoints_createtime()))));
        
        // An exchange value of "0" gives "+", red 0xffd6352f and the increase icon; any other
        // value gives "-", grey and the reduce icon. For example, "0" with a count of "5" shows
        // "+5" in red.
        boolean points_exchange = model.getPoints_exchange().equals("0");
        holder.pointCountView.setText((points_exchange ? "+" : "-") + model.getPoints_count());
        holder.pointCountView.setTextColor(points_exchange ? 0xffd6352f : 0xff888888);
        
        int drawable = points_exchange ? ResUtil.getResofR(context).getDrawable("icon_increase_point") : ResUtil.getResofR(context).getDrawable("icon_reduce_point");
        holder.pointCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setDetails(List<PointDetailModel> details) {
        // Sorts the caller's list itself rather than a copy. A null list throws before the field
        // is assigned.
        Collections.sort(details);
        this.details = details;
    }

    private static final class PointDetailViewHolder {
        TextView nameView, dateView, pointCountView;
    }
}
