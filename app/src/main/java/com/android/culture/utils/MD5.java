/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex, either whole or as its middle 16
 * characters.
 */
package com.android.culture.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：UTF-8 文本的 MD5，小写十六进制。
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @param is32 true 为 32 位摘要，false 为取中间 16 位（第 9–24 位）
     */
    public static String GetMD5Code(String text, boolean is32) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Each byte gives two hex characters, high nibble first; masking with 0xf drops the
            // sign bits, so byte -1 becomes ff.
            builder.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return is32 ? builder.toString() : builder.substring(8, 24);
    }
}
