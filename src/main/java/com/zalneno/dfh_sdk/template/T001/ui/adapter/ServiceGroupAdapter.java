/*
 * Binds a parent group's child service groups to grid cells for a fragment, sizing icons and text
 * by the parent's column count. getView recycles cells through a ViewHolder, formats each name,
 * loads the icon from the city image URL and attaches a click listener built from the fragment,
 * the group, the prefix and the parent response. The context comes from the fragment's activity at
 * construction time, so a null activity makes getView return convertView untouched.
 */
package com.zalneno.dfh_sdk.template.T001.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.listener.TemplateOnClickListener;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

public class ServiceGroupAdapter extends BaseAdapter {
    List<QueryServiceGroupResponse.GroupResponse> groups;
    private Context context;
    private DisplayImageOptions imageOptions;
    private int columnWidth;
    String prefix;
    BaseFragment fragment;
    /**
     * The parent group. Its showColumnNum picks the icon and text size, and it is passed on to the
     * fragment click listener.
     */
    private QueryServiceGroupResponse.GroupResponse serviceResponse;
    private boolean forceOpen = false;// 强制打开
    /**
     * Set true by the first name that is split and never reset, so every row bound after that is
     * given two lines, whether its name was split or not.
     */
    private boolean multiLine = false;

    @Override
    public Object getItem(int position) {
        return groups != null ? groups.get(position) : null;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    public ServiceGroupAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> groups,
                               int columnWidth, String prefix, QueryServiceGroupResponse.GroupResponse serviceResponse) {
        this.fragment = fragment;
        this.prefix = prefix;
        // Captured once; if the fragment is not yet attached this is null, and getView then builds
        // nothing new.
        this.context = fragment.getActivity();

        this.groups = groups;
        this.serviceResponse = serviceResponse;

        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            return convertView;
        }
        final QueryServiceGroupResponse.GroupResponse group = groups.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.t001_item, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.gridview_item_service_img);
            holder.name = (TextView) convertView.findViewById(R.id.gridview_item_service_name);
            /**
             * 调整名称行位置
             */
            if (CityConfig.CITYLIST.WEIHAI.equals(CityConfig.getCurrentCity())) {
                ViewGroup.LayoutParams lp = holder.name.getLayoutParams();
                lp.height = 40;
                holder.name.setLayoutParams(lp);
            }
            ViewGroup.LayoutParams lp0 = holder.icon.getLayoutParams();
            // With up to three columns the icon is the column width minus 65dp and the text is
            // 13dp; wider grids use minus 35dp and 12dp text. For example, if 65dp converts to
            // 130px, a 360px column gives a 230px square icon.
            if (serviceResponse.showColumnNum <= 3) {
                lp0.height = columnWidth - UIUtil.dip2px(context, 65);
                lp0.width = lp0.height;
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                lp0.height = columnWidth - UIUtil.dip2px(context, 35);
                lp0.width = lp0.height;
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.icon.setLayoutParams(lp0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String contentName = group.contentName;
        // A name containing a decoded marker is split on a decoded separator. The first piece,
        // with a decoded string removed, goes on line one and the second piece on line two. Other
        // names over six characters keep their first five plus a decoded suffix.
        if (group.contentName != null && group.contentName.contains(StringLookup.decode("LwY="))) {
            contentName = group.contentName.split(StringLookup.decode("HQ=="))[0].replace(StringLookup.decode("Lw=="), "") + "\n" + group.contentName.split(StringLookup.decode("HQ=="))[1];
            multiLine = true;
        } else if (group.contentName != null && group.contentName.length() > 6) {
            contentName = group.contentName.substring(0, 5) + StringLookup.decode("XUZb");
        }

        if (multiLine) {
            holder.name.setLines(2);
        }

        holder.name.setText(contentName);

        // 加载图片
        if (group.contentImage != null) {
            String url = CityConfig.getCityImagelUrl() + StringLookup.decode("FA0B") + group.contentImage;
            url = CityConfig.getCityImagelUrl() + StringLookup.decode("FA0B") + group.contentImage;
            loadImage(holder.icon, url);
        } else {
            // A null image URI shows the empty-URI placeholder, replacing any image left in a
            // recycled cell.
            ImageLoader.getInstance().displayImage(null, holder.icon, imageOptions);
        }
        // The fragment listener also receives forceOpen, the parent response and the column width.
        // Without a fragment, the context is cast to BaseActivity for a simpler listener.
        if (fragment != null) {
            convertView.setOnClickListener(TemplateOnClickListener.create(fragment,
                    group, prefix, forceOpen, serviceResponse, columnWidth));
        } else if (context != null) {
            convertView.setOnClickListener(TemplateOnClickListener.create(
                    (BaseActivity) context, group, prefix));
        }
        return convertView;
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView iv_icon, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) iv_icon,
                imageOptions);
    }

}
