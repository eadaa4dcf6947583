/*
 * One coupon offered on a product page, with its id, value, condition and validity text.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 商品可领优惠券(goods_coupons_list)
 */
public class GoodsCouponsMode {
    private String id;// 优惠券id
    private int is_take;// 0 未领取, 1 已领取
    private String validtime_str;// 有效期说明
    private String price;// 面额
    private String condition_price;// 使用条件

    public String getId() {
        return id;
    }

    public int getIs_take() {
        return is_take;
    }

    /**
     * is_take and validtime_str are the only settable fields, so a coupon's claimed state and
     * validity text can change without a new response.
     */
    public void setIs_take(int is_take) {
        this.is_take = is_take;
    }

    public String getValidtime_str() {
        return validtime_str;
    }

    public void setValidtime_str(String validtime_str) {
        this.validtime_str = validtime_str;
    }

    public String getPrice() {
        return price;
    }

    public String getCondition_price() {
        return condition_price;
    }
}
