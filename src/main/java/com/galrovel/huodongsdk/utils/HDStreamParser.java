/*
 * Reads a whole stream into one string and closes it.
 */
package com.galrovel.huodongsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把整个流读成字符串
 */
public class HDStreamParser {
    public static String parseStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // Decoding once, after all chunks are collected, keeps multibyte UTF-8 characters whole
        // even when a 4096-byte read splits them.
        return out.toString(HDAPPConfig.getDefaultCharset());
    }
}
