/*
 * Plain data holder for a shopping cart: cart-wide values sit in fields at the top, and the line
 * items sit in a list of the nested ListBean type. It has no logic, only getters and setters that
 * store and return what they are given. Every value, including prices, counts and yes/no style
 * fields, is a String, so callers must parse before doing arithmetic or comparisons. The list
 * reference is kept as passed, so later changes to that list show through getList.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

public class ShoppingCartEntity {

    /**
     * Despite the name, this is a single String, not a collection; any structure inside it is for
     * the caller to parse.
     */
    private String couponsList;
    private String saveFreightCondition;
    private String vipSaveFreightCondition;
    /**
     * Kept as a String with no check, so any value the caller stores is accepted and returned
     * unchanged.
     */
    private String is_vip;
    private String vip_totalPrice;
    private String change_from_money_paid;
    private String totalPrice;
    private String isFreeShipping;
    /**
     * Null until setList is called, so getList can return null and callers must check before
     * iterating.
     */
    private List<ListBean> list;

    public String getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(String couponsList) {
        this.couponsList = couponsList;
    }

    public String getSaveFreightCondition() {
        return saveFreightCondition;
    }

    public void setSaveFreightCondition(String saveFreightCondition) {
        this.saveFreightCondition = saveFreightCondition;
    }

    public String getVipSaveFreightCondition() {
        return vipSaveFreightCondition;
    }

    public void setVipSaveFreightCondition(String vipSaveFreightCondition) {
        this.vipSaveFreightCondition = vipSaveFreightCondition;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_totalPrice() {
        return vip_totalPrice;
    }

    public void setVip_totalPrice(String vip_totalPrice) {
        this.vip_totalPrice = vip_totalPrice;
    }

    public String getChange_from_money_paid() {
        return change_from_money_paid;
    }

    public void setChange_from_money_paid(String change_from_money_paid) {
        this.change_from_money_paid = change_from_money_paid;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(String isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    /**
     * Returns the stored reference itself, so edits to the returned list change this cart's items.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list rather than a copy; a null argument clears the items back to null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so a line item can be created and filled without any enclosing cart
     * instance.
     */
    public static class ListBean {

        private String goods_id;
        private String goods_title;
        private String goods_specs;
        private String goods_price;
        /**
         * Stock and the cart quantity are Strings, so comparing them needs parsing first; a
         * numeric string compare would put "10" before "9".
         */
        private String goods_stock;
        private String goods_available;
        private String gift_available;
        private String goods_images;
        private String goods_url;
        private String goods_original_cost;
        private String is_gift;

        public String getGoods_original_cost() {
            return goods_original_cost;
        }

        public void setGoods_original_cost(String goods_original_cost) {
            this.goods_original_cost = goods_original_cost;
        }

        public String getIs_gift() {
            return is_gift;
        }

        public void setIs_gift(String is_gift) {
            this.is_gift = is_gift;
        }

        public String getGift_available() {
            return gift_available;
        }

        public void setGift_available(String gift_available) {
            this.gift_available = gift_available;
        }

        /**
         * These fields are declared after the first accessors, but in Java their position inside
         * the class does not affect how they are initialised or used.
         */
        private String cart_id;
        private String cart_num;
        /**
         * Like the other yes/no style fields here, this holds whatever String the caller sets,
         * with no fixed set of allowed values.
         */
        private String cart_is_selected;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getGoods_specs() {
            return goods_specs;
        }

        public void setGoods_specs(String goods_specs) {
            this.goods_specs = goods_specs;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_stock(String goods_stock) {
            this.goods_stock = goods_stock;
        }

        public String getGoods_available() {
            return goods_available;
        }

        public void setGoods_available(String goods_available) {
            this.goods_available = goods_available;
        }

        public String getGoods_images() {
            return goods_images;
        }

        public void setGoods_images(String goods_images) {
            this.goods_images = goods_images;
        }

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getCart_num() {
            return cart_num;
        }

        public void setCart_num(String cart_num) {
            this.cart_num = cart_num;
        }

        public String getCart_is_selected() {
            return cart_is_selected;
        }

        public void setCart_is_selected(String cart_is_selected) {
            this.cart_is_selected = cart_is_selected;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }
    }
}
