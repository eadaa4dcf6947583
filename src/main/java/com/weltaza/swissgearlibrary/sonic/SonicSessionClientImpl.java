/*
 * Holds one X5 web view and forwards each page load that the Sonic session asks for to that view.
 */
package com.weltaza.swissgearlibrary.sonic;

import android.os.Bundle;

import com.tencent.sonic.sdk.SonicSessionClient;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

/**
 * Sonic 会话与 X5 WebView 之间的桥：会话准备好后由这里把页面加载进绑定的WebView。
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private BaseWebView webView;

    public void bindWebView(BaseWebView webView) {
        this.webView = webView;
    }

    public BaseWebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // Uses the bound view directly, so bindWebView must run before the session loads a page.
        // extraData is ignored.
        webView.loadUrl(url);
    }
}
