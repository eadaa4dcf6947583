/*
 * Wraps an apply status string and a ContractInfoBean with the contract's terms, fees and bank
 * details, and makes both Parcelable so the pair can be written to and rebuilt from an Android
 * Parcel. On write, the outer writeToParcel writes apply_status and then hands contract_info to
 * writeParcelable. Reading mirrors this through CREATOR, the protected Parcel constructors and
 * readParcelable. The bean writes its 21 String fields in one fixed order and reads them back in
 * exactly that order, so the two lists must be edited together.
 */
package com.weltaza.buildingmaterialmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractInfo implements Parcelable {

    /**
     * Kept as raw text; nothing in this class checks its value.
     */
    private String apply_status;
    /**
     * Null until it is set or unparceled. The outer writeToParcel passes it to writeParcelable as
     * it is.
     */
    private ContractInfoBean contract_info;

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public ContractInfoBean getContract_info() {
        return contract_info;
    }

    public void setContract_info(ContractInfoBean contract_info) {
        this.contract_info = contract_info;
    }


    /**
     * Order matters: the Parcel constructor reads apply_status first and contract_info second, so
     * swapping these writes would misread both fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apply_status);
        // writeParcelable records the bean's class name before its fields, and writes a null
        // marker when contract_info is null, so a missing bean comes back as null.
        dest.writeParcelable(this.contract_info, flags);
    }

    /**
     * The no-arg constructor leaves both fields null; the setters fill them.
     */
    public ContractInfo() {
    }

    protected ContractInfo(Parcel in) {
        this.apply_status = in.readString();
        // The bean's class loader is passed so readParcelable can resolve the class name written
        // by writeParcelable and reach ContractInfoBean.CREATOR.
        this.contract_info = in.readParcelable(ContractInfoBean.class.getClassLoader());
    }

    /**
     * Looked up by name when a ContractInfo is read from a Parcel, so it must stay public static
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<ContractInfo> CREATOR = new Parcelable.Creator<ContractInfo>() {
        @Override
        public ContractInfo createFromParcel(Parcel source) {
            return new ContractInfo(source);
        }

        @Override
        public ContractInfo[] newArray(int size) {
            return new ContractInfo[size];
        }
    };

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static nested class: instances exist without an outer ContractInfo and are parceled on their
     * own through writeParcelable. All amounts, rates and dates are Strings, stored exactly as
     * set.
     */
    public static class ContractInfoBean implements Parcelable {

        private String address;
        private String c_name;
        private String contractor;
        private String tg_money;
        private String id_card;
        private String qy_time;
        /**
         * 预计年收益
         */
        private String pre_earnings;
        /**
         * 周期
         */
        private String periods;
        /**
         * 年化率
         */
        private String year_earnings;
        /**
         * 计划返利时间
         */
        private String fl_time;
        /**
         * 合同实际金额
         */
        private String actual_amount;
        /**
         * 实际返利
         */
        private String return_amount;
        /**
         * 月化率
         */
        private String month_earnings;

        /**
         * 实付款
         */
        private String real_pay_money;

        /**
         * 实付尾款
         */
        private String sj_balance;
        //减免费用信息 和缴纳记录信息
        /**
         * 减免费用
         */
        private String reduce_fee;
        /**
         * 已缴纳费用
         */
        private String paid_fee;
        /**
         * 未缴纳费用
         */
        private String unpaid_fee;

        public String getUnpaid_fee() {
            return unpaid_fee;
        }

        public void setUnpaid_fee(String unpaid_fee) {
            this.unpaid_fee = unpaid_fee;
        }

        public String getPaid_fee() {
            return paid_fee;
        }

        public void setPaid_fee(String paid_fee) {
            this.paid_fee = paid_fee;
        }

        public String getReduce_fee() {
            return reduce_fee;
        }

        public void setReduce_fee(String reduce_fee) {
            this.reduce_fee = reduce_fee;
        }

        public String getSj_balance() {
            return sj_balance;
        }

        public void setSj_balance(String sj_balance) {
            this.sj_balance = sj_balance;
        }

        public String getReal_pay_money() {
            return real_pay_money;
        }

        public void setReal_pay_money(String real_pay_money) {
            this.real_pay_money = real_pay_money;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getC_name() {
            return c_name;
        }

        public void setC_name(String c_name) {
            this.c_name = c_name;
        }

        public String getContractor() {
            return contractor;
        }

        public void setContractor(String contractor) {
            this.contractor = contractor;
        }

        public String getTg_money() {
            return tg_money;
        }

        public void setTg_money(String tg_money) {
            this.tg_money = tg_money;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getQy_time() {
            return qy_time;
        }

        public void setQy_time(String qy_time) {
            this.qy_time = qy_time;
        }

        public String getPre_earnings() {
            return pre_earnings;
        }

        public void setPre_earnings(String pre_earnings) {
            this.pre_earnings = pre_earnings;
        }

        public String getPeriods() {
            return periods;
        }

        public void setPeriods(String periods) {
            this.periods = periods;
        }

        public String getYear_earnings() {
            return year_earnings;
        }

        public void setYear_earnings(String year_earnings) {
            this.year_earnings = year_earnings;
        }

        public String getFl_time() {
            return fl_time;
        }

        public void setFl_time(String fl_time) {
            this.fl_time = fl_time;
        }

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getReturn_amount() {
            return return_amount;
        }

        public void setReturn_amount(String return_amount) {
            this.return_amount = return_amount;
        }

        public String getMonth_earnings() {
            return month_earnings;
        }

        public void setMonth_earnings(String month_earnings) {
            this.month_earnings = month_earnings;
        }


        /**
         * 银行名称
         */
        private String bank;
        /**
         * 户主姓名
         */
        private String bank_account;
        /**
         * 银行卡号
         */
        private String bank_card;

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public String getBank_card() {
            return bank_card;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        /**
         * Public no-arg constructor for building a bean directly; every field starts null.
         */
        public ContractInfoBean() {
        }

        /**
         * Writes all 21 fields as Strings, but not in declaration order: address goes 16th, after
         * bank_card. writeString accepts null, so unset fields are written as null and read back
         * as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each new field must be written here and read at the same position in the Parcel
            // constructor. A field added to only one side shifts every later value onto the wrong
            // field.
            dest.writeString(this.c_name);
            dest.writeString(this.contractor);
            dest.writeString(this.tg_money);
            dest.writeString(this.id_card);
            dest.writeString(this.qy_time);
            dest.writeString(this.pre_earnings);
            dest.writeString(this.periods);
            dest.writeString(this.year_earnings);
            dest.writeString(this.fl_time);
            dest.writeString(this.actual_amount);
            dest.writeString(this.return_amount);
            dest.writeString(this.month_earnings);
            dest.writeString(this.bank);
            dest.writeString(this.bank_account);
            dest.writeString(this.bank_card);
            dest.writeString(this.address);
            dest.writeString(this.real_pay_money);
            dest.writeString(this.sj_balance);
            dest.writeString(this.reduce_fee);
            dest.writeString(this.paid_fee);
            // unpaid_fee is the last value written, so any field appended after it must also be
            // read after unpaid_fee.
            dest.writeString(this.unpaid_fee);
        }

        /**
         * Reads the fields back in the exact order writeToParcel wrote them, because a Parcel
         * holds no field names, only positions. For example, the 16th string read is address
         * because address was the 16th string written.
         */
        protected ContractInfoBean(Parcel in) {
            this.c_name = in.readString();
            this.contractor = in.readString();
            this.tg_money = in.readString();
            this.id_card = in.readString();
            this.qy_time = in.readString();
            this.pre_earnings = in.readString();
            this.periods = in.readString();
            this.year_earnings = in.readString();
            this.fl_time = in.readString();
            this.actual_amount = in.readString();
            this.return_amount = in.readString();
            this.month_earnings = in.readString();
            this.bank = in.readString();
            this.bank_account = in.readString();
            this.bank_card = in.readString();
            this.address = in.readString();
            this.real_pay_money = in.readString();
            this.sj_balance = in.readString();
            this.reduce_fee = in.readString();
            this.paid_fee = in.readString();
            this.unpaid_fee = in.readString();
        }

        /**
         * Used by readParcelable in the outer class and by any direct unparceling of a bean.
         * newArray lets the framework build typed arrays.
         */
        public static final Creator<ContractInfoBean> CREATOR = new Creator<ContractInfoBean>() {
            @Override
            public ContractInfoBean createFromParcel(Parcel source) {
                return new ContractInfoBean(source);
            }

            @Override
            public ContractInfoBean[] newArray(int size) {
                return new ContractInfoBean[size];
            }
        };

        /**
         * 0 declares that the bean writes only Strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
