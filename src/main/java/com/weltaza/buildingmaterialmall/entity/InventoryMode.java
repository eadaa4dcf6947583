/*
 * Child row of a material list, adding a name and detail text to RepertoireMode and fixing the
 * type at 0 to tell it from group rows.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 材料清单中的一项材料(子行, getType 为 0)
 */
public class InventoryMode extends RepertoireMode {
    private String material;// 材料名称
    private String detail;// 品牌/规格说明

    public String getMaterial() {
        return material;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int getType() {
        return 0;
    }
}
