/*
 * Serializable page of goods: a banner string, two int paging fields and a list of
 * ProprietaryGoodMode entries. Each entry is an inner class holding eight String fields for
 * images, title, id, two prices, a new flag, URL and sales volume. Getters return stored
 * references and setters overwrite them without checks.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProprietaryMode implements Serializable {

    /**
     * has_other_page and next_page are plain ints that default to 0 when never set. This class
     * computes neither, so paging relies entirely on whatever value is set.
     */
    private int has_other_page;
    private String banner;
    private int next_page;
    /**
     * list has no initializer, so getList returns null until setList is called.
     */
    private ArrayList<ProprietaryGoodMode> list;

    public int getHas_other_page() {
        return has_other_page;
    }

    public void setHas_other_page(int has_other_page) {
        this.has_other_page = has_other_page;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<ProprietaryGoodMode> getList() {
        return list;
    }

    public void setList(ArrayList<ProprietaryGoodMode> list) {
        this.list = list;
    }

    /**
     * This is a non-static inner class and it implements Serializable, so it is serialized along
     * with its enclosing wrapper.
     */
    public class ProprietaryGoodMode implements Serializable {

        /**
         * Creating an entry needs an enclosing page, as in page.new ProprietaryGoodMode();
         * goods_images is a single String, not a collection.
         */
        private String goods_images;
        private String goods_title;
        private String goods_id;
        /**
         * Both prices and the sales volume are Strings, so numeric sorting or comparison needs
         * parsing first.
         */
        private String goods_price;
        private String goods_half_price;
        /**
         * goods_is_new is a String, not a boolean, so any check on it is a string comparison.
         */
        private String goods_is_new;
        private String goods_url;
        private String goods_sales_volume;

        public String getGoods_url() {
            return goods_url;
        }

        public void setGoods_url(String goods_url) {
            this.goods_url = goods_url;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_half_price() {
            return goods_half_price;
        }

        public void setGoods_half_price(String goods_half_price) {
            this.goods_half_price = goods_half_price;
        }

        public String getGoods_is_new() {
            return goods_is_new;
        }

        public void setGoods_is_new(String goods_is_new) {
            this.goods_is_new = goods_is_new;
        }

        public String getGoods_images() {
            return goods_images;
        }

        public void setGoods_images(String goods_images) {
            this.goods_images = goods_images;
        }

        public String getGoods_sales_volume() {
            return goods_sales_volume;
        }

        public void setGoods_sales_volume(String goods_sales_volume) {
            this.goods_sales_volume = goods_sales_volume;
        }
    }
}
