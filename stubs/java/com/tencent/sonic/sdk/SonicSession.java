/* Stand-in for the unserved Tencent VasSonic library: a page session (only the members the app
 * calls). With no cache, a ready client is simply told to load the session's URL. */
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String srcUrl;
    private SonicSessionClient sessionClient;

    /**
     * The config is dropped here; VasSonic's session keeps it and works by its options.
     */
    SonicSession(String srcUrl, SonicSessionConfig config) {
        this.srcUrl = srcUrl;
    }

    /** Binds the client once; a second bind is refused. */
    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    /** Called by the client when its WebView is ready: loads the session's URL there. */
    public boolean onClientReady() {
        if (sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(srcUrl, null);
        return true;
    }

    /** Ends the session: its client is let go and is told to load nothing more. */
    public void destroy() {
        sessionClient = null;
    }
}
