/* Stand-in for the unserved Tencent VasSonic library: the WebView side of a session (only the
 * members the app calls). No cache, so resource requests are never answered from here. */
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    public void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is ready: the session loads its page through {@link #loadUrl}. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    /** A resource the session could serve itself; without a cache always null (load from network). */
    public Object requestResource(String url) {
        return null;
    }

    /** The page finished loading; nothing to do without a cache. */
    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
