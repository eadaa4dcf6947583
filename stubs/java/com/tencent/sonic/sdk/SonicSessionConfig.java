/* Stand-in for the unserved Tencent VasSonic library: per-session options (only the members the
 * app calls). The stand-in has no local server or cache, so the options change nothing. */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    private final boolean supportLocalServer;

    private SonicSessionConfig(boolean supportLocalServer) {
        this.supportLocalServer = supportLocalServer;
    }

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(supportLocalServer);
        }
    }
}
