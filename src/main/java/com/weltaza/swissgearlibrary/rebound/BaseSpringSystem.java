/*
 * Abstract spring system that links itself to the given looper on construction, so the looper can
 * reach it.
 */
package com.weltaza.swissgearlibrary.rebound;

/**
 * 弹簧系统的基类: 持有驱动它的 SpringLooper, 并把自己交给该 looper。
 */
public abstract class BaseSpringSystem {

    private final SpringLooper mSpringLooper;

    public BaseSpringSystem(SpringLooper springLooper) {
        mSpringLooper = springLooper;
        mSpringLooper.setSpringSystem(this);
    }
}
