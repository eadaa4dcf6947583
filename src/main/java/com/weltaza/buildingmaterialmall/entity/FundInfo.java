/*
 * Three int flags for the home fund state. Each reads 0 when its key is missing, so a missing flag
 * never equals 1.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 首页装修基金状态(get_decorate_funds_info)。同一数据里的 "reply" 对象由调用方按 JSONObject 读取。
 */
public class FundInfo {
    private int amountGetStatus;// 1 可领取注册基金
    private int regGetStatus;// 1 已注册未领取
    private int is_ask;// 1 显示提问对话框

    public int getAmountGetStatus() {
        return amountGetStatus;
    }

    public int getRegGetStatus() {
        return regGetStatus;
    }

    public int getIs_ask() {
        return is_ask;
    }
}
