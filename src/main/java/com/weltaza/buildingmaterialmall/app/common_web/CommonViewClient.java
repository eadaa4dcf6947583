/*
 * Shared X5 WebViewClient that replaces the content with a local error page. This happens when a
 * load fails, and also when a page finishes while there is no network. Pages that override these
 * methods keep the behavior only by calling super.
 */
package com.weltaza.buildingmaterialmall.app.common_web;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.swissgearlibrary.utils.NetUtil;

/**
 * 网页页面共用的 X5 WebViewClient: 加载出错或没有网络时显示本地的 404 页面。
 * 页面按需覆写 onPageStarted/onPageFinished/shouldOverrideUrlLoading, 覆写时调用 super。
 */
public class CommonViewClient extends WebViewClient {
    private static final String ERROR_PAGE = "file:///android_asset/html/404.html";

    private final Context context;

    public CommonViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 没有网络时换成 404 页面(404 页面本身除外)
        if (!url.contains("404") && !NetUtil.isNetAvailable(context)) {
            view.loadUrl(ERROR_PAGE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Stops the failed load before replacing it, so the failed page cannot finish and
        // overwrite the error page.
        view.stopLoading();
        view.loadUrl(ERROR_PAGE);
    }
}
