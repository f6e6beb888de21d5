/* Universal Image Loader 1.9.5 under its obfuscated name: FadeInBitmapDisplayer(int durationMillis). */
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {

    public b(int durationMillis) {
        super(durationMillis);
    }
}
