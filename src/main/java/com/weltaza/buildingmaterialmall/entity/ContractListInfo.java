/*
 * Holds a list of contract summaries, each with a balance, two ids and a contract type, all as
 * text. The accessors only read and write fields.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class ContractListInfo{
    /**
     * 合同列表
     */
    private ArrayList<ContractInfo> contractList;

    public ArrayList<ContractInfo> getContractList() {
        return contractList;
    }

    public void setContractList(ArrayList<ContractInfo> contractList) {
        this.contractList = contractList;
    }

    /**
     * This inner ContractInfo is a different class from the Parcelable ContractInfo in the same
     * package; inside this file the name means the inner one. Because it is non-static, each
     * instance is tied to a ContractListInfo.
     */
    public class ContractInfo{
        private String balance;
        private String contract_id;
        private String baoming_id;
        /**
         * 合同类型：0 非镇店合同，1镇店
         */
        private String contract_type;

        public String getContract_type() {
            return contract_type;
        }

        public void setContract_type(String contract_type) {
            this.contract_type = contract_type;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getContract_id() {
            return contract_id;
        }

        public void setContract_id(String contract_id) {
            this.contract_id = contract_id;
        }

        public String getBaoming_id() {
            return baoming_id;
        }

        public void setBaoming_id(String baoming_id) {
            this.baoming_id = baoming_id;
        }
    }
}
