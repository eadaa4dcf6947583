/*
 * Two helpers: a check on the installed app's debuggable flag, and an input filter that refuses
 * typed or pasted text containing characters in the listed ranges.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂项工具
 */
public class Utils {

    /**
     * 当前安装包是否可调试(debug 包)
     */
    public static boolean isApbDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE mirrors the installed package's debuggable setting.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 禁止输入表情符号的过滤器
     */
    public static InputFilter getEmiliFilter() {
        return new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\uddff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = emoji.matcher(source);
                // One match rejects the whole inserted chunk, so pasting a sentence with one such
                // character inserts nothing. Returning null keeps the input as typed.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }
}
