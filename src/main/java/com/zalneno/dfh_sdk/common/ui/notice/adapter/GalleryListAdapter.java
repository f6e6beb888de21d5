/*
 * Shows image thumbnails from an array of relative URLs, each loaded from the city image base URL
 * through Universal Image Loader. A cell's size is set only when the cell is first inflated, from
 * itemWidth and a dimension resource, or as a square when rectMode is on, so setItemWidth and
 * setRect take effect only on cells inflated after they are called. Tapping a thumbnail replaces a
 * container in the host FragmentActivity with MultilTouchImageFragment, which gets every URL and
 * the tapped position, and adds the change to the back stack.
 */
package com.zalneno.dfh_sdk.common.ui.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.MultilTouchImageFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ImageUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;

public class GalleryListAdapter extends BaseAdapter {

    private Context context;

    private String[] imageUrls;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean rectMode = false;

    /**
     * Stays 0 until setItemWidth is called.
     */
    private int itemWidth;

    public GalleryListAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        imageLoader = ImageLoader.getInstance();

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(StringLookup.lookup("")))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        // imageUrls must be non-null; empty entries still count as cells but are hidden.
        return imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final String url = imageUrls[position];
        // A recycled cell keeps the size it was given when inflated.
        if ((convertView != null)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.gallery_list_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup("")));

            int w = itemWidth;
            int h = (int) context.getResources().getDimension(ResUtil.getResofR(context).getDimen(StringLookup.lookup("")));
            // For example, with itemWidth 200, rect mode gives 200 × 200; otherwise the height is
            // the dimension resource's pixel value.
            if (rectMode) {
                h = itemWidth;
            }
            holder.imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
            convertView.setTag(holder);
        }

        // Clearing the drawable stops a recycled cell from showing an earlier image.
        if (TextUtils.isEmpty(url)) {
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setImageDrawable(null);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);

            // A new listener is made on each bind so it holds this cell's current position after
            // recycling.
            holder.imageView.setOnClickListener(new ImageClickListener(ImageUtil.getLargeImageUrl(context, url), position, imageUrls));
            // The thumbnail URL is the city image base followed by the relative URL.
            imageLoader.displayImage(CityConfig.getCityImagelUrl() + url, holder.imageView, displayOptions, null);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView = null;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    class ImageClickListener implements View.OnClickListener {
        private String imageUrl;

        private int position;
        private String[] urls;

        public ImageClickListener(String imageUrl, int position, String[] urls) {
            this.imageUrl = imageUrl;
            this.position = position;
            this.urls = urls;
        }

        @Override
        public void onClick(View v) {
            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(StringLookup.lookup(""));
            transaction.replace(ResUtil.getResofR(context).getId(StringLookup.lookup("")), new MultilTouchImageFragment(urls, position));
            // commitAllowingStateLoss commits even after the activity has saved its state, but
            // then the change can be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        }

    }

    public void setRect(boolean rect) {
        rectMode = rect;
    }
}
