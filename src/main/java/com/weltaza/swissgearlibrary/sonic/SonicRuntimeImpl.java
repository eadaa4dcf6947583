/*
 * Minimal Sonic runtime that passes the context to the SDK base class and adds no behavior of its
 * own.
 */
package com.weltaza.swissgearlibrary.sonic;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * 应用的 Sonic 运行环境，创建引擎时使用：
 * SonicEngine.createInstance(new SonicRuntimeImpl(application), new SonicConfig.Builder().build())
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
