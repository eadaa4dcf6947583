/*
 * One construction step: title, text and an icon index, which is used as read with no range check
 * here.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 局部装修施工步骤(assets/stage_*.json)
 */
public class StepMode {
    private String title;
    private String content;
    private int icon;// 步骤图标下标 0-6

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIcon() {
        return icon;
    }
}
