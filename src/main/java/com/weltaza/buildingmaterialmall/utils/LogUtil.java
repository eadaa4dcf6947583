/*
 * Wraps Log.i. String.valueOf turns a null message into "null", so the platform logger always gets
 * text.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
