/*
 * Adapter for a grid with one cell per entry of a group list, each showing a name and an image.
 * The owning group's showType picks the cell layout: one looked-up value selects the big-image
 * layout, and every other value uses the small-item layout. Cell sizes are derived from gridWidth,
 * showColumnNum and showRowNum. Images load through Universal Image Loader, and the city default
 * icon stands in while loading, for an empty URI and on failure. getView assigns the shared holder
 * field before calling the layout helpers, which read it, so those helpers only work when called
 * from getView.
 */
package com.zalneno.dfh_sdk.template.grid.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UIUtil;

import java.util.List;

public class GroupServiceAdapter extends BaseAdapter {
    Context context;
    List<QueryServiceGroupResponse.GroupResponse> groups;
    private DisplayImageOptions imageOptions;
    /**
     * Shared between getView and the layout helpers; getView reassigns it on every call so the
     * helpers act on the current cell.
     */
    private ViewHolder holder = new ViewHolder();
    /**
     * The owning group whose showType, showColumnNum and showRowNum size every cell; it is
     * separate from the item list.
     */
    private QueryServiceGroupResponse.GroupResponse serviceGroup;
    private int gridWidth;

    public GroupServiceAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> groups, int gridWidth, QueryServiceGroupResponse.GroupResponse serviceGroup) {
        this.context = context;
        this.groups = groups;
        this.serviceGroup = serviceGroup;
        // One default icon serves all three placeholder states; RGB_565 uses two bytes per pixel
        // instead of ARGB_8888's four, and EXIF orientation is applied.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon()))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(CityConfig.getDefaultIcon())).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        this.gridWidth = gridWidth;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so getView is never asked for a position.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups != null ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no null check here; getCount returning 0 for a null list is what keeps this
        // line from being reached.
        QueryServiceGroupResponse.GroupResponse group = groups.get(position);

        // Layout sizing happens only for newly inflated cells; recycled cells keep the sizing
        // applied when they were first created.
        if (convertView == null) {
            holder = new ViewHolder();
            if ((StringLookup.lookup("Qlg="))
                    .equals(serviceGroup.showType))
                convertView = View.inflate(context,
                        R.layout.t002_item, null);
            else if ((StringLookup.lookup("Qlk="))
                    .equals(serviceGroup.showType))
                convertView = View.inflate(context,
                        R.layout.t002_item_bigimage, null);
            else
                convertView = View.inflate(context,
                        R.layout.t002_item, null);

            holder.image = (ImageView) convertView
                    .findViewById(R.id.gridview_item_service_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.gridview_item_service_name);

            // Runs after holder.image and holder.name are assigned, because both helpers read
            // them.
            if ((StringLookup.lookup("Qlg="))
                    .equals(serviceGroup.showType))
                applySmallLayout();
            else if ((StringLookup.lookup("Qlk="))
                    .equals(serviceGroup.showType))
                applyBigImageLayout();
            else
                applySmallLayout();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = group.contentName;
        // A name containing the looked-up marker is shown as two lines: the part before the regex
        // split separator, with another looked-up substring removed, then a newline and the second
        // part. Parts after the second are dropped.
        if (str != null && str.contains((StringLookup.lookup("LwY="))))
            str = str.split((StringLookup.lookup("HQ==")))[0]
                    .replace((StringLookup.lookup("Lw==")),
                            "")
                    + "\n"
                    + str.split((StringLookup.lookup("HQ==")))[1];
        holder.name.setText(str);
        // A null image still calls displayImage with a null URI, so the empty-URI placeholder
        // replaces any image a recycled cell was showing.
        if (group.contentImage != null)
            loadImage(holder.image, group.contentImage);
        else
            ImageLoader.getInstance().displayImage(null, holder.image, imageOptions, null);
        return convertView;
    }

    private void applySmallLayout() {
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        // showColumnNum must be positive, since zero throws ArithmeticException; e.g. gridWidth
        // 1080 with 3 columns gives 360.
        int width = gridWidth / serviceGroup.showColumnNum;

        // Three or fewer columns subtract 70dp, more columns subtract 35dp, and the image stays
        // square; e.g. 360 minus 210px at density 3 gives a 150px side.
        if (serviceGroup.showColumnNum <= 3) {
            lp.height = width - UIUtil.dip2px(context, 70);
            lp.width = lp.height;

            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            lp.height = width - UIUtil.dip2px(context, 35);
            lp.width = lp.height;

            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.image.setLayoutParams(lp);
    }

    private void applyBigImageLayout() {
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();

        // Equal to gridWidth / (columns + 0.5) minus (columns + 0.5) * 2 dp; e.g. gridWidth 1000
        // with 2 columns gives 400 minus dip2px(5).
        lp.width = (int) (((gridWidth * 2) / ((serviceGroup.showColumnNum + 0.5) * 2.0)) - UIUtil
                .dip2px(context, (float) ((serviceGroup.showColumnNum + 0.5) * 2.0)));

        // Height scales with gridWidth and row count at a 160:1150 ratio; e.g. gridWidth 1150 with
        // one row gives 160.
        lp.height = (int) (gridWidth * serviceGroup.showRowNum * 160 / 1150);

        holder.image.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // -1 equals RelativeLayout.TRUE, so the name's container is pinned to the cell bottom, at
        // the image's width.
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ((View) holder.name.getParent()).setLayoutParams(lp2);
    }

    private void loadImage(ImageView view, String url) {
        // The stored path is relative; the city image base and a looked-up separator are prefixed
        // before loading.
        url = CityConfig.getCityImagelUrl()+(StringLookup.lookup("FA0B"))+ url;
        ImageLoader.getInstance().displayImage(url, view, imageOptions, null);
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
