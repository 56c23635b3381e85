/*
 * Hashes strings or files with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 * Each call gets a fresh MessageDigest from getDigest, so calls on one shared MD5Util never mix
 * digest state.
 */
package com.caldalor.tap.resmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具，结果为32位小写十六进制字符串
 */
public class MD5Util {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public MD5Util() {
    }

    /**
     * 字符串(UTF-8)的MD5
     */
    public String getMD5String(String s) {
        MessageDigest md = getDigest();
        // The string is hashed as UTF-8 bytes, so the result does not depend on the platform's
        // default charset.
        md.update(s.getBytes(StandardCharsets.UTF_8));
        return toHex(md.digest());
    }

    /**
     * 文件的MD5
     */
    public String getFileMD5String(File file) throws IOException {
        MessageDigest md = getDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    private MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this turns a checked exception
            // that is not expected to occur into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, then low; the & 0x0f removes sign extension, e.g. byte 0xA5 (-91)
            // gives 'a' then '5'.
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
