/*
 * Splits the raw payment result into resultStatus and result, with memo used only as a boundary.
 * The constructor calls getValue once per key; getValue finds the key at the start of a field
 * through indexOfKey and ends the value at the last closing brace before the next known key. A
 * null input leaves both fields null.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 支付宝 PayTask.pay 返回结果的解析:
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 为 "9000" 支付成功, "8000" 处理中, "6001" 用户取消。
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={...} 的值。值本身可能含有 ";" 或 "}", 所以值的结尾取下一个 ";键={" 之前的 "}"。
     */
    private static String getValue(String raw, String key) {
        int start = indexOfKey(raw, key, 0);
        if (start < 0) {
            return null;
        }
        // Skips the key and "={", e.g. "resultStatus" has 12 characters, so the value starts at
        // 14.
        int valueStart = start + key.length() + 2;
        int next = raw.length();
        for (String other : KEYS) {
            int i = indexOfKey(raw, other, valueStart);
            if (i >= 0 && i < next) {
                next = i;
            }
        }
        // Searching backward from just before the next key keeps any '}' inside the value. For
        // "resultStatus={9000};memo={}", next is 20, the brace at 18 is found, and substring(14,
        // 18) gives "9000".
        int valueEnd = raw.lastIndexOf('}', next - 1);
        if (valueEnd < valueStart) {
            return "";
        }
        return raw.substring(valueStart, valueEnd);
    }

    /**
     * key={ 在字符串开头或紧跟在 ";" 之后出现的位置
     */
    private static int indexOfKey(String raw, String key, int from) {
        String token = key + "={";
        int i = raw.indexOf(token, from);
        while (i >= 0) {
            // A match inside another value, e.g. " result={" after a space, is skipped because it
            // neither starts the string nor follows ';'.
            if (i == 0 || raw.charAt(i - 1) == ';') {
                return i;
            }
            i = raw.indexOf(token, i + 1);
        }
        return -1;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
