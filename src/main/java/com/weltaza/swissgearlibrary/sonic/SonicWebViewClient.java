/*
 * X5 web view client that lets a Sonic session see page completion and serve resource requests.
 * Both hooks check the session and its client first, so a null session leaves standard web view
 * behavior.
 */
package com.weltaza.swissgearlibrary.sonic;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.sonic.sdk.SonicSession;

/**
 * 交给 Sonic 会话处理页面完成和资源请求的 X5 WebViewClient。会话为null时与普通WebViewClient相同。
 */
public class SonicWebViewClient extends WebViewClient {
    private final SonicSession sonicSession;

    public SonicWebViewClient(SonicSession sonicSession) {
        this.sonicSession = sonicSession;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (sonicSession != null && sonicSession.getSessionClient() != null) {
            // Notifies the session after the base class has finished its own page-finished
            // handling.
            sonicSession.getSessionClient().pageFinish(url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (sonicSession != null && sonicSession.getSessionClient() != null) {
            // The session client's result is cast to the X5 response type. A null result, like the
            // fallback below, lets the web view fetch the resource itself.
            return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
        }
        return null;
    }
}
