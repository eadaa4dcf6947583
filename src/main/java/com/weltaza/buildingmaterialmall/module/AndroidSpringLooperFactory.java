/*
 * Supplies a SpringLooper tied to the main thread. Each call wraps a new main-looper Handler, so
 * messages it posts run on the UI thread.
 */
package com.weltaza.buildingmaterialmall.module;

import android.os.Handler;
import android.os.Looper;

import com.weltaza.swissgearlibrary.rebound.SpringLooper;

/**
 * 给 SpringSystem 提供 Android 上的 SpringLooper: 在主线程的消息队列上驱动弹簧。
 */
public class AndroidSpringLooperFactory {

    public static SpringLooper createSpringLooper() {
        // Using getMainLooper works from any calling thread, including one that has no Looper of
        // its own.
        return new HandlerSpringLooper(new Handler(Looper.getMainLooper()));
    }

    /**
     * 以主线程 Handler 驱动的 looper
     */
    private static class HandlerSpringLooper extends SpringLooper {
        private final Handler mHandler;

        HandlerSpringLooper(Handler handler) {
            mHandler = handler;
        }
    }
}
