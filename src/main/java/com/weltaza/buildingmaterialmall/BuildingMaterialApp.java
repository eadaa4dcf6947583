/*
 * Application object for the mall app, with one instance per process. onCreate runs first and
 * publishes the instance, restores the saved user, records the channel, fixes a device id that
 * stays the same across launches, and starts the web, map, location and share SDKs. Other code
 * reads this shared state through the static getters and the instance. The user is kept both in
 * memory and in SPUtil: setUser writes both, and isNeedLogin reads the in-memory copy.
 */
package com.weltaza.buildingmaterialmall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.swissgearlibrary.base.BaseApplication;
import com.weltaza.swissgearlibrary.sonic.SonicRuntimeImpl;
import com.weltaza.swissgearlibrary.utils.DeviceUtils;
import com.weltaza.swissgearlibrary.utils.NetUtil;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import cn.sharesdk.framework.ShareSDK;

/**
 * Application: 全局实例、登录用户、渠道、设备id、Sonic 引擎和定位服务
 */
public class BuildingMaterialApp extends BaseApplication {
    // 登录用户在 SPUtil 中的 key
    private static final String KEY_USER = "user";

    /**
     * Null until onCreate runs, so getInstance and anything that depends on it, such as
     * Constant.initHost, only work after the Application has been created.
     */
    public static BuildingMaterialApp mInstance;
    // 当前支付的类型(订单 "0"、会员 "2"…), 支付结果回调据此判断
    public static String playType;
    /**
     * Cached copy of the id saved in SPUtil. Generating it only when the saved value is empty
     * keeps it the same on every launch after the first.
     */
    private static String deviceId;

    /**
     * Created once in onCreate and shared by every page that needs a location.
     */
    public LocationService locationService;
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so that the code called below can already reach the instance.
        mInstance = this;
        // 上次登录的用户
        user = SPUtil.getObject(this, KEY_USER, User.class);
        // 渠道号, 注册等页面从 SPUtil "channel" 读取
        SPUtil.put(this, "channel", getChannel());
        // 设备id
        deviceId = (String) SPUtil.get(this, DeviceUtils.DeviceID, "");
        // On the first launch the saved value is empty ("" is the default), so an id is generated
        // and stored. Later launches take the early branch and reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getDeviceId(this);
            SPUtil.put(this, DeviceUtils.DeviceID, deviceId);
        }
        // 网页加速 Sonic
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The engine may only be created once per process. The check makes a second onCreate
            // skip creation instead of failing.
            SonicEngine.createInstance(new SonicRuntimeImpl(this), new SonicConfig.Builder().build());
        }
        // 百度地图和定位
        SDKInitializer.initialize(getApplicationContext());
        // Must come after the map SDK initialize call above, because the location client belongs
        // to that SDK.
        locationService = new LocationService(getApplicationContext());
        // 分享/第三方登录
        ShareSDK.initSDK(this);
    }

    public static BuildingMaterialApp getInstance() {
        return mInstance;
    }

    public static String getDeviceId_2() {
        return deviceId;
    }

    /**
     * 当前登录的用户, 没有登录或已退出登录时为 null
     */
    public User getUser_2() {
        return user;
    }

    /**
     * 保存用户(内存 + SPUtil), 重启后仍在
     *
     * @param logined 是否为登录状态
     */
    public void setUser(User user, boolean logined) {
        // The in-memory copy is replaced even for null, so getUser_2 returns null right after a
        // logout.
        this.user = user;
        if (user != null) {
            user.setLogined(logined);
            // The logined flag is set before saving, so the stored copy keeps the login state
            // across restarts.
            SPUtil.setObject(this, KEY_USER, user);
        } else {
            // Passing null deletes the stored entry, so the next onCreate restores no user.
            SPUtil.remove(this, KEY_USER);
        }
    }

    /**
     * 是否需要先登录
     */
    public boolean isNeedLogin() {
        // A user that is stored but has logined false still counts as needing login.
        return user == null || !user.isLogined();
    }

    /**
     * 当前是否连着 WIFI
     */
    public boolean isWifi() {
        return NetUtil.isWIFI(this);
    }

    /**
     * 当前是否连着移动网络
     */
    public boolean isMobile() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
