/*
 * Hashes text with MD5 and returns it as lowercase hex.
 */
package com.galrovel.huodongsdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5加密
 */
public class HDEncrypter {
    public static String doMD5EncodeWithLowercase(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(HDAPPConfig.getDefaultCharset()));
            // The positive signum keeps the number unsigned, and %032x restores leading zeros, so
            // a digest starting with byte 0a still gives 32 characters beginning "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
