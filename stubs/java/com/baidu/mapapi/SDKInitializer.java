/* Stand-in for the unserved Baidu map SDK: the SDK's start-up call. The stand-in map (a plain View with in-memory overlays) needs
 * no key check or native library, so initialize() only records that it ran. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
