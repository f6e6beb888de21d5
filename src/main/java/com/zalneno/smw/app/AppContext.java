/*
 * Runs application start-up. It installs itself as the process-wide uncaught exception handler,
 * switches the city config to production, publishes itself as appContext, and sets up the Baidu
 * map manager and location helper. Other classes read AppContext.appContext, so they depend on
 * onCreate having run first.
 */
package com.zalneno.smw.app;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.smw.config.ServerUrls;
import com.zalneno.smw.util.LocationHelper;

public class AppContext extends BaseContext implements Thread.UncaughtExceptionHandler {

    public BMapManager mBMapManager = null;
    public LocationHelper mLocationService;
    public static String registUserName;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The previous default is read before the set call; read afterwards it would return this
        // object, and uncaughtException would then call itself endlessly.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        LogUtil.logStart("AppContext");

        CityConfig.CURRENT_TYPE = CityConfig.PROTYPE.PRODUCTION;
        ServerUrls.enableDebugMode();
        appContext = this;
        // The Baidu SDK is initialized with the application context before any Baidu object below
        // is created.
        SDKInitializer.initialize(getApplicationContext());
        initEngineManager();
        mLocationService = new LocationHelper(getApplicationContext());

        LogUtil.logEnd("AppContext");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // After printing, the crash is handed to the saved handler so the platform's default
        // handling still runs.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    // 百度地图初始化
    public void initEngineManager() {
        // The null guard makes repeated calls reuse the first manager instead of creating and
        // initializing another.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager();
            mBMapManager.init();
        }
    }


}
