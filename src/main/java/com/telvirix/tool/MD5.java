/*
 * Computes MD5 digests of strings or byte arrays and renders them as hex. The string form encodes
 * as UTF-8 first. Checked exceptions become IllegalStateException, since Java platforms must
 * provide both UTF-8 and MD5.
 */
package com.telvirix.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 lower-case hex characters of the MD5 of the UTF-8 bytes.
     */
    public static String md5(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5_bytes(str)) {
            // b & 0xFF maps the signed byte to 0-255, and %02x pads to two digits: byte -1 gives
            // "ff", byte 10 gives "0a".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] md5_bytes(String str) {
        try {
            // A null str throws NullPointerException here.
            return md5_bytes(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5_bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
