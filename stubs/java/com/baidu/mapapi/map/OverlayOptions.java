/* Stand-in for the unserved Baidu map SDK: what BaiduMap.addOverlay takes; each kind of options makes its overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
