/*
 * A life-service booking record. Only is_pj has a setter, so a caller can change the review state
 * on the held object, for example set it to 1 once a review is done, without refetching the list.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 生活服务预约记录(api_grzx_shfw), 列表由 SPUtil 缓存
 */
public class LifeServiceMode {
    private String id;// 来源id
    private String source;// 来源
    private int is_pj;// 0 待评价, 1 已评价
    private String service_title;
    private String repair_time;// 预约时间
    private String img;

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public int getIs_pj() {
        return is_pj;
    }

    public void setIs_pj(int is_pj) {
        this.is_pj = is_pj;
    }

    public String getService_title() {
        return service_title;
    }

    public String getRepair_time() {
        return repair_time;
    }

    public String getImg() {
        return img;
    }
}
