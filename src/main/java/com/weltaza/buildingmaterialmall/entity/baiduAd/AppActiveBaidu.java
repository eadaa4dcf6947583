/*
 * Holds the error code and message returned by the activation report.
 */
package com.weltaza.buildingmaterialmall.entity.baiduAd;

/**
 * 百度推广激活回传(activateReportBaiDu)的返回结果
 */
public class AppActiveBaidu {
    private int error_code;
    private String error_msg;
}
