/*
 * Pairs a BankCartMode with drawal_money kept as text. Being Serializable, it serializes bankInfo
 * along with itself, which succeeds only if that BankCartMode object is serializable too.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

public class ContractMsgMode implements Serializable{
    private BankCartMode bankInfo;
    private String drawal_money;//提现合同金额

    public String getDrawal_money() {
        return drawal_money;
    }

    public void setDrawal_money(String drawal_money) {
        this.drawal_money = drawal_money;
    }

    public BankCartMode getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankCartMode bankInfo) {
        this.bankInfo = bankInfo;
    }

}
