/*
 * Reversibly scrambles a string with the shared key. encode appends the key and Base64-encodes the
 * text. It then shifts each character within a fixed alphabet by a random offset plus the
 * character codes of a slice of an MD5 hex digest, prefixes the offset's alphabet character, and
 * Base64- and URL-encodes the result. decode reverses these steps, reading the offset back from
 * that prefix to rebuild the same slice, so both sides must share the key, the alphabet and
 * getMD5.
 */
package com.weltaza.buildingmaterialmall.utils.md5;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class MD5Utlis {
    /**
     * Used by both encode and decode; changing it makes earlier output undecodable.
     */
    private static String key = "YOUR_ENCODE_KEY";

    // 加密
    public static String encode(String content) throws Exception {
        String md5_out = "";
        String resl;
        int randCode = 0;
        int key_index = 0;
        int cha;
        int ch_val = 0;
        int key_ch_val;
        int h64_index = 0;
        int out_index = 0;
        content = content + key;
        String h64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-=+";
        String keyTemp = "";
        char[] h64ch = h64.toCharArray();
        randCode = (int) (Math.random() * h64.length());
        keyTemp = key + h64ch[randCode];
        String md5key = getMD5(keyTemp);
        if (md5key == null || "".equals(md5key)) {
            return "";
        }
        // The slice starts at randCode % 8 and ends at twice that plus 7, so it is 7 to 14 hex
        // characters long; e.g. randCode 10 gives substring(2, 11), nine characters.
        int md5index = randCode % 8;
        int md5len = md5index + md5index + 7;
        md5key = md5key.substring(md5index, md5len);
        char[] md5key_ch = md5key.toCharArray();
        char[] len_ch;
        String str = Base64Utils.encode(content.getBytes());
        len_ch = str.toCharArray();
        while (len_ch.length > out_index) {
            if (key_index == md5key.length()) {
                key_index = 0;
            }
            cha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-=+".indexOf(len_ch[out_index]);
            ch_val = cha;
            h64_index = ch_val + randCode;
            key_ch_val = ord(md5key_ch[key_index] + "");
            // Each output index is (alphabet index + randCode + character code of the current key
            // character) mod 64, with the key slice repeating cyclically over the text.
            ch_val = (h64_index + key_ch_val) % 64;
            md5_out = md5_out + h64ch[ch_val];
            out_index++;
            key_index++;
        }
        resl = h64ch[randCode] + md5_out;
        resl = URLEncoder.encode(Base64Utils.encode(resl.getBytes()), "UTF-8");

        return resl;
    }


    // md5 加密
    private static String getMD5(String content) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(content.getBytes());
        byte[] arrayOfByte = digest.digest();
        String hexInt = "";
        // Each byte becomes two lowercase hex digits, zero-padded, so 0x0a gives "0a" and the
        // 16-byte digest always yields 32 characters.
        for (int i = 0; i < arrayOfByte.length; i++) {
            int o = arrayOfByte[i] & 0xff;
            if (o <= 15) {
                hexInt += "0";//补0
            }
            hexInt += Integer.toHexString(o);
        }

        return hexInt;
    }

    /**
     * 获得第一个字符的ASCII
     */
    private static int ord(String c) {
        char[] a = c.toCharArray();

        return (int) a[0];
    }

    /**
     * 解密
     */
    public static String decode(String sourcestr) throws Exception {
        sourcestr = new String(Base64Utils.decode(URLDecoder.decode(sourcestr, "UTF-8")));
        String out = "";
        int key_int;
        int key_index = 0;
        int out_index = 0;
        int ch_val = 0;
        String h64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-=+";
        char[] aInput = h64.toCharArray();
        char[] sourcetsrtoChar = sourcestr.toCharArray();
        // The first character's alphabet index is the encoder's randCode, which selects the same
        // MD5 key slice.
        int sourcetsrtoCharindexOf=h64.indexOf(sourcetsrtoChar[0]);
        int randcode2 = sourcetsrtoCharindexOf;
        String keyTemp = key + sourcetsrtoChar[0];
        String md5key = getMD5(keyTemp);
        int md5index = randcode2 % 8;
        int md5len = md5index + md5index + 7;
        md5key = md5key.substring(md5index, md5len);
        sourcestr = sourcestr.substring(1);
        char[] ss = sourcestr.toCharArray();
        char[] md5keyToCharArray = md5key.toCharArray();
        while (ss.length > out_index) {
            if (key_index == md5key.length()) {
                key_index = 0;
            }
            key_int = h64.indexOf(ss[out_index]) - randcode2;
            key_index++;
            ch_val = key_int - ord(md5keyToCharArray[key_index - 1] + "");
            // Subtracting randCode and the key character code can go well below zero, so 64 is
            // added until the index is non-negative, undoing encode's mod 64.
            while (ch_val < 0) {
                ch_val += 64;
            }
            out += aInput[ch_val];
            out_index++;
        }

        // replace strips every occurrence of the key, including the copy that encode appended.
        out = new String(Base64Utils.decode(out)).replace(key, "");


        return out;
    }

}
