/*
 * Tracks whether the device's active network is Wi-Fi, mobile or absent, and tells registered
 * observers when that category changes. The constructor samples the state once. After
 * registerReceiver attaches the receiver to the broadcast action it sets up, each onReceive
 * samples again and notifies observers only when the category differs from the cached value.
 * isAvailable reads that cached value, which only the constructor and onReceive refresh. Observer
 * callbacks run on whatever thread calls onReceive.
 */
package com.zalneno.dfh_sdk.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.util.ArrayList;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Categories returned by getNetworkType and passed to observers. Any state other than Wi-Fi or
     * mobile counts as disconnected.
     */
    public static final int NETWORK_DISCONNECTED = 0;

    public static final int NET_WIFI_CONNECTED = 1;

    public static final int NET_MOBILE_CONNECTED = 2;

    private final static String TAG = StringLookup.lookup("f583ba45662b1b1494c1371fc068e67a");

    private Context context;

    /**
     * Keeps the receiver from being registered twice. It also keeps unregisterReceiver from being
     * called on a receiver Android no longer holds, which would throw IllegalArgumentException.
     */
    private boolean registered;

    /**
     * Last category seen. onReceive compares against it, so repeated broadcasts with no change
     * notify no one.
     */
    private int networkType = NETWORK_DISCONNECTED;

    private ArrayList<NetworkObserver> observers = new ArrayList<NetworkObserver>();

    public interface NetworkObserver {
        public void onNetworkChanged(int networkType);
    }

    public NetworkStateReceiver(Context context) {
        // With no context the fields stay unset, so registerReceiver returns false and
        // unRegisterReceiver does nothing.
        if (context == null) {
            LogUtil.logV(StringLookup.lookup("f583ba45662b1b1403a72bfc43b8d119f7f5c28e549e27593ac63d22dd88810e"), StringLookup.lookup("f583ba45662b1b1494c1371fc068e67a"));
            return;
        }
        this.context = context.getApplicationContext();
        networkType = getNetworkType();
    }

    /**
     * 网络变化响应事件，通知已注册的观察者
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int newNetType = getNetworkType();
        if (newNetType != networkType) {
            LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b149f5c82c429a10645") + newNetType);
            networkType = newNetType;
            // Observers are copied under the lock and called outside it. A callback can therefore
            // register or unregister observers without a concurrent-modification error and without
            // holding the lock.
            NetworkObserver[] observerArray = null;
            synchronized (observers) {
                if (observers.size() > 0) {
                    observerArray = new NetworkObserver[observers.size()];
                    observers.toArray(observerArray);
                }
            }
            if (observerArray != null) {
                for (NetworkObserver observer:observerArray) {
                    observer.onNetworkChanged(networkType);
                }
            }
        }
    }

    public boolean isAvailable() {
        return networkType != NETWORK_DISCONNECTED;
    }

    /**
     * Duplicates are not filtered, so an observer added twice is notified twice and needs two
     * unregister calls.
     */
    public void registerNetworkObserver(NetworkObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public boolean unregisterNetworkObserver(NetworkObserver observer) {
        synchronized (observers) {
            return observers.remove(observer);
        }
    }

    public boolean registerReceiver() {
        LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b145d97d52d1f98ef3a"));
        if (context == null) {
            LogUtil.logV(TAG, StringLookup.lookup("f583ba45662b1b1403a72bfc43b8d119f7f5c28e549e27593ac63d22dd88810e"));
            return false;
        }

        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringLookup.lookup("f583ba45662b1b14022f4dd6dd26916b0ed84a29168cd16afd08677fa45d89a7"));
            context.registerReceiver((BroadcastReceiver) this, intentFilter);
            registered = true;
        }
        // Returns true even when the receiver was already registered; it returns false only when
        // the context is missing.
        return true;
    }

    public void unRegisterReceiver() {
        LogUtil.logD(TAG, StringLookup.lookup("f583ba45662b1b14f0ebf8cda8e021a9"));
        if (context == null) {
            LogUtil.logV(TAG, StringLookup.lookup("f583ba45662b1b1403a72bfc43b8d119f7f5c28e549e27593ac63d22dd88810e"));
            return;
        }

        if (registered) {
            context.unregisterReceiver((BroadcastReceiver) this);
            registered = false;
        }
    }

    /**
     * 获取网络状态
     */
    public int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringLookup.lookup("f583ba45662b1b147da2c338ff495d22"));
        // A null active network gives 0, TYPE_WIFI gives 1 and TYPE_MOBILE gives 2. Any other type
        // falls through to 0.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return NETWORK_DISCONNECTED;
        }
        int nType = info.getType();
        switch (nType) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI_CONNECTED;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE_CONNECTED;
        }
        return NETWORK_DISCONNECTED;
    }

}
