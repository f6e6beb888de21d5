/* Glide 3.7.0 under its obfuscated name: Glide.with(...) and the request chain it starts. */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class g_2 {

    private final RequestManager manager;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    /** with */
    public static g_2 c(Context context) {
        return new g_2(Glide.with(context));
    }

    /** load */
    public Request a(String url) {
        return new Request(manager.load(url));
    }

    public static class Request {
        private final DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        /** diskCacheStrategy */
        public Request a(DiskCacheStrategy strategy) {
            builder.diskCacheStrategy(strategy);
            return this;
        }

        /** placeholder */
        public Request a(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        /** into */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
