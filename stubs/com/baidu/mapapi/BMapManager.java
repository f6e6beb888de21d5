/* Stand-in for the Baidu map SDK's engine manager: init() succeeds once the SDK is initialized. */
package com.baidu.mapapi;

public class BMapManager {

    public boolean init() {
        return SDKInitializer.isInitialized();
    }
}
