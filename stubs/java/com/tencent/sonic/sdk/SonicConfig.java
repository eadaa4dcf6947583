/* Stand-in for the unserved Tencent VasSonic library: engine-wide options, passed to
 * SonicEngine.createInstance. The stand-in has no options. */
package com.tencent.sonic.sdk;

public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
