/*
 * Coupons split into usable and expired groups. Both groups share CouponBean's fields and differ
 * only by type, so one adapter can read either list through CouponBean.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 我的优惠券(user_coupons_list): 可用和已失效两组
 */
public class MyCouponListInfo {
    private List<AvailableBean> available;
    private List<InvalidBean> invalid;

    public List<AvailableBean> getAvailable() {
        return available;
    }

    public List<InvalidBean> getInvalid() {
        return invalid;
    }

    /**
     * 两组优惠券共有的字段
     */
    public static class CouponBean {
        private String price;// 面额
        private String condition_price;// 使用条件
        private String validtime_start;
        private String validtime_end;

        public String getPrice() {
            return price;
        }

        public String getCondition_price() {
            return condition_price;
        }

        public String getValidtime_start() {
            return validtime_start;
        }

        public String getValidtime_end() {
            return validtime_end;
        }
    }

    /**
     * Empty subclass; it adds only a distinct type.
     */
    public static class AvailableBean extends CouponBean {
    }

    public static class InvalidBean extends CouponBean {
    }
}
