/*
 * Abstract serializable base whose subclasses each report an int type through getType().
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

public abstract class RepertoireMode implements Serializable {

    abstract public int getType();


}
