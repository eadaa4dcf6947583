/*
 * One complaint category: an int id and its display name, both read-only.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 投诉类型(complaint_type_list 的列表项)
 */
public class ComplainEntity {
    private int cid;// 类型id
    private String cname;// 类型名称

    public int getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }
}
