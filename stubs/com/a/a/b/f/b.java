/* Universal Image Loader 1.9.5 under its obfuscated name: ImageLoadingProgressListener. */
package com.a.a.b.f;

import android.view.View;

public interface b {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
