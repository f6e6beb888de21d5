/*
 * Checks and requests runtime permissions, keeping the single pending request on the shared
 * instance until its answer arrives. requestPermissions is static and stores the request code and
 * listener on INSTANCE. The activity must pass its result to
 * getInstance().onRequestPermissionsResult, which matches the code, clears the pending listener
 * and calls it once.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request whose permissions are all held is granted at once; otherwise the
 * system asks, and the activity hands the answer back through onRequestPermissionsResult.
 */
public class PermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static final PermissionUtils INSTANCE = new PermissionUtils();

    /**
     * Only one request is remembered; a second request before the first is answered replaces it,
     * and the first listener is then never called.
     */
    private int pendingRequestCode;
    private OnPermissionListener pendingListener;

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        // Only permissions not yet held are asked for.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof Activity) {
            INSTANCE.pendingRequestCode = requestCode;
            INSTANCE.pendingListener = listener;
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        } else {
            // Without an activity the system can't be asked, so the request is reported as denied.
            listener.onPermissionDenied();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer for another code, or one after the listener was already used, is ignored.
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return;
        }
        OnPermissionListener listener = pendingListener;
        // Cleared before the call, so a repeated answer can't call the listener twice.
        pendingListener = null;
        // An empty result array counts as denied, and a single refused permission denies the whole
        // request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
