/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.weltaza.buildingmaterialmall.entity;

public abstract class CommonMode {
}
