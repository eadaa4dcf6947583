/*
 * Models order confirmation data: an overall total price, one Address and a list of OrderMode
 * entries, each holding its own list of GoodMode lines. All four classes are Serializable, so the
 * whole tree can be written with Java serialization in one pass. OrderMode, GoodMode and Address
 * are inner (non-static) classes, so each instance keeps a reference to a ConfirmOrderInfo and is
 * serialized along with it. Amounts and counts are held as Strings, so callers must parse them
 * before doing arithmetic.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmOrderInfo implements Serializable{
    /**
     * Stored exactly as set; no code here derives it from order_list or checks it against the
     * entries' totals.
     */
    private String all_total_price;

    /**
     * The getter, the setter and the toString label all use the adress spelling, so a rename has
     * to change all of them together. The field is null until setAdress_info runs.
     */
    private Address adress_info;
    private ArrayList<OrderMode> order_list;

    /**
     * Concatenation calls toString on the Address and on the list, so the text of nested OrderMode
     * and GoodMode objects appears inline. Null fields print as "null".
     */
    @Override
    public String toString() {
        return "ConfirmOrderInfo{" +
                "all_total_price='" + all_total_price + '\'' +
                ", adress_info=" + adress_info +
                ", order_list=" + order_list +
                '}';
    }

    public String getAll_total_price() {
        return all_total_price;
    }

    public void setAll_total_price(String all_total_price) {
        this.all_total_price = all_total_price;
    }

    public Address getAdress_info() {
        return adress_info;
    }

    public void setAdress_info(Address adress_info) {
        this.adress_info = adress_info;
    }

    public ArrayList<OrderMode> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(ArrayList<OrderMode> order_list) {
        this.order_list = order_list;
    }

    /**
     * Inner class, so creating one outside an instance method of ConfirmOrderInfo needs an outer
     * instance, as in info.new OrderMode(). It holds one entry of order_list: prices, shipping, a
     * message, a coupon id and count, and its GoodMode lines.
     */
    public class OrderMode implements Serializable{
        private String goods_num;
        private int is_app_vip;
        private String member_price;
        private String shipping;
        private String total_price;
        private String all_good_price;
        private ArrayList<GoodMode> list;
        private String beizhu;
        private int couponCount;
        /**
         * Set to 0 explicitly, the same value an int gets by default, so an entry whose coupon was
         * never set reports 0.
         */
        private int coupon_id = 0;
        private int isyjk;

        public int getIsyjk() {
            return isyjk;
        }

        public void setIsyjk(int isyjk) {
            this.isyjk = isyjk;
        }

        /**
         * setBeizhu, setMessage and getMessage all act on the same field, beizhu. There is no
         * getBeizhu.
         */
        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        /**
         * Prints beizhu under the label message and all_good_price under all_goods_price. It
         * leaves out couponCount, coupon_id and isyjk, and prints the int is_app_vip inside
         * quotes.
         */
        @Override
        public String toString() {
            return "OrderMode{" +
                    "goods_num='" + goods_num + '\'' +
                    ", is_app_vip='" + is_app_vip + '\'' +
                    ", member_price='" + member_price + '\'' +
                    ", shipping='" + shipping + '\'' +
                    ", total_price='" + total_price + '\'' +
                    ", all_goods_price='" + all_good_price + '\'' +
                    ", list=" + list +
                    ", message='" + beizhu + '\'' +
                    '}';
        }

        /**
         * Example: setBeizhu("a") followed by setMessage("b") makes getMessage() return "b",
         * because both setters write beizhu and the last write wins.
         */
        public String getMessage() {
            return beizhu;
        }

        public void setMessage(String message) {
            this.beizhu = message;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public int getIs_app_vip() {
            return is_app_vip;
        }

        public void setIs_app_vip(int is_app_vip) {
            this.is_app_vip = is_app_vip;
        }

        public String getMember_price() {
            return member_price;
        }

        public void setMember_price(String member_price) {
            this.member_price = member_price;
        }

        public String getShipping() {
            return shipping;
        }

        public void setShipping(String shipping) {
            this.shipping = shipping;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getAll_good_price() {
            return all_good_price;
        }

        public void setAll_good_price(String all_good_price) {
            this.all_good_price = all_good_price;
        }

        /**
         * Returns the stored list itself, not a copy, so edits through it change this order entry.
         * It is null until setList is called.
         */
        public ArrayList<GoodMode> getList() {
            return list;
        }

        public void setList(ArrayList<GoodMode> list) {
            this.list = list;
        }
    }

    /**
     * Inner class for one goods line inside an OrderMode list. Every field, including ids, count
     * and prices, is a String, so a count of "2" must be parsed before it can be multiplied by a
     * price.
     */
    public class GoodMode implements Serializable{
        private String goods_classification_id;
        private String cart_id;// 	购物车id
        private String good_id;//商品id
        private String count; //数量
        private String good_images;//商品图片
        private String good_norms;//商品规格
        private String good_title;//商品标题
        private String price;//商品价格
        private String sale_price;//商品销售价格
        private String is_gift;//是否是赠品 1：是，0：不是
        private String good_shipping;//固定运费
        private String seckill_price;//秒杀价格

        public String getIs_gift() {
            return is_gift;
        }

        public void setIs_gift(String is_gift) {
            this.is_gift = is_gift;
        }

        public String getGood_shipping() {
            return good_shipping;
        }

        public void setGood_shipping(String good_shipping) {
            this.good_shipping = good_shipping;
        }

        public String getSeckill_price() {
            return seckill_price;
        }

        public void setSeckill_price(String seckill_price) {
            this.seckill_price = seckill_price;
        }

        /**
         * Leaves out is_gift, good_shipping and seckill_price, so those three never appear in the
         * printed text.
         */
        @Override
        public String toString() {
            return "GoodMode{" +
                    "goods_classification_id='" + goods_classification_id + '\'' +
                    ", cart_id='" + cart_id + '\'' +
                    ", good_id='" + good_id + '\'' +
                    ", count='" + count + '\'' +
                    ", good_images='" + good_images + '\'' +
                    ", good_norms='" + good_norms + '\'' +
                    ", good_title='" + good_title + '\'' +
                    ", price='" + price + '\'' +
                    ", sale_price='" + sale_price + '\'' +
                    '}';
        }

        public String getCart_id() {
            return cart_id;
        }

        public String getGoods_classification_id() {
            return goods_classification_id;
        }

        public void setGoods_classification_id(String goods_classification_id) {
            this.goods_classification_id = goods_classification_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getGood_id() {
            return good_id;
        }

        public void setGood_id(String good_id) {
            this.good_id = good_id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGood_images() {
            return good_images;
        }

        public void setGood_images(String good_images) {
            this.good_images = good_images;
        }

        public String getGood_norms() {
            return good_norms;
        }

        public void setGood_norms(String good_norms) {
            this.good_norms = good_norms;
        }

        public String getGood_title() {
            return good_title;
        }

        public void setGood_title(String good_title) {
            this.good_title = good_title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }
    }

    /**
     * Inner class holding name, mobile, address text, an address id and one int count. Like the
     * other inner classes, it needs a ConfirmOrderInfo instance to be created.
     */
    public class Address implements Serializable{
        private String address;
        private int address_count;
        private String address_id;
        private String mobile;
        private String name;

        /**
         * Labels address_count as address_coun, the same spelling its accessors use.
         */
        @Override
        public String toString() {
            return "Address{" +
                    "address='" + address + '\'' +
                    ", address_coun='" + address_count + '\'' +
                    ", address_id='" + address_id + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * getAddress_coun and setAddress_coun read and write address_count; no accessor uses the
         * field's own spelling.
         */
        public int getAddress_coun() {
            return address_count;
        }

        public void setAddress_coun(int address_coun) {
            this.address_count = address_coun;
        }

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
