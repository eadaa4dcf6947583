/* Stand-in for the unserved Tencent VasSonic library: the host environment given to
 * SonicEngine.createInstance. The stand-in needs nothing from the host but its Context. */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
