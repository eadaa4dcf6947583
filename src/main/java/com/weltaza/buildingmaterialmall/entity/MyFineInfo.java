/*
 * One penalty red packet: ids linking it to a signup and a firm, the reason, time and amount, and
 * its claim state. All values are strings, so compare lq_status as "0" or "1" text and parse
 * fee_nums before arithmetic.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 扣罚红包(kf_list_for_lq)
 */
public class MyFineInfo {
    private String fee_id;
    private String baoming_id;
    private String firm_id;
    private String firm_name;// 装修公司
    private String kf_reason;// 扣罚原因
    private String fee_time;// 扣罚时间
    private String fee_nums;// 红包金额
    private String lq_status;// "0" 未领取, "1" 已领取

    public String getFee_id() {
        return fee_id;
    }

    public String getBaoming_id() {
        return baoming_id;
    }

    public String getFirm_id() {
        return firm_id;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public String getKf_reason() {
        return kf_reason;
    }

    public String getFee_time() {
        return fee_time;
    }

    public String getFee_nums() {
        return fee_nums;
    }

    public String getLq_status() {
        return lq_status;
    }
}
