/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as hex text.
 */
package com.gartavia.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名
 */
public class JuHeMd5 {

    // 32 位小写 MD5
    public static String md5JuHeLowerCase(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps the signed byte to 0 to 255, so %02x prints exactly two digits. For
            // example, byte -1 gives "ff" and byte 10 gives "0a", so 16 bytes make 32 characters.
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
