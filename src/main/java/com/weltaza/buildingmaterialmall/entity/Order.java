/*
 * One row of the order list. status_id and down_payment are string codes while express_tag and
 * order_type are ints, so compare each in its own type, e.g. "3".equals(getStatus_id()) but
 * getExpress_tag() == 1.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 订单列表项(OrderList)
 */
public class Order {
    private String id;// 订单id
    private String no;// 订单号
    private String status_id;// "1" 待付款, "2" 待发货, "3" 待收货, "4" 已完成, "5" 可删除, "8"-"11" 退货
    private String status;// 状态文字
    private String createdate;
    private String price;
    private String down_payment;// "10" 为定金订单
    private String image;// 商品图片路径
    private int express_tag;// 1 可查看物流
    private String express_url;// 物流链接
    /**
     * Compared as an int; per its note, 11 marks a refundable order.
     */
    private int order_type;// 11 可退款

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getStatus_id() {
        return status_id;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getPrice() {
        return price;
    }

    public String getDown_payment() {
        return down_payment;
    }

    public String getImage() {
        return image;
    }

    public int getExpress_tag() {
        return express_tag;
    }

    public String getExpress_url() {
        return express_url;
    }

    public int getOrder_type() {
        return order_type;
    }
}
