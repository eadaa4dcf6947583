/*
 * One member repair order for display: service name, image, requested visit time and status text,
 * all read-only strings.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 会员上门维修订单(get_vip_repair_order)
 */
public class VipOrderInfo {
    private String name;// 服务名称
    private String img_url;
    private String repair_time;// 期望上门时间
    private String status;// 状态文字

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRepair_time() {
        return repair_time;
    }

    public String getStatus() {
        return status;
    }
}
