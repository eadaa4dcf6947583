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
     * 合同, 以 ParcelableArrayList 传给我的资产页(页面本身未读取其字段)
     */
    public static class Contract implements Parcelable {

        public Contract() {
        }

        protected Contract(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<Contract> CREATOR = new Parcelable.Creator<Contract>() {
            @Override
            public Contract createFromParcel(Parcel source) {
                return new Contract(source);
            }

            @Override
            public Contract[] newArray(int size) {
                return new Contract[size];
            }
        };
    }
}
