/*
 * Thin wrappers over java.util.Base64's basic encoder and decoder. decode throws
 * IllegalArgumentException on text that is not valid Base64.
 */
package com.weltaza.buildingmaterialmall.utils.md5;

import java.util.Base64;

/**
 * 标准 Base64 编解码(不换行), 供 MD5Utlis 使用
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        return Base64.getDecoder().decode(str);
    }
}
