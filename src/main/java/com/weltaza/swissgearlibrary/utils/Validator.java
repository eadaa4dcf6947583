/*
 * Checks a mobile number against the 11-digit pattern; null is rejected.
 */
package com.weltaza.swissgearlibrary.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validator {
    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private Validator() {
    }

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
