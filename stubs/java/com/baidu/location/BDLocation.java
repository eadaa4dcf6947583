/* Stand-in for the unserved Baidu location SDK: one location result (type code, latitude, longitude, address). Tests build one
 * and hand it to LocationClient.setTestLocation (only the members the app calls, plus the setters a test needs). */
package com.baidu.location;

public class BDLocation {
    /** A GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** No usable positioning source: nothing could be located. */
    public static final int TypeCriteriaException = 62;
    /** A network (Wi-Fi / cell) fix. */
    public static final int TypeNetWorkLocation = 161;
    /** The positioning service failed (e.g. no location permission or key check failed). */
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        this.locType = other.locType;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.addrStr = other.addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
