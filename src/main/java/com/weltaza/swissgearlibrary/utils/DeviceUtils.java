/*
 * Returns ANDROID_ID as the device id, or a random dash-free UUID when the system gives none.
 */
package com.weltaza.swissgearlibrary.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtils {
    /**
     * 设备id在SPUtil中的key
     */
    public static final String DeviceID = "DeviceID";

    private DeviceUtils() {
    }

    /**
     * 设备id：ANDROID_ID，取不到时生成一个随机id
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            // The fallback is new on every call, so it stays the same only if the caller saves it,
            // e.g. under the DeviceID key.
            return UUID.randomUUID().toString().replace("-", "");
        }
        return androidId;
    }
}
