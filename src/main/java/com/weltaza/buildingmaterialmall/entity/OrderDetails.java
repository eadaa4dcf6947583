/*
 * Full order detail: header, consignee and address, the price breakdown and the goods lines.
 * Prices are strings as received. amount is the paid total sent by the server and is never
 * recomputed from price, carriage and the three deductions. ex_time is the one field with a
 * setter, so a countdown can write the remaining time back onto the held object.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 订单详情(OrderItem)
 */
public class OrderDetails {
    private String no;// 订单号
    private String createdate;
    private String status_id;
    private String status;// 状态文字
    /**
     * Held as a long count of seconds; nothing here stops it going below zero, so a countdown must
     * stop itself at 0.
     */
    private long ex_time;// 待付款剩余秒数
    private String consignee;// 收货人
    private String mobile;
    /**
     * Shown as plain text, it would display the raw &nbsp; entity, so replace or render it first.
     */
    private String accept_address;// 收货地址, 可能含 &nbsp;
    private String price;// 商品总价
    private String carriage;// 运费
    private String coupon_price;// 优惠券抵扣
    private String discount_price;// 红包抵扣
    private String failure_goods_money;// 积分抵扣
    private String amount;// 实付金额
    private int is_pre;// 1 预售
    private int is_virtual_product;// 1 虚拟商品
    private String beizhu;// 买家留言
    private List<GoodsBean> goods;

    public String getNo() {
        return no;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getStatus_id() {
        return status_id;
    }

    public String getStatus() {
        return status;
    }

    public long getEx_time() {
        return ex_time;
    }

    /**
     * Lets a ticking countdown store its progress, e.g. 120 becomes 119 after one second, so a
     * rebound view shows the current value.
     */
    public void setEx_time(long ex_time) {
        this.ex_time = ex_time;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccept_address() {
        return accept_address;
    }

    public String getPrice() {
        return price;
    }

    public String getCarriage() {
        return carriage;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getFailure_goods_money() {
        return failure_goods_money;
    }

    public String getAmount() {
        return amount;
    }

    public int getIs_pre() {
        return is_pre;
    }

    public int getIs_virtual_product() {
        return is_virtual_product;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * One goods line. num and the prices are strings, so a line subtotal needs parsing, e.g.
     * good_price "12.50" times num "3" gives 37.50.
     */
    public static class GoodsBean {
        private String gid;// 商品id
        private String name;
        private String image;// 图片路径
        private String classification_name;// 规格型号
        private String good_price;
        private String original_cost;// 原价
        private String num;// 数量
        /**
         * A string flag, so test "1".equals(getIs_gift()).
         */
        private String is_gift;// "1" 赠品

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getClassification_name() {
            return classification_name;
        }

        public String getGood_price() {
            return good_price;
        }

        public String getOriginal_cost() {
            return original_cost;
        }

        public String getNum() {
            return num;
        }

        public String getIs_gift() {
            return is_gift;
        }
    }
}
