/*
 * String-only helpers for URL query parameters: one splits the text after '?' into a map, the
 * other appends a "k=v" pair with the right separator.
 */
package com.weltaza.swissgearlibrary.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL参数工具类
 */
public class CRequest {

    private CRequest() {
    }

    /**
     * 解析出url中的参数，如 "http://a/b?id=3&type=6" 得到 {id=3, type=6}
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // The '#' fragment is cut off first so it does not end up inside the last parameter's
        // value.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A key without '=' maps to "". Values are not URL-decoded, and a repeated key keeps
            // its last value.
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 在url后追加参数 "k=v"：已有参数时用&连接，否则用?
     */
    public static String append(String url, String param) {
        if (url.contains("?")) {
            // The url already ends with a separator, e.g. "a?" plus "k=v" gives "a?k=v" instead of
            // "a?&k=v".
            if (url.endsWith("?") || url.endsWith("&")) {
                return url + param;
            }
            return url + "&" + param;
        }
        return url + "?" + param;
    }
}
