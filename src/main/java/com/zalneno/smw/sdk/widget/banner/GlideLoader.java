/*
 * Loads an image path into a view with Glide, showing a default drawable while the load is
 * pending.
 */
package com.zalneno.smw.sdk.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.z012.qujing.sc.R;

public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String imagePath, ImageView imageView) {
        // The request is tied to the given context's lifecycle.
        Glide
                .with(context)
                .load(imagePath)
                .placeholder(R.drawable.ic_default_image)
                .into(imageView);

    }
}
