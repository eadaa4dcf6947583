/*
 * Date helpers: a yyyy-MM-dd formatter and a seconds-to-duration text builder that drops leading
 * zero units.
 */
package com.weltaza.swissgearlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 日期格式化为 yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // A new formatter per call, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 秒数转换为 X天X小时X分X秒，前面为0的单位不显示
     */
    public static String secondToDHMS(long second) {
        // Example: 90061 gives "1天1小时1分1秒". 3605 gives "1小时0分5秒", because once a larger unit is
        // shown every smaller unit is printed even when it is zero. Seconds always appear, so 0
        // gives "0秒".
        long days = second / 86400;
        long hours = second % 86400 / 3600;
        long minutes = second % 3600 / 60;
        long seconds = second % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds).append("秒");
        return sb.toString();
    }
}
