/*
 * Does nothing for a null or absent file; otherwise it turns the file into a content URI from the
 * app's FileProvider, under authority packageName + ".fileprovider", and opens it with ACTION_VIEW
 * as an APK, granting the installer read access.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded package to the system installer.
 */
public class ApkUtil {

    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
