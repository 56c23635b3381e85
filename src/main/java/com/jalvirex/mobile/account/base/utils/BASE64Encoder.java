/*
 * Encodes bytes as Base64 wrapped at 76 characters, e.g. 58 bytes give 76 chars, \n, 4 chars, \n.
 */
package com.jalvirex.mobile.account.base.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 编码，格式同 sun.misc.BASE64Encoder：每行76个字符，每行(含最后一行)以"\n"结尾
 */
public class BASE64Encoder {

    public String encodeBuffer(byte[] data) {
        // Empty input yields "" rather than a lone \n.
        if (data.length == 0) {
            return "";
        }
        byte[] lineSeparator = {'\n'};
        // The MIME encoder puts no separator after the last line, so one is appended here.
        return new String(Base64.getMimeEncoder(76, lineSeparator).encode(data), StandardCharsets.US_ASCII) + "\n";
    }
}
