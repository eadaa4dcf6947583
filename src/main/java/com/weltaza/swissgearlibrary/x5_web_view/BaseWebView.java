/*
 * Subclasses the Tencent X5 WebView and only passes both constructors through, so the view can be
 * created from code or from a layout.
 */
package com.weltaza.swissgearlibrary.x5_web_view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView，页面设置由 BaseActivity/BaseFragment 的 initializeWebSetting 完成。
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
