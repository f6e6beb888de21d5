package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.zalneno.dfh_sdk.config.CityConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /** The picture as base64 JPEG text. */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The full address of a picture the server names by path. */
    public static String getLargeImageUrl(Context context, String path) {
        return CityConfig.getCityImagelUrl() + path;
    }

    /** Shows the drawable of that name. */
    public static void setDefaulIco(Context context, ImageView imageView, String drawableName) {
        imageView.setImageResource(ResUtil.getResofR(context).getDrawable(drawableName));
    }

    /** The picture in the file, shrunk by a power of two until its width is at most maxWidth. */
    public static Bitmap loadMipmap(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, maxWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture at the address, shrunk like {@link #loadMipmap(String, int)}; null when unreadable. */
    public static Bitmap loadMipmap(Context context, Uri uri, int maxWidth) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = sampleSize(options.outWidth, maxWidth);
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture scaled to the given width, keeping its aspect; the source is recycled. */
    public static Bitmap scalerBitmapAndReleaseSource(Bitmap source, int width, Bitmap.Config config) {
        int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled.getConfig() != config) {
            Bitmap converted = scaled.copy(config, false);
            if (scaled != source) {
                scaled.recycle();
            }
            scaled = converted;
        }
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    private static int sampleSize(int width, int maxWidth) {
        int sample = 1;
        while (maxWidth > 0 && width / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
