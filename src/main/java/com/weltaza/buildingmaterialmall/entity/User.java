/*
 * The signed-in user. Being Serializable, it can be written whole to a stream or Bundle. Only
 * is_app_vip and logined can change after filling, and logined starts false, so a new object
 * counts as signed out until setLogined(true) is called.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

/**
 * 登录用户(登录、注册接口的 data), 由 BuildingMaterialApp 保存
 */
public class User implements Serializable {
    private String id;
    private String username;
    private String mobile;
    private String avatar;
    private String baoming_id;
    private String is_app_vip;
    private boolean logined;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBaoming_id() {
        return baoming_id;
    }

    public String getIs_app_vip() {
        return is_app_vip;
    }

    public void setIs_app_vip(String is_app_vip) {
        this.is_app_vip = is_app_vip;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
