/*
 * WebView that tags the pages it loads by appending platform, os and channel query parameters
 * before calling the superclass, with the channel read from BaseApplication. Null urls, and urls
 * containing "javascript" or "file:" anywhere in any letter case, pass through unchanged.
 */
package com.weltaza.swissgearlibrary.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.L;

import java.util.Map;

/**
 * 可以加入公共参数的WebView
 */

public class NativeWebView extends WebView {
    public NativeWebView(Context context) {
        super(context);
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The check is a substring test, so a page address merely containing "javascript" in its
        // path is also left untouched. Otherwise, three nested CRequest.append calls add
        // platform=app, then os=android, then channel=value.
        if (url != null && !url.toLowerCase().contains("javascript") && !url.toLowerCase().contains("file:")) {
            url = CRequest.append(CRequest.append(CRequest.append(url, "platform=app"), "os=android"),
                    "channel=" + BaseApplication.getInstance().getChannel());
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // Same rewrite as the header overload, and the final url is logged before loading.
        if (url != null && !url.toLowerCase().contains("javascript") && !url.toLowerCase().contains("file:")) {
            url = CRequest.append(CRequest.append(CRequest.append(url, "platform=app"), "os=android"),
                    "channel=" + BaseApplication.getInstance().getChannel());
        }
        L.i("loadUrl:" + url);
        super.loadUrl(url);
    }
}
