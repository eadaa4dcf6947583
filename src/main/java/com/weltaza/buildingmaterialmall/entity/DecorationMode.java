/*
 * A filter option that pairs a display name with its id.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 案例筛选项(decorate_case_select): 户型、风格或价格
 */
public class DecorationMode {
    private int id;
    private String name;

    /**
     * Takes name before id, the reverse of the field order.
     */
    public DecorationMode(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
