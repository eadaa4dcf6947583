/* Stand-in for the unserved Baidu location SDK: the listener LocationClient reports locations to (only the members the app calls). */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
