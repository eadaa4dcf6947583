/*
 * Sharing reward amounts as strings; the getter reads getGetDecorateFund because the field name
 * itself begins with get.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 分享奖励(share_get_funds)
 */
public class ShareFunde {
    private String getDecorateFund;// 奖励的装修基金(元)
    private String userScore;// 奖励的积分

    public String getGetDecorateFund() {
        return getDecorateFund;
    }

    public String getUserScore() {
        return userScore;
    }
}
