/* Universal Image Loader 1.9.5 under its obfuscated name: ImageLoadingListener (failures come as b.a.b). */
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, com.a.a.b.a.b failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
