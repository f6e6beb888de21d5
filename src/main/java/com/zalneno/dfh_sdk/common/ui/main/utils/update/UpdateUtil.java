/*
 * Checks a server for a newer app version and starts UpdateService to download it once the user
 * confirms. checkVersion refuses to run while the downloading flag in shared preferences is set,
 * which applies only under strategy 0. Otherwise it posts the platform, the installed versionCode
 * and the city code through RemotePostService. The callback caches the remote version and compares
 * it with compareVersion; if it is newer, a confirm dialog's click runs startDownload.
 * startDownload sets the flag, and it stays set until setUpdateState(context, false) is called.
 */
package com.zalneno.dfh_sdk.common.ui.main.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.ui.main.utils.update.utils.RemotePostService;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App update: asks the server for the latest version, offers it when it is newer than the
 * installed one, and downloads it with UpdateService.
 */
public class UpdateUtil {

    /** 0: one download at a time, over the same file; 1: each download into a new file. */
    public static int UPDATE_STRAGE = 0;

    /**
     * Shared-preference key of the downloading flag, read with false as the default.
     */
    private static final String UPDATE_STATE_KEY = "update_downloading";

    /** Whether the remote version is newer: dotted numbers compared part by part. */
    public static boolean compareVersion(String current, String remote) {
        // No remote version means nothing newer to offer; with a remote version present, a missing
        // local one counts as older.
        if (TextUtils.isEmpty(remote)) {
            return false;
        }
        if (TextUtils.isEmpty(current)) {
            return true;
        }
        String[] c = current.trim().split("\\.");
        String[] r = remote.trim().split("\\.");
        // Missing parts count as 0 and the first differing part decides: "1.2" against "1.2.1"
        // compares 0 with 1 and returns true, while "1.0" against "1" finds no difference and
        // falls through to false.
        for (int i = 0; i < Math.max(c.length, r.length); i++) {
            long cv = i < c.length ? number(c[i]) : 0;
            long rv = i < r.length ? number(r[i]) : 0;
            if (rv != cv) {
                return rv > cv;
            }
        }
        return false;
    }

    /**
     * A non-numeric part such as "3beta" parses as 0 instead of throwing, so it compares equal to
     * a missing part.
     */
    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Notes whether an update download is running. */
    public void setUpdateState(Context context, boolean downloading) {
        SpUtils.putValueToSp(context, UPDATE_STATE_KEY, downloading);
    }

    private boolean isUpdating(Context context) {
        return SpUtils.getBooleanToSp(context, UPDATE_STATE_KEY, false);
    }

    /**
     * Asks the server for the latest version. showTips: also say when there is nothing new or
     * the check failed.
     */
    public void checkVersion(final FragmentActivity activity, final boolean showTips) {
        if (UPDATE_STRAGE == 0 && isUpdating(activity)) {
            if (showTips) {
                DialogUtil.toast(activity, "新版本正在下载");
            }
            return;
        }
        final String current = currentVersion(activity);
        JSONObject body = new JSONObject();
        try {
            body.put("platform", "android");
            body.put("versionCode", current);
            body.put("cityCode", CityConfig.getCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RemotePostService(activity, showTips, new RemotePostService.IPostTask() {
            @Override
            public void callBack(String errorcode, String errorinfo) {
                JSONObject info = null;
                try {
                    // A reply that is not JSON leaves info null, which takes the same failure
                    // branch as a reply without versionCode.
                    info = new JSONObject(errorinfo);
                } catch (Exception e) {
                }
                String remote = info == null ? "" : info.optString("versionCode");
                if (TextUtils.isEmpty(remote)) {
                    if (showTips) {
                        DialogUtil.toast(activity, "检查更新失败");
                    }
                    return;
                }
                // The remote version is cached before the comparison, so it is stored even when it
                // is not newer.
                SpUtils.putValueToSp(activity, CachConstants.REMOTE_VERSION_ID, remote);
                if (!compareVersion(current, remote)) {
                    if (showTips) {
                        DialogUtil.toast(activity, "已是最新版本");
                    }
                    return;
                }
                final String url = info.optString("url");
                DialogUtil.confirm(activity, "发现新版本", info.optString("description"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(activity, url);
                    }
                });
            }
        }).execute(CityConfig.getServerUrl(), "version/check", "", body.toString());
    }

    private void startDownload(Context context, String url) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(UpdateService.DOWNLOAD_URL, url);
        intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, CityConfig.getProtocoalHeadName());
        intent.putExtra(UpdateService.DOWNLOAD_ICON, context.getApplicationInfo().icon);
        intent.putExtra(UpdateService.DOWNLOAD_TYPE, UpdateService.TYPE_UPDATE);
        // The flag is set before the service starts, so a check made during the download is
        // refused at the top of checkVersion.
        setUpdateState(context, true);
        context.startService(intent);
    }

    /**
     * Gives the installed versionCode as one integer in text, so this side has a single part; "0"
     * when the package lookup fails, which makes any remote version with a positive part newer.
     */
    private static String currentVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
