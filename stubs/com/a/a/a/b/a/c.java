/* Universal Image Loader 1.9.5 under its obfuscated name: WeakMemoryCache. */
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c extends WeakMemoryCache {
}
