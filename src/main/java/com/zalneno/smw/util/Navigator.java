/*
 * Starts screens. Web pages open in WebViewActivity, either from a bare URL or from a service
 * group entry carrying a title and service id. Other activities get an optional parameter object,
 * which Gson turns into JSON under the "JumpKey" extra. The target reads it back with
 * getJumpObject, passing the same class it was sent as.
 */
package com.zalneno.smw.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.common.ui.webview.utils.WebViewConstants;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.google.gson.Gson;

public class Navigator {

    public static void openUrl(Context context, String url) {

        // A null context makes the call return without doing anything instead of throwing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * groupResponse must not be null, since its fields are read directly.
     */
    public static void openServiceWebView(Context context, QueryServiceGroupResponse.GroupResponse groupResponse) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        // contentUrl, contentName and contentId become the page URL, title and service id; the
        // WV_IS_HIDE_RIGHT_TWO_KEY flag is passed as false.
        intent.putExtra(WebViewConstants.WV_URL_KEY, groupResponse.contentUrl);
        intent.putExtra(WebViewConstants.WV_TITLE_KEY, groupResponse.contentName);
        intent.putExtra(WebViewConstants.WV_IS_HIDE_RIGHT_TWO_KEY, false);
        intent.putExtra(WebViewConstants.WV_SERVICE_ID_KEY, groupResponse.contentId);

        context.startActivity(intent);

    }


    public static void openLogin(Context context) {
        launchActivity(context, LoginActivity.class, null);
    }

    /**
     * With a null jumpObject no extra is added, so getJumpObject in the target finds no JumpKey.
     */
    public static void launchActivity(Context context, Class activityClass, Object jumpObject) {
        Intent intent = new Intent(context, activityClass);
        if (jumpObject != null) {
            // The receiver rebuilds a new object from this JSON, not the same instance, so later
            // changes to jumpObject are not seen by the started activity.
            String json = new Gson().toJson(jumpObject);
            intent.putExtra("JumpKey", json);
        }
        context.startActivity(intent);
    }

    /**
     * targetClass must match what was sent; the caller casts the result. With no JumpKey extra the
     * string is null and Gson returns null.
     */
    public static Object getJumpObject(Intent intent, Class targetClass) {
        String strObject = intent.getStringExtra("JumpKey");
        return  new Gson().fromJson(strObject, targetClass);
    }

    /**
     * Same JumpKey packing as launchActivity, but the result comes back to the fragment with
     * requestCode.
     */
    public static void launchFragmentForResult(Fragment fragment, Class activityClass, Object jumpObject, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), activityClass);
        if (jumpObject != null) {
            String json = new Gson().toJson(jumpObject);
            intent.putExtra("JumpKey", json);
        }
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Activity variant of the above; the result comes back to fatherActivity.
     */
    public static void launchActivityForResult(Activity fatherActivity, Class activityClass, Object jumpObject, int requestCode) {
        Intent intent = new Intent(fatherActivity, activityClass);
        if (jumpObject != null) {
            String json = new Gson().toJson(jumpObject);
            intent.putExtra("JumpKey", json);
        }
        fatherActivity.startActivityForResult(intent, requestCode);
    }

}
