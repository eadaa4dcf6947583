/*
 * One trusteeship agreement with its total and used amounts, plus the material orders placed under
 * it. Amounts stay as received strings, so compute a remainder only after parsing both, e.g.
 * "5000.00" minus "1200.50" gives 3799.50.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 托管材料(material_trusteeship): 一份协议及其下的材料订单
 */
public class ManagedMaterialsEntity {
    private String id;// 合同id
    private String agreement_id;// 协议编号
    private String total_price;// 托管金额
    private String act_use_price;// 已使用金额
    /**
     * Null until filled; an agreement with no orders may give null or an empty list.
     */
    private List<OrderInfoBean> order_info;

    public String getId() {
        return id;
    }

    public String getAgreement_id() {
        return agreement_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getAct_use_price() {
        return act_use_price;
    }

    public List<OrderInfoBean> getOrder_info() {
        return order_info;
    }

    /**
     * One order under the agreement; its price and status are strings taken as received.
     */
    public static class OrderInfoBean {
        private String ordertime;
        private String no;// 订单号
        private String order_status;
        private String totalprice;
        private String order_image;

        public String getOrdertime() {
            return ordertime;
        }

        public String getNo() {
            return no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getOrder_image() {
            return order_image;
        }
    }
}
