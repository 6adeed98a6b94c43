package com.tb.starry.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The cipher of the request header and body: the UTF-8 bytes are XORed with the key's bytes in
 * turn, then Base64-encoded without line breaks.
 */
public class Base64Utils {

    public static String encrypt(String key, String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            byte[] k = key.getBytes("UTF-8");
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
