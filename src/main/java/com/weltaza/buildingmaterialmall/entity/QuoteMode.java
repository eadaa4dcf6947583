/*
 * Serializable quote with the same eight String fields as OverallQuoteMode, but its item_list
 * holds MaterialMode entries, each a name plus a list of strings. Every accessor is a plain
 * pass-through with no checks or defaults.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteMode implements Serializable {

    private String decorate_funds;
    private String all_price;
    private String half_price;
    private String title;
    private String district;
    private String sel_info;
    private String baojia_title;
    private String baojia;
    /**
     * item_list has no initializer and stays null until setItem_list is called.
     */
    private ArrayList<MaterialMode> item_list;

    public String getDecorate_funds() {
        return decorate_funds;
    }

    public void setDecorate_funds(String decorate_funds) {
        this.decorate_funds = decorate_funds;
    }

    public String getAll_price() {
        return all_price;
    }

    public void setAll_price(String all_price) {
        this.all_price = all_price;
    }

    public String getHalf_price() {
        return half_price;
    }

    public void setHalf_price(String half_price) {
        this.half_price = half_price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSel_info() {
        return sel_info;
    }

    public void setSel_info(String sel_info) {
        this.sel_info = sel_info;
    }

    public String getBaojia_title() {
        return baojia_title;
    }

    public void setBaojia_title(String baojia_title) {
        this.baojia_title = baojia_title;
    }

    public String getBaojia() {
        return baojia;
    }

    public void setBaojia(String baojia) {
        this.baojia = baojia;
    }

    public ArrayList<MaterialMode> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<MaterialMode> item_list) {
        this.item_list = item_list;
    }

    /**
     * Non-static inner class that is also Serializable. Serializing an entry also writes the
     * QuoteMode it belongs to, through its hidden outer reference. New entries need an enclosing
     * instance, as in quote.new MaterialMode().
     */
    public class MaterialMode implements Serializable {

        private String name;
        /**
         * This inner list is also null until set; since String is serializable, a list of strings
         * adds no serialization requirement of its own.
         */
        private ArrayList<String> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getList() {
            return list;
        }

        public void setList(ArrayList<String> list) {
            this.list = list;
        }
    }
}
