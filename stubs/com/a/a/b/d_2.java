/* Universal Image Loader 1.9.5 under its obfuscated name: ImageLoader, handing on to the real singleton. */
package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class d_2 {

    private static volatile d_2 instance;

    private final ImageLoader loader = ImageLoader.getInstance();

    /** getInstance */
    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    /** init */
    public synchronized void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        loader.displayImage(uri, imageView, real(options));
    }

    public void a(String uri, ImageView imageView, c_2 options, com.a.a.b.f.a listener) {
        loader.displayImage(uri, imageView, real(options), wrap(listener));
    }

    public void a(String uri, ImageView imageView, c_2 options, com.a.a.b.f.a listener,
            final com.a.a.b.f.b progressListener) {
        ImageLoadingProgressListener progress = progressListener == null ? null
                : new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        progressListener.onProgressUpdate(imageUri, view, current, total);
                    }
                };
        loader.displayImage(uri, imageView, real(options), wrap(listener), progress);
    }

    /** loadImage */
    public void a(String uri, com.a.a.b.f.a listener) {
        loader.loadImage(uri, wrap(listener));
    }

    public void a(String uri, c_2 options, com.a.a.b.f.a listener) {
        loader.loadImage(uri, real(options), wrap(listener));
    }

    /** cancelDisplayTask */
    public void a(ImageView imageView) {
        loader.cancelDisplayTask(imageView);
    }

    /** clearDiskCache */
    public void b() {
        loader.clearDiskCache();
    }

    /** clearMemoryCache */
    public void c() {
        loader.clearMemoryCache();
    }

    /** stop */
    public void d() {
        loader.stop();
    }

    private static DisplayImageOptions real(c_2 options) {
        return options == null ? null : options.options;
    }

    private static ImageLoadingListener wrap(final com.a.a.b.f.a listener) {
        if (listener == null) {
            return null;
        }
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new com.a.a.b.a.b(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
