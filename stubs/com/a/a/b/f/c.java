/* Universal Image Loader 1.9.5 under its obfuscated name: SimpleImageLoadingListener. */
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.a.a.b.a.b failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
