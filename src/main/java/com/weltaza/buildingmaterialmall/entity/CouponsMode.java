/*
 * Describes one coupon: an int coupons_id plus condition_price, def_price, price and a validity
 * start and end, all stored as Strings. Nothing here compares prices or dates; the class only
 * stores values and prints them.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

public class CouponsMode implements Serializable {
    private String condition_price;
    /**
     * An int that defaults to 0 when never set, so here 0 cannot be told apart from an unset id.
     */
    private int coupons_id;
    private String def_price;
    private String price;
    /**
     * Both validity bounds are plain text; no parsing, and no check that start comes before end,
     * happens in this class.
     */
    private String validtime_end;
    private String validtime_start;

    /**
     * Prints all six fields; coupons_id appears without quotes because it is an int, and the rest
     * appear in quotes.
     */
    @Override
    public String toString() {
        return "CouponsMode{" +
                "condition_price='" + condition_price + '\'' +
                ", coupons_id=" + coupons_id +
                ", def_price='" + def_price + '\'' +
                ", price='" + price + '\'' +
                ", validtime_end='" + validtime_end + '\'' +
                ", validtime_start='" + validtime_start + '\'' +
                '}';
    }

    public String getCondition_price() {
        return condition_price;
    }

    public void setCondition_price(String condition_price) {
        this.condition_price = condition_price;
    }

    public int getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(int coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getDef_price() {
        return def_price;
    }

    public void setDef_price(String def_price) {
        this.def_price = def_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValidtime_end() {
        return validtime_end;
    }

    public void setValidtime_end(String validtime_end) {
        this.validtime_end = validtime_end;
    }

    public String getValidtime_start() {
        return validtime_start;
    }

    public void setValidtime_start(String validtime_start) {
        this.validtime_start = validtime_start;
    }
}
