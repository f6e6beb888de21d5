/* Stand-in for the Baidu location SDK's result. */
package com.baidu.location;

public class BDLocation {

    public static final int TypeServerError = 167;

    private final int locType;
    /**
     * This stub has no setters, so the coordinates stay at Double.MIN_VALUE, while the SDK's
     * BDLocation offers setLatitude and setLongitude.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
