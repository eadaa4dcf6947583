/*
 * Sets a TextView's text, using "" for null so the view is cleared.
 */
package com.weltaza.swissgearlibrary.utils;

import android.widget.TextView;

/**
 * TextView 辅助类
 */
public class TextHelper {

    private TextHelper() {
    }

    /**
     * 设置文本，null 显示为空串
     */
    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text == null ? "" : text);
    }
}
