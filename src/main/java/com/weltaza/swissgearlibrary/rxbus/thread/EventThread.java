package com.weltaza.swissgearlibrary.rxbus.thread;

/**
 * 接收方法执行的线程
 */
public enum EventThread {
    /**
     * Android 主线程
     */
    MAIN_THREAD,
    /**
     * 发送事件(post)的线程，立即执行
     */
    IMMEDIATE
}
