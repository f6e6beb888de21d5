/*
 * A popup panel of share targets that sends content through UMShareUtil. A click on a target first
 * checks that the target app is installed, then setShareType picks ShareWeb, ShareImage or
 * ShareText from isFromInfo and the runtime type of the image given to setSharedContent. Showing
 * dims the activity window to alpha 0.7 and dismiss restores it to 1.0. isClicked blocks more
 * target clicks until dismiss clears it, and the ShareLisenner callbacks dismiss the panel on
 * result, on error, on cancel and, when no callback is set, at start.
 */
package com.zalneno.dfh_sdk.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.plugin.webview.CallBackFunction;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.UMShareUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 自定义分享面板
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    private Dialog sinaShareDialog;
    /**
     * Set when a share begins and cleared only in dismiss.
     */
    private boolean isClicked;//标志位，防止重复点击

    /**
     * True makes setShareType use the values from setSharedContent; false makes it share fixed
     * CityConfig values.
     */
    private boolean isFromInfo;
    private String weixinShareContent = CityConfig.getCityShareDec();
    private String sinaShareContent;
    private Activity mActivity;
    private UMShareUtil sharUtile;

    //分享内容
    private String sharedTitle;
    private String sharedUrl;
    private String sharedContent;
    /**
     * May hold a Bitmap, a String, an Integer, an empty string or null; setShareType branches on
     * which.
     */
    private Object sharedImage;

    private boolean useOuterShareContent = false;

    /**
     * When null, the panel dismisses as soon as a share starts.
     */
    private CallBackFunction callbackContext;
    public ShareLisenner sharLisenner;

    private static WeakReference<Bitmap> default_image;

    public CustomShareBoard(Activity activity, boolean isFromInfo) {
        super(activity);
        this.mActivity = activity;
        this.isFromInfo = isFromInfo;
        sharUtile = new UMShareUtil(mActivity);
        initView(activity);
        isClicked = false;
    }


    private void initView(Context context) {
        // The layout and five clickable views are resolved by name through ResUtil, and every one
        // of them reports to onClick.
        View v = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(StringLookup.lookup("")), null);
        v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup(""))).setOnClickListener(this);
        v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup(""))).setOnClickListener(this);
        v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup(""))).setOnClickListener(this);
        v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup(""))).setOnClickListener(this);
        v.findViewById(ResUtil.getResofR(context).getId(StringLookup.lookup(""))).setOnClickListener(this);
        this.setContentView(v);
        // Full width and as tall as the content.
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A BitmapDrawable with no bitmap draws nothing, so only the inflated layout is visible.
        BitmapDrawable dw = new BitmapDrawable();
        this.setBackgroundDrawable(dw);
        this.setTouchable(true);
    }

    @Override
    public void dismiss() {
        // The window alpha is restored and the click guard cleared before closing, so the next
        // show starts undimmed and accepts clicks.
        makeBackgroundTransparent(1.0f);
        isClicked = false;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click while a share is in progress, including cancel, is ignored.
        if (isClicked == false) {
            if (id == R.id.wechat) {
                if (!sharUtile.isInstall(SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    setShareType(SHARE_MEDIA.WEIXIN);

                }
            } else if (id == R.id.wechat_circle) {
                // The circle target needs the same app as the chat target, so it checks the same
                // install state.
                if (!sharUtile.isInstall(SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    setShareType(SHARE_MEDIA.WEIXIN_CIRCLE);

                }
            } else if (id == R.id.qq) {
                if (!sharUtile.isInstall(SHARE_MEDIA.QQ)) {
                    Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    setShareType(SHARE_MEDIA.QQ);

                }
            } else if (id == R.id.sina) {
                if (!sharUtile.isInstall(SHARE_MEDIA.SINA)) {
                    Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    // Sina posts the title as its text, replacing any content set earlier.
                    sharedContent = sharedTitle;
                    setShareType(SHARE_MEDIA.SINA);
                }
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    }

    private void setShareType(SHARE_MEDIA shareType) {
        isClicked = true;
        sharLisenner = new ShareLisenner();
        // With isFromInfo, an empty string or null image falls back to the app icon drawable from
        // CityConfig.
        if (isFromInfo && sharedImage!=null) {
            if (sharedImage.equals("")) {
                sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, shareType, ResUtil.getResofR(mActivity).getDrawable(CityConfig.getAppIcon()), sharLisenner);
            } else if (sharedImage instanceof Bitmap) {
                // For Sina a Bitmap or String image is sent through ShareImage with title and url;
                // other targets get ShareWeb with the image.
                if (shareType == SHARE_MEDIA.SINA) {
                    sharUtile.ShareImage(sharedTitle, sharedUrl, ((Bitmap)sharedImage), shareType, sharLisenner);
                }else {
                    sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, shareType, ((Bitmap)sharedImage), sharLisenner);
                }
            } else if (sharedImage instanceof String) {
                if (shareType == SHARE_MEDIA.SINA) {
                    sharUtile.ShareImage(sharedTitle, sharedUrl, ((String)sharedImage), shareType, sharLisenner);
                }else {
                    sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, shareType, ((String)sharedImage), sharLisenner);
                }
            }else if (sharedImage instanceof Integer) {
                // An Integer is unboxed and passed as an int.
                sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, shareType, ((int)sharedImage), sharLisenner);
            }
        } else if (isFromInfo && sharedImage == null) {
            sharUtile.ShareWeb(sharedUrl, sharedTitle, sharedContent, shareType, ResUtil.getResofR(mActivity).getDrawable(CityConfig.getAppIcon()), sharLisenner);
        } else {
            // Without isFromInfo the panel ignores setSharedContent and shares the CityConfig url,
            // name and description.
            sharUtile.ShareText(CityConfig.getCityShareurl(), CityConfig.getProtocoalHeadName(), CityConfig.getCityShareDec(), shareType, ResUtil.getResofR(mActivity).getDrawable(CityConfig.getAppIcon()), sharLisenner);
        }
    }

    public void setSharedContent(String title, String url, String content, @NonNull Object imageUrl) {
        // Empty or null content falls back to the title, so Sina and web shares always have some
        // text when a title is set.
        if (TextUtils.isEmpty(content))
            content = title;
        sharedTitle = title;
        sharedUrl = url;
        sharedContent = content;
        sharedImage = imageUrl;
    }

    public void setAllowOutContent(boolean bAllow) {
        this.useOuterShareContent = bAllow;
    }

    @Override
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        // Posted to the UI thread, so callers on any thread can show the panel.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                String threadName = Thread.currentThread().getName();
                superShowAtLocation(parent, gravity, x, y);
                // The window is dimmed only after the popup is shown.
                makeBackgroundTransparent(0.7f);
            }
        });
    }

    /**
     * Calling showAtLocation inside the Runnable would re-enter the override above and post again
     * without end; this helper reaches the PopupWindow version.
     */
    private void superShowAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    //设置透明度
    private void makeBackgroundTransparent(float transparent) {
        // Sets the alpha of the whole activity window: 1.0 is opaque, 0.7 dims the screen behind
        // the panel.
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = transparent;
        mActivity.getWindow()
                .setAttributes(lp);
    }

    public void setCallbackContext(CallBackFunction context) {
        callbackContext = context;
    }

    public class ShareLisenner implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.logE(StringLookup.lookup(""), StringLookup.lookup(""));
            if (callbackContext == null) {
                dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtil.logE(StringLookup.lookup(""), StringLookup.lookup(""));
            if (callbackContext != null) {
                switch (share_media) {
                    default:
                        break;
                }
            }
            Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();

            // Dismissing after the toast also clears isClicked, so another target can be chosen
            // next time.
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();

            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Cancel closes the panel without a toast.
            dismiss();
        }
    }

    private void shareType(SHARE_MEDIA share_media, boolean result) {
        String message = "";
        if (result){
            message = StringLookup.lookup("");
        }else{
            message = StringLookup.lookup("");
        }
        String shareTag = "";
        switch (share_media){
            case QQ:
                shareTag = StringLookup.lookup("");
                break;
            case SINA:
                shareTag = StringLookup.lookup("");
                break;
            case WEIXIN:
                shareTag = StringLookup.lookup("");
                break;
            case WEIXIN_CIRCLE:
                shareTag = StringLookup.lookup("");
                break;
            default:break;
        }
        Toast.makeText(mActivity, shareTag+message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 授权回调监听
     */
    class AuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    }
}
