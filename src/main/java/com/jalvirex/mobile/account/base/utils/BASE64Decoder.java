/*
 * Decodes Base64 text with the MIME decoder and rethrows bad input as an IOException, so malformed
 * data surfaces as a checked error.
 */
package com.jalvirex.mobile.account.base.utils;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 解码，同 sun.misc.BASE64Decoder：忽略换行等非编码字符
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("Base64 数据有误", e);
        }
    }
}
