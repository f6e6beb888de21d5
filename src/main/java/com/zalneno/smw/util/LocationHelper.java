/*
 * Creates a Baidu LocationClient for the given context and configures it with one lazily built
 * option set. The options ask for high-accuracy mode, bd09ll coordinates, address, location
 * description and POI results, with GPS on and a scan span of 0. The client is only configured
 * here, not started.
 */
package com.zalneno.smw.util;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    /**
     * The client is held per instance; AppContext creates a single LocationHelper during start-up.
     */
    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getLocationOption());
            }
        }
    }

    /**
     * Built on the first call and cached in locationOption. Later calls return the same object, so
     * any change a caller makes to it affects every later user of this helper.
     */
    public LocationClientOption getLocationOption() {

        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            locationOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            locationOption.setScanSpan(0);// 设置发起定位请求的间隔时间
            locationOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            locationOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置描述
            locationOption.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向
            locationOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
            locationOption.setIgnoreKillProcess(true);// 设置定位SDK不会在Service_onDestroy()方法里杀死定位进程，如果选择true则定位SDK不会在Service_onDestroy()方法里杀死进程，能够正常使用定位功能。
            // Repeats the setIsNeedLocationDescribe(true) call above; the later call leaves the
            // value unchanged.
            locationOption.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
            locationOption.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
            locationOption.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
            locationOption.setOpenGps(true);
            locationOption.setIsNeedAltitude(false);// 设置是否需要返回海拔高度
        }

        return locationOption;
    }

}
