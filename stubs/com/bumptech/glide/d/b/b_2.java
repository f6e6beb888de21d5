/* Glide 3.7.0 under its obfuscated name: DiskCacheStrategy's constants. */
package com.bumptech.glide.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class b_2 {

    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;

    private b_2() {
    }
}
