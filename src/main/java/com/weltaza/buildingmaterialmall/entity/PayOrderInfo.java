/*
 * Holds a single string field, alipay_params, with a plain getter and setter.
 */
package com.weltaza.buildingmaterialmall.entity;

public class PayOrderInfo {

    private String alipay_params;

    public String getAlipay_params() {
        return alipay_params;
    }

    public void setAlipay_params(String alipay_params) {
        this.alipay_params = alipay_params;
    }

}
