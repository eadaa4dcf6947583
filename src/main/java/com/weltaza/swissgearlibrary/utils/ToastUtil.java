/*
 * Shows short toasts, optionally placed with a gravity.
 */
package com.weltaza.swissgearlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * 短时间显示
     */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示，按gravity(如Gravity.CENTER)摆放
     */
    public static void show(Context context, String message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Zero offsets put the toast exactly at the gravity position.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Same as the two-argument show.
     */
    public static void showShort(Context context, String message) {
        show(context, message);
    }
}
