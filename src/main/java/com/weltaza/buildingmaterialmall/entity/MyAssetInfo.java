/*
 * Asset summary for the user: amounts as strings, a contract status code and a list of contracts.
 * Only the nested Contract is Parcelable, so the contract list can be passed to another screen
 * through putParcelableArrayList, while the summary itself cannot go that way.
 */
package com.weltaza.buildingmaterialmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 我的资产(my_assets)
 */
public class MyAssetInfo {
    private String balance;// 托管资金
    private String fl_money;// 预计收益(返利)
    private String wallet_balance;// 钱包余额
    private String decorate_funds;// 装修基金
    private String expect_start_time;// 预计开工时间, 为空表示未定
    private int cw_contract_status;// 合同状态, 2 为预付款
    /**
     * Declared as ArrayList because putParcelableArrayList accepts an ArrayList, so the list
     * passes as is.
     */
    private ArrayList<Contract> contract_id;// 合同列表

    public String getBalance() {
        return balance;
    }

    public String getFl_money() {
        return fl_money;
    }

    public String getWallet_balance() {
        return wallet_balance;
    }

    public String getDecorate_funds() {
        return decorate_funds;
    }

    public String getExpect_start_time() {
        return expect_start_time;
    }

    public int getCw_contract_status() {
        return cw_contract_status;
    }

    public ArrayList<Contract> getContract_id() {
        return contract_id;
    }

    /**
     * 合同, 以 ParcelableArrayList 传给我的资产页, 托管资金页(ManagedFundsFragment)列出它们
     */
    public static class Contract implements Parcelable {
        private String agreement_id;// 协议编号
        private String balance;// 托管金额
        private String payment_id;// 待业主确认的付款id, 没有时为空
        private String payment_name;// 待确认付款的说明(如 "第一期工程款")
        private String payment_url;// 付款确认页

        /**
         * Leaves every field null; with no setters, only reflection or the Parcel constructor fill
         * them.
         */
        public Contract() {
        }

        /**
         * Reads the five strings in the exact order writeToParcel writes them; a field added to
         * one and not the other at the same position shifts every later value into the wrong
         * field.
         */
        protected Contract(Parcel in) {
            agreement_id = in.readString();
            balance = in.readString();
            payment_id = in.readString();
            payment_name = in.readString();
            payment_url = in.readString();
        }

        public String getAgreement_id() {
            return agreement_id;
        }

        public String getBalance() {
            return balance;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public String getPayment_name() {
            return payment_name;
        }

        public String getPayment_url() {
            return payment_url;
        }

        @Override
        public int describeContents() {
            // 0 says the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(agreement_id);
            dest.writeString(balance);
            dest.writeString(payment_id);
            dest.writeString(payment_name);
            dest.writeString(payment_url);
        }

        /**
         * Android finds this public static field by the name CREATOR when it rebuilds contracts
         * from a parcel, so it must keep that name.
         */
        public static final Parcelable.Creator<Contract> CREATOR = new Parcelable.Creator<Contract>() {
            @Override
            public Contract createFromParcel(Parcel source) {
                return new Contract(source);
            }

            @Override
            public Contract[] newArray(int size) {
                // Returns an array of nulls, used when reading typed arrays.
                return new Contract[size];
            }
        };
    }
}
