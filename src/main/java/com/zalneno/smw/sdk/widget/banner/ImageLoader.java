package com.zalneno.smw.sdk.widget.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a banner picture into its image view.
 */
public interface ImageLoader {

    void displayImage(Context context, String imagePath, ImageView imageView);
}
