/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal text.
 */
package com.tb.starry.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制字符串
 */
public class MD5 {

    public static String md5(String string) {
        byte[] hash;
        try {
            // Both checked exceptions are rethrown unchecked; every Java platform is required to
            // provide MD5 and UTF-8.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xff turns a negative byte such as -1 into 255, printed as ff, and %02x pads
            // 0x0a to 0a, so the 16-byte digest always gives 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
