/*
 * One entry in the decoration fund log: a title, the balance and the change, with the time split
 * into weekday and date strings.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 装修基金领取记录(received_logs)
 */
public class FoundsMode {
    private String type;// 记录标题
    private String decorate_funds;// 余额
    /**
     * Kept as text, so any sign comes through as sent.
     */
    private String decorate_funds_receive;// 本次变动
    private String time_week;
    private String time_date;

    public String getType() {
        return type;
    }

    public String getDecorate_funds() {
        return decorate_funds;
    }

    public String getDecorate_funds_receive() {
        return decorate_funds_receive;
    }

    public String getTime_week() {
        return time_week;
    }

    public String getTime_date() {
        return time_date;
    }
}
