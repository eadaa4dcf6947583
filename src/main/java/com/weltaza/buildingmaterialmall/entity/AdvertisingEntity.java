/*
 * One boot-screen ad with its image, link and title. online is text, so the check is against the
 * string "1", and a null online never equals it.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 启动页广告(get_ad_boot), 列表另由 SPUtil 缓存
 */
public class AdvertisingEntity {
    private String img;// 广告图片
    private String online;// "1" 为上线
    private String link;// 点击跳转链接
    private String title;

    public String getImg() {
        return img;
    }

    public String getOnline() {
        return online;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
