/* Stand-in for the unserved Baidu map SDK: something drawn on the map (kept in BaiduMap's list until removed or cleared),
 * with the extra-info bundle the app attached (only the members the app calls). */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private final BaiduMap map;
    private final Bundle extraInfo;

    Overlay(BaiduMap map, Bundle extraInfo) {
        this.map = map;
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
