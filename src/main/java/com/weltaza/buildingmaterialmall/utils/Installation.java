/*
 * Derives a permission-free device id by hashing build properties into the two halves of a UUID.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.os.Build;

import java.util.UUID;

/**
 * 本机的安装标识: 注册、获取验证码时作为 machine_id 上送
 */
public class Installation {

    private Installation() {
    }

    /**
     * 由设备的硬件和系统信息得出的伪唯一id(UUID 格式), 同一台设备每次得到的值相同, 不需要任何权限
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        String system = Build.FINGERPRINT + Build.ID + Build.DISPLAY;
        // Each int hash fills one 64-bit half, so a system update that changes the fingerprint, id
        // or display string changes the whole id.
        return new UUID(device.hashCode(), system.hashCode()).toString();
    }
}
