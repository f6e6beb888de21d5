/* The image cache manager the question and news screens call (imported under three package names, one shape):
 * it clears Universal Image Loader's memory and disk caches. */
package com.imageloader.lib.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
