/*
 * Wraps one location client that is set up with default options when constructed. Pages register a
 * listener, call start, get positions through that listener, then stop and unregister.
 * setLocationOption changes the options safely while the client is running. The client and its
 * listener list are shared by every user of the instance.
 */
package com.weltaza.buildingmaterialmall;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装: Application 里创建一个, 页面注册自己的监听后 start, 拿到位置后 stop
 */
public class LocationService {
    private final LocationClient client;
    /**
     * Built lazily and then reused, so every call returns the same object.
     */
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
        // Defaults are applied at construction, so start works without any setup step.
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        // Listeners stay on the shared client until removed here, so a page that does not
        // unregister keeps getting results.
        client.unRegisterLocationListener(listener);
    }

    /**
     * 换定位参数, 正在定位时先停下
     */
    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            // Stops first so the new options take effect. The caller must call start again,
            // because this method does not restart the client.
            client.stop();
        }
        client.setLocOption(option);
    }

    /**
     * 默认定位参数: 高精度, 百度经纬度坐标, 只定位一次, 需要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            // A scan span of 0 gives a single fix per start instead of periodic updates.
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
