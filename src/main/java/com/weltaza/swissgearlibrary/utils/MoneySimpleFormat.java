/*
 * Formats money text to two decimals in three styles. All share one parser that treats blank input
 * as zero and signals non-numeric text with null, so each public method can fall back to the input
 * unchanged.
 */
package com.weltaza.swissgearlibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化，保留两位小数
 */
public class MoneySimpleFormat {

    private MoneySimpleFormat() {
    }

    /**
     * 带人民币符号和千分位，如 ¥1,234.50
     */
    public static String getMoneyType(String money) {
        String formatted = format(money, "#,##0.00");
        // Non-numeric input is returned as is, without the currency sign.
        return formatted != null ? "\u00a5" + formatted : money;
    }

    /**
     * 千分位，如 1,234.50
     */
    public static String getSimpleType(String money) {
        String formatted = format(money, "#,##0.00");
        return formatted != null ? formatted : money;
    }

    /**
     * 不带千分位，如 1234.50
     */
    public static String getNoCommaType(String money) {
        String formatted = format(money, "0.00");
        return formatted != null ? formatted : money;
    }

    /**
     * 空值按0处理；不是数字的文本返回null，由调用方原样显示
     */
    private static String format(String money, String pattern) {
        BigDecimal value;
        // null or blank input formats as "0.00", or "¥0.00" with the sign.
        if (money == null || money.trim().length() == 0) {
            value = BigDecimal.ZERO;
        } else {
            try {
                value = new BigDecimal(money.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Locale.CHINA symbols fix '.' as the decimal point and ',' as the grouping mark, whatever
        // the device locale.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.CHINA));
        // BigDecimal keeps the decimal exact, so "1.005" rounds HALF_UP to "1.01".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
