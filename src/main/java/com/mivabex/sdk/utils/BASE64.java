/*
 * Thin wrapper over android.util.Base64 that turns Strings into bytes before decoding and encodes
 * byte arrays to Strings. Null or empty input decodes to null, and null input encodes to null
 * instead of throwing.
 */
package com.mivabex.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class BASE64 {

    /**
     * Public and non-final, so changing it changes how the one-argument decryptBASE64 reads its
     * input for every caller.
     */
    public static String CHARSET_NAME = "UTF-8";

    /**
     * BASE64解密
     *
     * @param key bty string
     * @return bty[]
     */
    public static byte[] decryptBASE64(String key) {
        if (key == null || key.equals("")) {
            return null;
        }
        return Base64.decode(key.getBytes(Charset.forName(CHARSET_NAME)), Base64.NO_WRAP|Base64.DEFAULT);
    }

    /**
     * 指定编码类型的Base64解密
     */
    public static byte[] decryptBASE64(String key, String charsetName) {
        if (key == null || key.equals("")) {
            return null;
        }
        // Charset.forName throws if charsetName is not a supported charset name.
        return Base64.decode(key.getBytes(Charset.forName(charsetName)), 2);
    }

    /**
     * BASE64加密
     *
     * @param key byte[]
     * @return String
     */
    public static String encryptBASE64(byte[] key) {
        if (key != null) {
            return Base64.encodeToString(key, Base64.NO_WRAP|Base64.DEFAULT);
        }
        return null;
    }

}
