package com.zalneno.smw.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalneno.smw.template.AbsServiceFragment;
import com.zalneno.smw.template.T1000.myservice.MyServiceView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "me" page: a channel page whose user header shows the active account. While it exists,
 * others reach it through instance to have the header refreshed (message 3: points changed).
 */
public class MyHomePageFragment extends AbsServiceFragment {

    public static MyHomePageFragment instance;

    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                loadActiveUser();
            }
        }
    };

    /** Avatar and picture URLs carry the day, so cached pictures are fetched again each day. */
    public static String getPicTimeSuffix(Context context) {
        return "?t=" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getAvatarUrlSuffix(Context context) {
        return getPicTimeSuffix(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Shows the active account in the user header again. */
    public void loadActiveUser() {
        if (MyServiceView.instance != null) {
            MyServiceView.instance.refreshUserState();
        }
    }

    @Override
    public String getChannelId() {
        return "5";
    }

    @Override
    protected String getCacheKey() {
        return "MyHomePageFragment";
    }

    @Override
    protected String getFrom() {
        return "tab05";
    }

    @Override
    protected String statisticalPageName() {
        return "我";
    }

    @Override
    protected String statisticalPageCode() {
        return "tab05";
    }
}
