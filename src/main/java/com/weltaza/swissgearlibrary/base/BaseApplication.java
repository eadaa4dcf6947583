/*
 * Keeps the running Application in a static field and reads a distribution channel name from
 * manifest meta-data once, caching it. getInstance returns null until onCreate has run.
 */
package com.weltaza.swissgearlibrary.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Application基类：保存全局实例，提供渠道号
 */
public class BaseApplication extends Application {
    /**
     * 清单里没有配置渠道时使用的渠道号
     */
    private static final String DEFAULT_CHANNEL = "official";
    private static BaseApplication instance;
    private String channel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 渠道号：清单 application 的 meta-data "UMENG_CHANNEL" 或 "BaiduMobAd_CHANNEL"，都没有时为默认渠道
     */
    public String getChannel() {
        // The manifest is queried on the first call only; the cached value is never null, because
        // readChannel always returns a string.
        if (channel == null) {
            channel = readChannel();
        }
        return channel;
    }

    private String readChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Keys are tried in order, so UMENG_CHANNEL wins when both are set; a value that
                // is empty after toString falls through to the next key.
                for (String key : new String[]{"UMENG_CHANNEL", "BaiduMobAd_CHANNEL"}) {
                    // get is used rather than getString because a purely numeric meta-data value
                    // comes back as a number, not a String.
                    Object value = metaData.get(key);
                    if (value != null && !TextUtils.isEmpty(value.toString())) {
                        return value.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and then falls through to the default channel.
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
