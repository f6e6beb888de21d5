/*
 * Wraps UMeng's share and sign-in calls around one activity, which each call passes as the host
 * for the platform screens. The public overloads differ only in how the thumbnail or picture is
 * given: a drawable id, a Bitmap or an image address. Each builds a UMImage and hands it to a
 * private method that assembles the ShareAction. Results reach the caller's UMShareListener or
 * UMAuthListener.
 */
package com.zalneno.dfh_sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share to and sign in with the social platforms through UMeng.
 */
public class UMShareUtil {
    /**
     * Used as the context of the UMeng API, of every UMImage and of each ShareAction.
     */
    private final Activity activity;

    public UMShareUtil(Activity activity) {
        this.activity = activity;
    }

    public UMShareAPI getUMShareAPI() {
        // Looked up on each call rather than kept in a field.
        return UMShareAPI.get(activity);
    }

    public boolean isInstall(SHARE_MEDIA platform) {
        // Lets callers check that the platform's client app is on the device before sharing or
        // signing in.
        return getUMShareAPI().isInstall(activity, platform);
    }

    public boolean isAuthorize(SHARE_MEDIA platform) {
        return getUMShareAPI().isAuthorize(activity, platform);
    }

    /** Asks the platform to authorize this app. */
    public void doOauthVerify(SHARE_MEDIA platform, UMAuthListener listener) {
        getUMShareAPI().doOauthVerify(activity, platform, listener);
    }

    /** Signs in: the platform's user profile comes to the listener. */
    public void getAuthority(SHARE_MEDIA platform, UMAuthListener listener) {
        // Unlike doOauthVerify, the listener's completion callback receives the profile fields in
        // its data map.
        getUMShareAPI().getPlatformInfo(activity, platform, listener);
    }

    /** A web page with its title, description and thumbnail. */
    public void ShareWeb(String url, String title, String description, SHARE_MEDIA platform, int thumbRes, UMShareListener listener) {
        shareWeb(url, title, description, platform, new UMImage(activity, thumbRes), listener);
    }

    public void ShareWeb(String url, String title, String description, SHARE_MEDIA platform, Bitmap thumb, UMShareListener listener) {
        shareWeb(url, title, description, platform, new UMImage(activity, thumb), listener);
    }

    public void ShareWeb(String url, String title, String description, SHARE_MEDIA platform, String thumbUrl, UMShareListener listener) {
        shareWeb(url, title, description, platform, new UMImage(activity, thumbUrl), listener);
    }

    private void shareWeb(String url, String title, String description, SHARE_MEDIA platform, UMImage thumb, UMShareListener listener) {
        // The page address is the link that is shared; the title and description are set on it as
        // the text shown with the link.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        // share() only starts the flow; success, failure and cancel reach the listener later.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }

    /** A picture with the title and link as its text. */
    public void ShareImage(String title, String url, Bitmap image, SHARE_MEDIA platform, UMShareListener listener) {
        shareImage(title, url, new UMImage(activity, image), platform, listener);
    }

    public void ShareImage(String title, String url, String imageUrl, SHARE_MEDIA platform, UMShareListener listener) {
        shareImage(title, url, new UMImage(activity, imageUrl), platform, listener);
    }

    private void shareImage(String title, String url, UMImage image, SHARE_MEDIA platform, UMShareListener listener) {
        // The text is the title and link joined by one space, e.g. "Hi" and "u" give "Hi u"; a
        // null part shows as "null".
        new ShareAction(activity).setPlatform(platform).withText(title + " " + url).withMedia(image)
                .setCallback(listener).share();
    }

    /** Text made of the title, the text and the link, with a picture. */
    public void ShareText(String url, String title, String text, SHARE_MEDIA platform, int imageRes, UMShareListener listener) {
        // The title, text and url are joined with single spaces, and the picture comes from a
        // drawable resource id.
        new ShareAction(activity).setPlatform(platform).withText(title + " " + text + " " + url)
                .withMedia(new UMImage(activity, imageRes)).setCallback(listener).share();
    }
}
