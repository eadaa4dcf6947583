/*
 * Holds an existing building-material order so its form can be refilled. Each place the order
 * belongs to, area, mall and distributor, comes as an id and name pair.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 待修改的建材订单(upload_mall_order_edit), 用于回填积分订单提交表单。
 * 各 id 为数字字符串。
 */
public class EditorInfo {
    private String mat_order_id;// 订单id
    private String order_no;// 订单编号
    /**
     * total_price is the order's full amount and price is what was paid, so with pay_type "2"
     * price is the deposit and can be below total_price.
     */
    private String total_price;// 订单总价
    private String price;// 实付金额
    private String pay_type;// "1" 全款, "2" 定金
    private String area_id;
    private String area_name;// 区域
    private String mall_id;
    private String mall_name;// 商场
    /**
     * Paired with dealer_name rather than a distributor name, because the two keys differ in the
     * response.
     */
    private String distributor_id;
    private String dealer_name;// 经销商
    private String order_date;// 下单时间
    private String order_img;// 订单图片
    private String pay_img;// 付款凭证图片

    public String getMat_order_id() {
        return mat_order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getMall_id() {
        return mall_id;
    }

    public String getMall_name() {
        return mall_name;
    }

    public String getDistributor_id() {
        return distributor_id;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_img() {
        return order_img;
    }

    public String getPay_img() {
        return pay_img;
    }
}
