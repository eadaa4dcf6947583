/*
 * One shipping address, read-only and Serializable so it can travel in an Intent extra. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

/**
 * 收货地址(AddressList 接口的列表项), 选中后作为 "address" extra 传回确认订单页
 */
public class AddressList implements Serializable {
    private String id;// 地址id
    private String receive_name;// 收货人
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String address;// 详细地址

    public String getId() {
        return id;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
