/*
 * Immutable id and name pair for one wheel-picker entry; both are set once in the constructor and
 * have no setters.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 滚轮选择器的一项(id + 名称), 如 assets/address.json 中的地区
 */
public class LoopViewDemo {
    private int id;
    private String name;

    public LoopViewDemo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
