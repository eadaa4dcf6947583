/*
 * A group row holding its child materials. expand is never filled from the response and starts
 * false, so every group begins collapsed until setExpand(true) is called.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

/**
 * 报价/材料清单的一个分组(父行, getType 为 1), 展开后把 list 中的材料插入列表。
 * 来自 baojia_material_list 以及 OverallQuoteMode.item_list。
 */
public class QuoteInventoryMode extends RepertoireMode {
    private String name;// 分组名称
    private ArrayList<InventoryMode> list;
    private boolean expand;// 是否已展开(仅客户端使用)

    public String getName() {
        return name;
    }

    public ArrayList<InventoryMode> getList() {
        return list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public int getType() {
        return 1;
    }
}
