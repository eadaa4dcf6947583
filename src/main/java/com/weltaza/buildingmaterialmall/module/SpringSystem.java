/*
 * Spring system that can only be built through create(), which supplies a looper from
 * AndroidSpringLooperFactory to the base class.
 */
package com.weltaza.buildingmaterialmall.module;

import com.weltaza.swissgearlibrary.rebound.BaseSpringSystem;
import com.weltaza.swissgearlibrary.rebound.SpringLooper;

public class SpringSystem extends BaseSpringSystem {

    public static SpringSystem create() {
        return new SpringSystem(AndroidSpringLooperFactory.createSpringLooper());
    }

    private SpringSystem(SpringLooper looper) {
        super(looper);
    }
}
