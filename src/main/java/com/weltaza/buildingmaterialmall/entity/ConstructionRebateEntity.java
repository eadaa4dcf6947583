/*
 * Holds the rebate summary of one agreement, with amounts kept as text, plus a list of
 * RebateRecordBean entries, one per rebate period with planned and actual dates and amounts. Only
 * getCount does more than return a field: it turns a missing or empty count into "0".
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;
import java.util.List;

public class ConstructionRebateEntity {

    /**
     * id
     */
    private String id;

    private String agreement_id;
    /**
     * 实际已经获得返利
     */
    private String act_rebate_price;
    /**
     * 实际已经提现金额
     */
    private String act_use_price;
    /**
     * 已领取yjk业绩返利总金额
     */
    private String yj_rebate_price;
    /**
     * 已完成的返利总金额
     */
    private String finish_rebate_price;
    /**
     * 返利记录总期数
     */
    private String count;

    /**
     * Starts as an empty list, so getRebate_record returns a usable empty list until
     * setRebate_record replaces it. Passing null to the setter makes the getter return null.
     */
    private List<RebateRecordBean> rebate_record = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgreement_id() {
        return agreement_id;
    }

    public void setAgreement_id(String agreement_id) {
        this.agreement_id = agreement_id;
    }

    public String getAct_rebate_price() {
        return act_rebate_price;
    }

    public void setAct_rebate_price(String act_rebate_price) {
        this.act_rebate_price = act_rebate_price;
    }

    public String getAct_use_price() {
        return act_use_price;
    }

    public void setAct_use_price(String act_use_price) {
        this.act_use_price = act_use_price;
    }

    public String getYj_rebate_price() {
        return yj_rebate_price;
    }

    public void setYj_rebate_price(String yj_rebate_price) {
        this.yj_rebate_price = yj_rebate_price;
    }

    public String getFinish_rebate_price() {
        return finish_rebate_price;
    }

    public void setFinish_rebate_price(String finish_rebate_price) {
        this.finish_rebate_price = finish_rebate_price;
    }

    /**
     * Maps both null and "" to "0", so callers can parse the result without a null check. For
     * example, an unset count returns "0" and "12" returns "12". A blank such as " " is not empty
     * and comes back unchanged.
     */
    public String getCount() {
        return count==null||count.isEmpty() ? "0" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so adding records through it changes this entity.
     */
    public List<RebateRecordBean> getRebate_record() {
        return rebate_record;
    }

    public void setRebate_record(List<RebateRecordBean> rebate_record) {
        this.rebate_record = rebate_record;
    }

    /**
     * Static nested class, so records can be created without an outer instance. All fields,
     * including period and status, are Strings.
     */
    public static class RebateRecordBean {
        /**
         * id
         */
        private String id;
        /**
         * 期数
         */
        private String period;
        /**
         * 计划返利日期
         */
        private String jh_fl_date;
        /**
         * 实际返利日期
         */
        private String sj_fl_date;
        /**
         * 应返金额
         */
        private String money;
        /**
         * 实返金额
         */
        private String act_money;
        /**
         * 0-未返利 1-已返利
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getJh_fl_date() {
            return jh_fl_date;
        }

        public void setJh_fl_date(String jh_fl_date) {
            this.jh_fl_date = jh_fl_date;
        }

        public String getSj_fl_date() {
            return sj_fl_date;
        }

        public void setSj_fl_date(String sj_fl_date) {
            this.sj_fl_date = sj_fl_date;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getAct_money() {
            return act_money;
        }

        public void setAct_money(String act_money) {
            this.act_money = act_money;
        }

        /**
         * Returns the raw text; nothing here limits it to the two values documented on the field.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
