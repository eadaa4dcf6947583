/*
 * Holds eight String fields (contract_fee, receipts_fee, advance_fee, create_time, qemx,
 * fund_situation, payment_method and bottom_title), each with a plain getter and setter and no
 * checks.
 */
package com.weltaza.buildingmaterialmall.entity;

public class PrepaidInformationEntity {
    /**
     * Fee amounts are kept as String, so a caller summing or comparing them must parse them first.
     */
    private String contract_fee;
    private String receipts_fee;
    private String advance_fee;
    private String create_time;
    private String qemx;

    public String getQemx() {
        return qemx;
    }

    public void setQemx(String qemx) {
        this.qemx = qemx;
    }

    public String getFund_situation() {
        return fund_situation;
    }

    public void setFund_situation(String fund_situation) {
        this.fund_situation = fund_situation;
    }

    /**
     * These field declarations sit between methods. Position does not affect access, and with no
     * initializers their order here changes nothing at runtime, so any of these fields may be
     * moved up beside the others.
     */
    private String fund_situation;
    private String payment_method;

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    private String bottom_title;

    public String getContract_fee() {
        return contract_fee;
    }

    public void setContract_fee(String contract_fee) {
        this.contract_fee = contract_fee;
    }

    public String getReceipts_fee() {
        return receipts_fee;
    }

    public void setReceipts_fee(String receipts_fee) {
        this.receipts_fee = receipts_fee;
    }

    public String getAdvance_fee() {
        return advance_fee;
    }

    public void setAdvance_fee(String advance_fee) {
        this.advance_fee = advance_fee;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getBottom_title() {
        return bottom_title;
    }

    public void setBottom_title(String bottom_title) {
        this.bottom_title = bottom_title;
    }
}
