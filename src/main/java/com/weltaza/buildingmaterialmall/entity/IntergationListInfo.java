/*
 * Wraps the list of uploaded building-material orders. Each row carries display text, the expected
 * and actual rebate amounts, a status code and flags that say whether the row may be edited or
 * deleted.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 已上传的建材订单列表(mall_order_list)
 */
public class IntergationListInfo {
    /**
     * Null until filled, so check it before binding rows.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * All amounts and the status code are strings, so compare codes with equals rather than == and
     * parse amounts before any arithmetic.
     */
    public static class ListBean {
        private String mat_order_id;// 订单id
        private String order_img;
        private String order_no;
        private String posttime;
        private String dealer_name;
        private String yj_rebate_price;// 预计返利金额
        private String rebate_price;// 返利金额, 未返利时为 null
        private String order_status_text;
        private String status;// "0"-"10"
        private String back_reason;// 驳回原因
        private int edit_tag;// 0 不可编辑, 1/2 可编辑
        private int del_tag;// 1 可删除

        public String getMat_order_id() {
            return mat_order_id;
        }

        public String getOrder_img() {
            return order_img;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getDealer_name() {
            return dealer_name;
        }

        public String getYj_rebate_price() {
            return yj_rebate_price;
        }

        /**
         * Can return null, so guard against null before formatting or parsing it.
         */
        public String getRebate_price() {
            return rebate_price;
        }

        public String getOrder_status_text() {
            return order_status_text;
        }

        public String getStatus() {
            return status;
        }

        public String getBack_reason() {
            return back_reason;
        }

        /**
         * Both 1 and 2 mean editable, so test != 0 rather than == 1.
         */
        public int getEdit_tag() {
            return edit_tag;
        }

        public int getDel_tag() {
            return del_tag;
        }
    }
}
