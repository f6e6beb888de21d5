/*
 * Feeds banner pictures to the endless gallery of BaseImageSwitcher. setBannerData replaces the
 * list and calls notifyItemsChanged, while getCount and getItemView serve the switcher's adapter.
 * Each item view loads its picture through the ImageLoader given at construction. setRate fixes a
 * width-to-height ratio that onMeasure applies to the height.
 */
package com.zalneno.smw.sdk.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner carousel: its pictures come through an ImageLoader, and its height follows the
 * width at the rate set (for example 750 by 380).
 */
public class BannerView extends BaseImageSwitcher {

    private final ImageLoader imageLoader;
    private final List<BannerEntity> banners = new ArrayList<>();
    private int rateWidth;
    private int rateHeight;

    public BannerView(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
    }

    /**
     * Copies the entries into this view's own list, so later changes to the caller's list reach
     * the gallery only when this is called again; a null list makes addAll throw.
     */
    public void setBannerData(List<BannerEntity> data) {
        banners.clear();
        banners.addAll(data);
        notifyItemsChanged();
    }

    public void setRate(int width, int height) {
        rateWidth = width;
        rateHeight = height;
        requestLayout();
    }

    @Override
    protected int getCount() {
        return banners.size();
    }

    @Override
    protected View getItemView(int pos, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is an ImageView and otherwise makes a new one; pos is
        // already wrapped to a picture index by the switcher's adapter.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(getContext(), banners.get(pos).getImageUrl(), imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio applies only when both parts are positive; with either left at 0, the parent's
        // height spec is kept.
        if (rateWidth > 0 && rateHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 at rate 750 by 380 gives 1080 * 380 / 750 = 547 after integer
            // division, which becomes an exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * rateHeight / rateWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
