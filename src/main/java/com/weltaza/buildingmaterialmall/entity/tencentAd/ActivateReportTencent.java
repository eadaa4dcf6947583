/*
 * Holds the code and message returned by the activation report.
 */
package com.weltaza.buildingmaterialmall.entity.tencentAd;

/**
 * 广点通激活回传(activateReportTencent)的返回结果
 */
public class ActivateReportTencent {
    private int code;
    private String message;
}
