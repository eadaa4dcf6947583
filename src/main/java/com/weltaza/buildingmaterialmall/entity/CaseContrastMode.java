/*
 * One design-comparison item: its source, images and text, plus an evaluation state.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

/**
 * 方案对比(api_grzx_fadb)的列表项, 列表整体由 SPUtil 缓存
 */
public class CaseContrastMode {
    private String id;// 来源id
    private String source;// 来源
    /**
     * Has the class's only setter; a missing key reads as 0, the no-review state.
     */
    private int isNeedEvaluate;// 0 不需要评价, 1 待评价, 2 已评价
    /**
     * Declared as ArrayList rather than List, so it can be passed straight to APIs that take an
     * ArrayList; null if absent.
     */
    private ArrayList<String> imags;// 方案图片
    private String service_title;
    private String description;
    private String img;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public int getIsNeedEvaluate() {
        return isNeedEvaluate;
    }

    public void setIsNeedEvaluate(int isNeedEvaluate) {
        this.isNeedEvaluate = isNeedEvaluate;
    }

    public ArrayList<String> getImags() {
        return imags;
    }

    public String getService_title() {
        return service_title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }
}
