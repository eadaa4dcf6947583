/*
 * Abstract frame loop holding the spring system it drives; that system's constructor sets the
 * link.
 */
package com.weltaza.swissgearlibrary.rebound;

/**
 * 弹簧动画的帧循环: 由平台相关的实现(如 AndroidSpringLooperFactory 给出的)驱动,
 * 创建 BaseSpringSystem 时与它绑定。
 */
public abstract class SpringLooper {

    protected BaseSpringSystem mSpringSystem;

    /**
     * 绑定由它驱动的弹簧系统
     */
    public void setSpringSystem(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }
}
