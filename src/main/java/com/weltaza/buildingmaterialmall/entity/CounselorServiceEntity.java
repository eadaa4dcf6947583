/*
 * One counselor service record: the service text, the person who gave it, a location and two
 * button states. Every field is a string, including the coordinates and states, so callers compare
 * states with equals and parse coordinates before numeric use.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 顾问服务记录(CounselorServiceActivity 列表项)
 */
public class CounselorServiceEntity {
    private String id;// 来源id
    private String source;// 来源
    private String type_title;
    private String description;
    private String username;// 人物姓名
    private String typename;// 人物角色
    private String userimg;// 头像
    private String lat;// 纬度
    private String lng;// 经度
    private String adress;// 详细地址
    /**
     * A missing key gives null, which matches none of the states "1" to "4".
     */
    private String show_ckwz;// 查看位置按钮状态 "1"-"4"
    private String show_pl;// 评论按钮状态 "1"/"2"

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getType_title() {
        return type_title;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public String getTypename() {
        return typename;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAdress() {
        return adress;
    }

    public String getShow_ckwz() {
        return show_ckwz;
    }

    public String getShow_pl() {
        return show_pl;
    }
}
