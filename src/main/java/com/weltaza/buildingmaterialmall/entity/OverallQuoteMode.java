/*
 * Serializable holder for a quote: eight String fields such as decorate_funds, all_price,
 * half_price and baojia, plus a list of QuoteInventoryMode items. Each is exposed through a plain
 * getter and setter with no checks or defaults.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OverallQuoteMode implements Serializable {

    private String decorate_funds;
    /**
     * Prices stay as String, so totals or comparisons require parsing by the caller.
     */
    private String all_price;
    private String half_price;
    private String title;
    private String district;
    private String sel_info;
    private String baojia_title;
    private String baojia;
    /**
     * item_list starts null. Java serialization of this object succeeds only if every element
     * placed in the list is itself serializable.
     */
    private ArrayList<QuoteInventoryMode> item_list;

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

    public ArrayList<QuoteInventoryMode> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<QuoteInventoryMode> item_list) {
        this.item_list = item_list;
    }
}
