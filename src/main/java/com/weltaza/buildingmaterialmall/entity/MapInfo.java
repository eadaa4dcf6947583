/*
 * Identity and position of one person passed from a web page. lat and lng are strings here, so
 * parse them to doubles before building a map coordinate.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 网页 GetMapInfo(json) 传来的人物位置信息
 */
public class MapInfo {
    private String name;// 人物姓名
    private String typename;// 人物角色
    private String portrait;// 头像
    private String lat;// 纬度
    private String lng;// 经度
    private String address;

    public String getName() {
        return name;
    }

    public String getTypename() {
        return typename;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }
}
