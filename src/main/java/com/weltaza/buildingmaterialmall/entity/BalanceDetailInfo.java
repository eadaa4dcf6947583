/*
 * Read-only record of one balance change. price and createdate stay as the server's strings, so
 * the sign and date format are whatever the response sends.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 余额收支明细(income_outcome_detail)的一条记录
 */
public class BalanceDetailInfo {
    private String title;// 收入/支出说明
    private String price;// 金额
    private String createdate;// 时间

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCreatedate() {
        return createdate;
    }
}
