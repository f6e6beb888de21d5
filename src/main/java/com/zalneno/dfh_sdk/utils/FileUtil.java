/*
 * Names, places and removes files in the app's own storage. Folders come from external app storage
 * when it is available, else from internal storage under the same subfolder name. saveBitmapAsJpg
 * reads BaseContext.appContext, so that must be set before it is called.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalneno.dfh_sdk.base.app.BaseContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static final int INDEX_LARGE = 1;

    /** The file name of a user's picture in the given size. */
    public static String getImageName(String user, int index) {
        // e.g. user "u1" with INDEX_LARGE gives "u1_1.jpg".
        return user + "_" + index + ".jpg";
    }

    /** The app's folder for downloaded files. */
    public static String getSavedFileDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    /** Saves the picture as a JPEG under the app's image folder; gives its path, or "" on failure. */
    public static String saveBitmapAsJpg(String fileName, Bitmap bitmap) {
        File dir = BaseContext.appContext.getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(BaseContext.appContext.getFilesDir(), "images");
        }
        // A missing folder that can't be created ends the save with "".
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; a false from compress also gives "", and the stream is still closed in
            // finally.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return "";
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.logE("FileUtil", "save " + fileName, e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                // Only a regular file is deleted; a folder or a missing path is left alone.
                file.delete();
            }
        }
    }
}
