/*
 * Holds the WeChat Pay order response as Gson fills it: one pay_info object whose fields are read
 * back only through getters.
 */
package com.weltaza.buildingmaterialmall.wxapi;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果, pay_info 中是调起微信支付(PayReq)所需的参数
 */
public class WxPayEntity {
    /**
     * Stays null when the response has no pay_info key, so getPay_info then returns null.
     */
    private PayInfoBean pay_info;

    public PayInfoBean getPay_info() {
        return pay_info;
    }

    public static class PayInfoBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The JSON key is package, a Java keyword, so the field takes another name and Gson maps
         * it back through this annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
