package com.zalneno.dfh_sdk.base.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.net.NetworkStateReceiver;

/** The SDK's Application: holds the app instance, the sign-up state and the network watcher. */
public class BaseContext extends Application {

    public static BaseContext appContext;

    public static String registName;
    public static String registPsw;
    public static String updatePhoneNum;
    public static String vcode;
    public static boolean isPhoneRegist;

    public String locationCity;

    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Screens display images through Universal Image Loader, which must be started once first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CityListCache.init(this);
    }

    public boolean getNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Observers hear of network changes from one receiver, registered on the first observer. */
    public void registerNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver(this);
            networkStateReceiver.registerReceiver();
        }
        networkStateReceiver.registerNetworkObserver(observer);
    }

    public void unregisterNetworkObserver(NetworkStateReceiver.NetworkObserver observer) {
        if (networkStateReceiver != null) {
            networkStateReceiver.unregisterNetworkObserver(observer);
        }
    }
}
