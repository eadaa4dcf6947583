/*
 * Two separate checks on a card number string. checkBankCard checks length and the Luhn check
 * digit. getNameOfBank returns the issuer from the first matching prefix in a fixed table.
 */
package com.weltaza.buildingmaterialmall.utils;

/**
 * 银行卡号: Luhn 校验位检查，按卡号开头(BIN)查发卡行
 */
public class BankCardBin {

    /**
     * 常见借记卡/信用卡的卡号开头和发卡行
     */
    private static final String[][] BINS = {
            {"622202", "中国工商银行"}, {"622208", "中国工商银行"}, {"621226", "中国工商银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"436742", "中国建设银行"},
            {"622848", "中国农业银行"}, {"622845", "中国农业银行"},
            {"621661", "中国银行"}, {"621660", "中国银行"}, {"456351", "中国银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"}, {"622580", "招商银行"},
            {"621799", "中国邮政储蓄银行"}, {"622188", "中国邮政储蓄银行"},
            {"622908", "兴业银行"}, {"622909", "兴业银行"},
            {"622521", "浦发银行"}, {"622522", "浦发银行"},
            {"622690", "中信银行"}, {"622155", "平安银行"}, {"622622", "民生银行"},
            {"622660", "光大银行"}, {"622630", "华夏银行"}, {"622892", "上海银行"},
    };

    /**
     * 卡号(只含数字, 16~19 位)的最后一位是否符合 Luhn 校验
     */
    public static boolean checkBankCard(String cardId) {
        // Null, non-digit characters and lengths outside 16 to 19 are rejected before any
        // arithmetic.
        if (cardId == null || !cardId.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Walks from the last digit to the first, doubling every second digit; a doubled value
        // over 9 loses 9 (7 -> 14 -> 5). For 4111111111111111, the undoubled digits add to 8 and
        // the doubled ones to 7 x 2 + 8 = 22, so the sum 30 passes.
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int d = cardId.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * 发卡行名称, 不认识的卡号开头返回 "其他银行"
     */
    public static String getNameOfBank(String cardId) {
        for (String[] bin : BINS) {
            // The first matching entry wins. A card number shorter than a prefix never matches it.
            if (cardId.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "其他银行";
    }
}
