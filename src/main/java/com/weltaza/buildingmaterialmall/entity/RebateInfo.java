/*
 * Holds three String summary fields and two lists of rebate product entries. The nested
 * ProductBean and ProductTBean classes declare the same eight fields with the same types, but they
 * are separate types, so an entry of one cannot be stored in the other's list without copying each
 * field. Both lists start empty rather than null, and every accessor is a plain pass-through.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class RebateInfo {

    /**
     * The yj_ and sj_ income values are Strings; nothing here parses or compares them, so any
     * arithmetic requires parsing by the caller.
     */
    private String yj_gross_income;
    private String sj_gross_income;
    private String imp_msg;

    /**
     * Both lists are created empty, so getProduct and getProduct_t return non-null lists unless a
     * setter is passed null. The setters replace the list reference rather than copying elements
     * into it.
     */
    private ArrayList<ProductBean> product = new ArrayList<>();
    private ArrayList<ProductTBean> product_t = new ArrayList<>();

    public String getYj_gross_income() {
        return yj_gross_income;
    }

    public void setYj_gross_income(String yj_gross_income) {
        this.yj_gross_income = yj_gross_income;
    }

    public String getSj_gross_income() {
        return sj_gross_income;
    }

    public void setSj_gross_income(String sj_gross_income) {
        this.sj_gross_income = sj_gross_income;
    }

    public String getImp_msg() {
        return imp_msg;
    }

    public void setImp_msg(String imp_msg) {
        this.imp_msg = imp_msg;
    }

    public ArrayList<ProductBean> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<ProductBean> product) {
        this.product = product;
    }

    public ArrayList<ProductTBean> getProduct_t() {
        return product_t;
    }

    public void setProduct_t(ArrayList<ProductTBean> product_t) {
        this.product_t = product_t;
    }

    /**
     * Static nested class, so entries can be created as new RebateInfo.ProductBean() without an
     * enclosing RebateInfo.
     */
    public static class ProductBean {

        private String fl_id;
        private String periods;
        private String fl_name;
        /**
         * fl_money is a String, so amounts need parsing before any sum.
         */
        private String fl_money;
        private String fl_time;
        private String lq_time;
        private String button_name;
        /**
         * button_status is a primitive int that is 0 when never set, while button_name is a String
         * that is null when never set. This class ties no meaning to either value.
         */
        private int button_status;

        public String getFl_id() {
            return fl_id;
        }

        public void setFl_id(String fl_id) {
            this.fl_id = fl_id;
        }

        public String getPeriods() {
            return periods;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }

        public String getFl_name() {
            return fl_name;
        }

        public void setFl_name(String fl_name) {
            this.fl_name = fl_name;
        }

        public String getFl_money() {
            return fl_money;
        }

        public void setFl_money(String fl_money) {
            this.fl_money = fl_money;
        }

        public String getFl_time() {
            return fl_time;
        }

        public void setFl_time(String fl_time) {
            this.fl_time = fl_time;
        }

        public String getLq_time() {
            return lq_time;
        }

        public void setLq_time(String lq_time) {
            this.lq_time = lq_time;
        }

        public String getButton_name() {
            return button_name;
        }

        public void setButton_name(String button_name) {
            this.button_name = button_name;
        }

        public int getButton_status() {
            return button_status;
        }

        public void setButton_status(int button_status) {
            this.button_status = button_status;
        }
    }

    /**
     * Field-for-field match of ProductBean's layout, but a separate class: editing the fields of
     * one leaves the other unchanged.
     */
    public static class ProductTBean {

        private String fl_id;
        private String periods;
        private String fl_name;
        private String fl_money;
        private String fl_time;
        private String lq_time;
        private String button_name;
        /**
         * Same 0 default as ProductBean.button_status when never set.
         */
        private int button_status;

        public String getFl_id() {
            return fl_id;
        }

        public void setFl_id(String fl_id) {
            this.fl_id = fl_id;
        }

        public String getPeriods() {
            return periods;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }

        public String getFl_name() {
            return fl_name;
        }

        public void setFl_name(String fl_name) {
            this.fl_name = fl_name;
        }

        public String getFl_money() {
            return fl_money;
        }

        public void setFl_money(String fl_money) {
            this.fl_money = fl_money;
        }

        public String getFl_time() {
            return fl_time;
        }

        public void setFl_time(String fl_time) {
            this.fl_time = fl_time;
        }

        public String getLq_time() {
            return lq_time;
        }

        public void setLq_time(String lq_time) {
            this.lq_time = lq_time;
        }

        public String getButton_name() {
            return button_name;
        }

        public void setButton_name(String button_name) {
            this.button_name = button_name;
        }

        public int getButton_status() {
            return button_status;
        }

        public void setButton_status(int button_status) {
            this.button_status = button_status;
        }
    }
}
